/*
 * Stand-in of the app's web API server: call protection. Per account it keeps the protection level
 * ("CallProtection" in the settings document, changed by the "callprotection" settings field: STANDARD,
 * ADVANCED or DISABLED) and the number of calls the service has blocked ("SpamBlockCount"). The blocked
 * callers themselves are the CLI greetings with the block greeting (GreetingArea) and the spam reports
 * (MessageActionArea), as the settings document lists them. Calls enter as input (incomingCall), like
 * calls arriving at the real service.
 */
package com.obbero.stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CallProtectionArea {

    public static final String STANDARD = "STANDARD";
    public static final String ADVANCED = "ADVANCED";
    public static final String DISABLED = "DISABLED";

    /** The call protection of one account. */
    public static class State {
        public volatile String level = STANDARD;
        public final AtomicLong blockedCalls = new AtomicLong();
    }

    private final StubServer server;
    private final Map<Accounts.Account, State> states = new ConcurrentHashMap<>();

    CallProtectionArea(StubServer server) {
        this.server = server;
        server.settingsArea.updates.put("callprotection", (account, value) -> {
            String level = value == null ? "" : value.trim().toUpperCase();
            if (!STANDARD.equals(level) && !ADVANCED.equals(level) && !DISABLED.equals(level)) {
                throw new StubServer.Fail(400, "InvalidCallProtection", "Unknown call protection " + value);
            }
            state(account).level = level;
        });
        server.accounts.settingsParts.add((account, settings) -> {
            State state = state(account);
            settings.put("CallProtection", state.level);
            settings.put("SpamBlockCount", state.blockedCalls.get());
        });
    }

    public State state(Accounts.Account account) {
        return states.computeIfAbsent(account, a -> new State());
    }

    /**
     * Stand-in only: a call from the number reaches the account's service. Unless protection is
     * DISABLED, a caller the settings list as blocked is blocked and counted. Answers whether it was.
     */
    @SuppressWarnings("unchecked")
    public boolean incomingCall(Accounts.Account account, String callerNumber) {
        State state = state(account);
        if (DISABLED.equals(state.level)) {
            return false;
        }
        Object list = server.accounts.settings(account, null).get("CLIGreetings");
        for (Object entry : (List<Object>) list) {
            Map<String, Object> cli = (Map<String, Object>) entry;
            if (GreetingArea.BLOCKED.equals(cli.get("GreetingUid"))
                    && MessageActionArea.sameCaller(String.valueOf(cli.get("PhoneNumber")), callerNumber)) {
                state.blockedCalls.incrementAndGet();
                return true;
            }
        }
        return false;
    }
}
