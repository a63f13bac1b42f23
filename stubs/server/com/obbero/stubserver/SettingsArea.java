/*
 * Stand-in of the app's web API server: the settings area. GET and POST /api/settings answer the
 * account's settings document; each field the app posts changes the account first. The personal
 * fields are kept here; other areas register the fields they own (e.g. the default greeting) in updates.
 * POST /api/emailverify sends the verification mail to the account's address, recorded in verificationMails.
 */
package com.obbero.stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class SettingsArea {

    /** What a settings field does to an account, by the field's name. */
    public final Map<String, BiConsumer<Accounts.Account, String>> updates = new ConcurrentHashMap<>();

    /** The addresses a verification mail was sent to, by user id, oldest first. */
    public final Map<String, List<String>> verificationMails = new ConcurrentHashMap<>();

    private final StubServer server;

    SettingsArea(StubServer server) {
        this.server = server;
        updates.put("firstname", (account, value) -> account.firstName = value);
        updates.put("lastname", (account, value) -> account.lastName = value);
        updates.put("email", (account, value) -> account.email = value);
        updates.put("simoperator", (account, value) -> {
            account.networkId = value;
            account.networkName = server.registrationArea.networkName(value);
        });
        updates.put("contract", (account, value) -> account.contract = value);
        server.route("POST", "/api/settings", this::settings);
        server.route("GET", "/api/settings",
                request -> StubServer.Reply.ok(server.accounts.settings(server.requireAccount(request), null)));
        server.route("POST", "/api/emailverify", this::emailVerify);
    }

    /** The verification mail goes to the account's address; 400 NoEmailAddress when it has none. */
    private StubServer.Reply emailVerify(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        if (account.email == null || account.email.isEmpty()) {
            throw new StubServer.Fail(400, "NoEmailAddress", "The account has no email address");
        }
        verificationMails.computeIfAbsent(account.userId, id -> new CopyOnWriteArrayList<>()).add(account.email);
        return StubServer.Reply.ok(Map.of());
    }

    private StubServer.Reply settings(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            BiConsumer<Accounts.Account, String> update = updates.get(field.getKey());
            if (update != null) {
                update.accept(account, field.getValue());
            }
        }
        return StubServer.Reply.ok(server.accounts.settings(account, null));
    }
}
