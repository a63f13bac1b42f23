/*
 * Stand-in of the app's web API server: what the app's background jobs call. The message poll (GET
 * /api2/messagepoll) answers an empty body when the account has no event newer than the "time" the app
 * last notified, else the newest such event in the shape of the app's HmXMLMessagePoll, which tells the
 * app to refresh its list. The push id (POST /api/2/notification/pushid, form field "fcm") is kept per
 * account, and DELETE forgets it. The app sends DI/user/pass with the poll from preferences the current
 * version no longer writes, so the account of both calls is the one of the bearer token.
 */
package com.obbero.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackgroundArea {

    private final StubServer server;
    /** Each account's push id by user id. */
    private final Map<String, String> pushIds = new ConcurrentHashMap<>();
    /** The "time" of each poll an account made, oldest first. */
    private final Map<String, List<Long>> polls = new ConcurrentHashMap<>();

    BackgroundArea(StubServer server) {
        this.server = server;
        server.route("GET", "/api2/messagepoll", this::poll);
        server.route("POST", "/api/2/notification/pushid", this::setPushId);
        server.route("DELETE", "/api/2/notification/pushid", this::deletePushId);
    }

    /** The push id the account's device uploaded last, or null. */
    public String pushId(Accounts.Account account) {
        return pushIds.get(account.userId);
    }

    /** The "time" of each poll the account made, oldest first (the live list: synchronize on it to walk it). */
    public List<Long> polls(Accounts.Account account) {
        return polls.computeIfAbsent(account.userId, id -> new ArrayList<>());
    }

    private StubServer.Reply poll(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        long since;
        try {
            since = Long.parseLong(request.required("time"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(400, "InvalidParameter", "Not a number: " + request.param("time"));
        }
        List<Long> made = polls(account);
        synchronized (made) {
            made.add(since);
        }
        MessageArea.Message newest = null;
        int count = 0;
        List<MessageArea.Message> messages = server.messageArea.messages(account);
        synchronized (messages) {
            for (MessageArea.Message message : messages) {
                if (!message.deleted && message.eventTimestamp > since) {
                    count++;
                    if (newest == null || message.eventTimestamp > newest.eventTimestamp) {
                        newest = message;
                    }
                }
            }
        }
        if (newest == null) {
            return new StubServer.Reply(200, "application/json", new byte[0]);
        }
        Map<String, Object> poll = new LinkedHashMap<>();
        poll.put("DP", newest.displayPhoneNumber);
        poll.put("N", String.valueOf(count));
        poll.put("P", newest.phoneNumber);
        poll.put("TS", newest.eventTimestamp);
        // the app's message types: 1 a voicemail, 2 a missed call
        poll.put("T", MessageArea.MISSED_CALL.equals(newest.eventType) ? 2 : 1);
        return StubServer.Reply.ok(poll);
    }

    private StubServer.Reply setPushId(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        pushIds.put(account.userId, request.required("fcm"));
        return StubServer.Reply.ok(Map.of());
    }

    private StubServer.Reply deletePushId(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        pushIds.remove(account.userId);
        return StubServer.Reply.ok(Map.of());
    }
}
