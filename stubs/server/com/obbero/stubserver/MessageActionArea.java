/*
 * Stand-in of the app's web API server: the actions on an account's messages. Read status, delete (one,
 * a batch, all of a list), mark all read, and spam reports ("markspam", with the user's comment, and
 * "unmarkspam"), each applied to the messages that MessageArea holds. A reported caller is listed in the
 * settings document's CLIGreetings as a spam block.
 */
package com.obbero.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class MessageActionArea {

    /** The filter tag of a message reported as spam, and the "filter" value of the spam list. */
    public static final String SPAM = "__SPAM";

    /** The greeting uid that the app gives a blocked caller (HmCLIGreeting's blocked caller greeting). */
    static final String BLOCKED_CALLER_GREETING_UID = "SYSTEMBLOCKED";

    /** One "markspam" call: the caller reported, the event it was reported from and the user's words. */
    public static class SpamReport {
        public final String uid = UUID.randomUUID().toString();
        public final String phoneNumber;
        public final String eventId;
        public final String comment;

        SpamReport(String phoneNumber, String eventId, String comment) {
            this.phoneNumber = phoneNumber;
            this.eventId = eventId;
            this.comment = comment;
        }
    }

    private final StubServer server;
    /** Each account's spam reports by user id, oldest first. */
    private final Map<String, List<SpamReport>> reportsByUser = new ConcurrentHashMap<>();

    MessageActionArea(StubServer server) {
        this.server = server;
        server.route("POST", "/api/messages/status", this::status);
        server.route("POST", "/api/messages/delete", this::delete);
        server.route("POST", "/api/messages/deleteall", this::deleteAll);
        server.route("POST", "/api/messages/setallread", this::setAllRead);
        server.route("POST", "/api/markspam", this::markSpam);
        server.route("POST", "/api/unmarkspam", this::unmarkSpam);
        server.accounts.settingsParts.add(this::addSpamBlocks);
    }

    /** The account's spam reports, oldest first (the live list: synchronize on it to walk it). */
    public List<SpamReport> spamReports(Accounts.Account account) {
        return reportsByUser.computeIfAbsent(account.userId, id -> new ArrayList<>());
    }

    /** "status" true (read) or false (unread) for the listed events, or for all of them with "all". */
    private StubServer.Reply status(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        boolean read = Boolean.parseBoolean(request.required("status"));
        if ("true".equalsIgnoreCase(request.param("all"))) {
            for (MessageArea.Message message : inList(account, null)) {
                change(message, () -> message.readStatus = read);
            }
            return StubServer.Reply.ok(result(account, new ArrayList<>(), new ArrayList<>()));
        }
        return apply(account, eventIds(request), message -> message.readStatus = read);
    }

    /** Soft delete of the listed events: they stay, with Deleted set, so the app's refresh drops them. */
    private StubServer.Reply delete(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        return apply(account, eventIds(request), message -> message.deleted = true);
    }

    /** Deletes every event of one list: "filter" MESSAGE, CALL or __SPAM; none for all of them. */
    private StubServer.Reply deleteAll(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        for (MessageArea.Message message : inList(account, request.param("filter"))) {
            change(message, () -> message.deleted = true);
        }
        return StubServer.Reply.ok(result(account, new ArrayList<>(), new ArrayList<>()));
    }

    /** Marks every event of one list as read ("filter" as for deleteall). */
    private StubServer.Reply setAllRead(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        for (MessageArea.Message message : inList(account, request.param("filter"))) {
            change(message, () -> message.readStatus = true);
        }
        return StubServer.Reply.ok(result(account, new ArrayList<>(), new ArrayList<>()));
    }

    /** Reports a caller as spam: their events are tagged spam and blocked; answers the settings. */
    private StubServer.Reply markSpam(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        String phoneNumber = request.required("phonenumber");
        List<SpamReport> reports = spamReports(account);
        synchronized (reports) {
            reports.add(new SpamReport(phoneNumber, request.param("eventid"), request.param("usercomment")));
        }
        for (MessageArea.Message message : from(account, phoneNumber)) {
            change(message, () -> {
                message.filterTag = SPAM;
                message.blocked = true;
            });
        }
        return StubServer.Reply.ok(server.accounts.settings(account, null));
    }

    /** Takes back the spam reports of a caller: their events are untagged and unblocked. */
    private StubServer.Reply unmarkSpam(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        String phoneNumber = request.required("phonenumber");
        List<SpamReport> reports = spamReports(account);
        synchronized (reports) {
            reports.removeIf(report -> sameCaller(report.phoneNumber, phoneNumber));
        }
        for (MessageArea.Message message : from(account, phoneNumber)) {
            if (SPAM.equalsIgnoreCase(message.filterTag)) {
                change(message, () -> {
                    message.filterTag = null;
                    message.blocked = false;
                });
            }
        }
        return StubServer.Reply.ok(server.accounts.settings(account, null));
    }

    /**
     * Each reported caller, once, as a blocked caller marked Spam in the settings' CLIGreetings (the
     * caller's entry there, when there is one already).
     */
    @SuppressWarnings("unchecked")
    private void addSpamBlocks(Accounts.Account account, Map<String, Object> settings) {
        Object list = settings.get("CLIGreetings");
        if (!(list instanceof List)) {
            return;
        }
        List<SpamReport> reports = spamReports(account);
        Map<String, SpamReport> byCaller = new LinkedHashMap<>();
        synchronized (reports) {
            for (SpamReport report : reports) {
                byCaller.putIfAbsent(withheld(report.phoneNumber) ? "unknown" : digits(report.phoneNumber), report);
            }
        }
        reported:
        for (SpamReport report : byCaller.values()) {
            for (Object entry : (List<Object>) list) {
                // a caller blocked already is marked as spam in place
                if (entry instanceof Map && sameCaller(String.valueOf(((Map<String, Object>) entry).get("PhoneNumber")),
                        report.phoneNumber)) {
                    ((Map<String, Object>) entry).put("Spam", true);
                    continue reported;
                }
            }
            Map<String, Object> greeting = new LinkedHashMap<>();
            greeting.put("Uid", report.uid);
            greeting.put("Spam", true);
            greeting.put("PhoneNumber", report.phoneNumber);
            greeting.put("GreetingUid", BLOCKED_CALLER_GREETING_UID);
            greeting.put("DisplayPhoneNumber", report.phoneNumber);
            ((List<Object>) list).add(greeting);
        }
    }

    /** Applies the change to each listed event; unknown ones are answered in "Fail". */
    private StubServer.Reply apply(Accounts.Account account, Set<String> eventIds,
                                   Consumer<MessageArea.Message> update) {
        if (eventIds.isEmpty()) {
            throw new StubServer.Fail(400, "MissingParameter", "Missing eventid");
        }
        Map<String, MessageArea.Message> byId = new LinkedHashMap<>();
        for (MessageArea.Message message : inList(account, null)) {
            byId.put(message.eventId, message);
        }
        List<String> success = new ArrayList<>();
        List<String> fail = new ArrayList<>();
        for (String id : eventIds) {
            MessageArea.Message message = byId.get(id);
            if (message == null) {
                fail.add(id);
            } else {
                change(message, () -> update.accept(message));
                success.add(id);
            }
        }
        return StubServer.Reply.ok(result(account, success, fail));
    }

    /** The body of the message actions, as the app's DeletedMessageResponse reads it. */
    private Map<String, Object> result(Accounts.Account account, List<String> success, List<String> fail) {
        int unread = 0;
        for (MessageArea.Message message : inList(account, null)) {
            unread += message.readStatus ? 0 : 1;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("Success", success);
        body.put("Fail", fail);
        body.put("UnreadCount", unread);
        return body;
    }

    /** Changes one event and moves its update time, so the app's next refresh sends it. */
    private static void change(MessageArea.Message message, Runnable update) {
        update.run();
        message.updated = System.currentTimeMillis();
    }

    /**
     * The account's events that are not deleted, of one list: the voicemails ("MESSAGE") or missed
     * calls ("CALL") that are not spam, the spam ("__SPAM"), or all of them (null).
     */
    private List<MessageArea.Message> inList(Accounts.Account account, String filter) {
        List<MessageArea.Message> messages = server.messageArea.messages(account);
        List<MessageArea.Message> found = new ArrayList<>();
        synchronized (messages) {
            for (MessageArea.Message message : messages) {
                boolean spam = SPAM.equalsIgnoreCase(message.filterTag);
                if (!message.deleted && (filter == null || filter.isEmpty()
                        || (SPAM.equalsIgnoreCase(filter) ? spam : !spam && filter.equalsIgnoreCase(message.eventType)))) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    /** The account's events (deleted or not) from one caller. */
    private List<MessageArea.Message> from(Accounts.Account account, String phoneNumber) {
        List<MessageArea.Message> messages = server.messageArea.messages(account);
        List<MessageArea.Message> found = new ArrayList<>();
        synchronized (messages) {
            for (MessageArea.Message message : messages) {
                if (sameCaller(message.phoneNumber, phoneNumber)) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    /**
     * The events named by the request: "eventidlist" (comma-joined, the Room list's batch form) or
     * "eventid", which the older list repeats in its form body once per event.
     */
    private static Set<String> eventIds(StubServer.Request request) {
        Set<String> ids = new LinkedHashSet<>();
        String list = request.param("eventidlist");
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        if (request.param("eventid") != null && !request.param("eventid").isEmpty()) {
            ids.add(request.param("eventid"));
        }
        if (request.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(request.body, StandardCharsets.UTF_8).split("&")) {
                if (pair.startsWith("eventid=") && pair.length() > 8) {
                    ids.add(URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8));
                }
            }
        }
        return ids;
    }

    /**
     * Whether two forms of a caller's number are the same caller: the same digits ("+447700900001",
     * "447700900001"), or both withheld (the server's "UNKNOWN", the app's "unknown").
     */
    static boolean sameCaller(String number, String other) {
        if (number == null || other == null) {
            return false;
        }
        if (withheld(number) || withheld(other)) {
            return withheld(number) && withheld(other);
        }
        return !digits(number).isEmpty() && digits(number).equals(digits(other));
    }

    private static boolean withheld(String number) {
        return number.toLowerCase().startsWith("unknown") || "withheld".equalsIgnoreCase(number);
    }

    private static String digits(String number) {
        return number.replaceAll("[^0-9]", "");
    }
}
