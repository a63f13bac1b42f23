/*
 * Stand-in of the app's web API server: the message area. Each account's voicemails and missed calls
 * (with the voicemail audio) are held in memory; they enter through receive(..), as calls reach a real
 * service. The app reads them through the refresh call of the Room list and the older paged list. The
 * account's missed calls and transcription preview settings are its fields here.
 */
package com.obbero.stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MessageArea {

    /** Event types as the app reads them: a voicemail and a missed call. */
    public static final String VOICEMAIL = "MESSAGE";
    public static final String MISSED_CALL = "CALL";

    /** The number the app shows as unknown when a caller withholds theirs. */
    static final String WITHHELD = "UNKNOWN";

    /** One event of an account: a voicemail (with its audio) or a missed call. */
    public static class Message {
        public final String eventId = UUID.randomUUID().toString();
        public final String conversationUuid = UUID.randomUUID().toString();
        public final String eventType;
        public final String phoneNumber;
        public final String displayPhoneNumber;
        public final long eventTimestamp;
        public final int duration;
        public final String messageText;
        public final byte[] audio;
        public final String audioType;
        public volatile boolean readStatus;
        public volatile boolean deleted;
        public volatile boolean blocked;
        public volatile String filterTag;
        /** When the event was received, and when it last changed (read, deleted, ...). */
        final long created;
        volatile long updated;

        Message(String eventType, String phoneNumber, long now, int duration, String messageText,
                byte[] audio, String audioType) {
            this.eventType = eventType;
            // The number in international form without its plus, as the app stores it (it dials
            // "+" and this); shown with the plus.
            String digits = phoneNumber == null ? null : phoneNumber.replaceFirst("^\\+", "");
            this.phoneNumber = digits == null ? WITHHELD : digits;
            this.displayPhoneNumber = digits == null ? null : "+" + digits;
            this.eventTimestamp = now;
            this.duration = duration;
            this.messageText = messageText;
            this.audio = audio;
            this.audioType = audioType;
            this.created = now;
            this.updated = now;
        }

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("EventId", eventId);
            m.put("ConversationUuid", conversationUuid);
            m.put("EventTimestamp", eventTimestamp);
            m.put("EventType", eventType);
            m.put("EventStatus", "COMPLETE");
            m.put("PhoneNumber", phoneNumber);
            m.put("DisplayPhoneNumber", displayPhoneNumber);
            m.put("ReadStatus", readStatus);
            m.put("Direction", "INBOUND");
            m.put("Duration", duration);
            m.put("AutoAttend", false);
            m.put("FileSize", audio == null ? 0 : audio.length);
            m.put("Deleted", deleted);
            m.put("MessageText", messageText);
            m.put("FilterTag", filterTag);
            m.put("Blocked", blocked);
            return m;
        }
    }

    private final StubServer server;
    /** Each account's events by user id, oldest first. */
    private final Map<String, List<Message>> byUser = new ConcurrentHashMap<>();

    MessageArea(StubServer server) {
        this.server = server;
        server.route("GET", "/api/messages/refresh", this::refresh);
        server.route("GET", "/api/messages", this::list);
        server.settingsArea.updates.put("eccenabled", (account, value) -> account.eccEnabled = Boolean.parseBoolean(value));
        server.settingsArea.updates.put("transcriptionpreview",
                (account, value) -> account.transcriptionPreview = Boolean.parseBoolean(value));
        server.accounts.settingsParts.add((account, settings) -> {
            settings.put("EccEnabled", account.eccEnabled);
            settings.put("TranscriptionPreviewEnabled", account.transcriptionPreview);
        });
    }

    /**
     * Stand-in only: a call reaches the account's service number now. A voicemail carries its audio
     * (an MP3, as the app stores it) and the caller's words; a missed call has neither. The caller's
     * number is in international form, with or without its plus; null is a withheld caller.
     */
    public Message receive(Accounts.Account account, String eventType, String from, int durationSeconds,
                           String transcription, byte[] audio) {
        boolean voicemail = VOICEMAIL.equals(eventType);
        Message message = new Message(eventType, from, System.currentTimeMillis(), durationSeconds,
                voicemail ? transcription : null, voicemail ? audio : null, voicemail ? "audio/mpeg" : null);
        List<Message> messages = messages(account);
        synchronized (messages) {
            messages.add(message);
        }
        return message;
    }

    /** The account's events, oldest first (the live list: synchronize on it to walk it). */
    public List<Message> messages(Accounts.Account account) {
        return byUser.computeIfAbsent(account.userId, id -> new ArrayList<>());
    }

    /**
     * The events changed since "updatedsince" (0: all of them) that are new since then or lie within
     * the app's window, no older than "updatedlimit" (the oldest event it holds); deleted ones are
     * sent with Deleted set, so the app drops them.
     */
    private StubServer.Reply refresh(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        long limit = number(request.param("updatedlimit"), 0);
        long since = number(request.param("updatedsince"), 0);
        List<Message> changed = new ArrayList<>();
        for (Message message : newestFirst(account, true)) {
            if (since == 0 || message.updated >= since
                    && (message.created >= since || message.eventTimestamp >= limit)) {
                changed.add(message);
            }
        }
        return StubServer.Reply.ok(page(account, changed, true));
    }

    /** The older paged list: "max" events from "offset", newest first; "ecc" false leaves out missed calls. */
    private StubServer.Reply list(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        int max = (int) number(request.param("max"), 10);
        int offset = (int) number(request.param("offset"), 0);
        boolean ecc = !"false".equalsIgnoreCase(request.param("ecc"));
        List<Message> all = new ArrayList<>();
        for (Message message : newestFirst(account, false)) {
            if (ecc || !MISSED_CALL.equals(message.eventType)) {
                all.add(message);
            }
        }
        List<Message> page = all.subList(Math.min(offset, all.size()), Math.min(offset + Math.max(max, 0), all.size()));
        return StubServer.Reply.ok(page(account, page, ecc));
    }

    /** The body of both lists: the events sent plus the account's counts. */
    private Map<String, Object> page(Accounts.Account account, List<Message> sent, boolean ecc) {
        int all = 0;
        int unread = 0;
        for (Message message : newestFirst(account, false)) {
            if (ecc || !MISSED_CALL.equals(message.eventType)) {
                all++;
                unread += message.readStatus ? 0 : 1;
            }
        }
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Message message : sent) {
            messages.add(message.json());
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("Size", messages.size());
        body.put("AllCount", all);
        body.put("UnreadCount", unread);
        body.put("Messages", messages);
        return body;
    }

    private List<Message> newestFirst(Accounts.Account account, boolean withDeleted) {
        List<Message> messages = messages(account);
        List<Message> copy = new ArrayList<>();
        synchronized (messages) {
            for (Message message : messages) {
                if (withDeleted || !message.deleted) {
                    copy.add(message);
                }
            }
        }
        copy.sort(Comparator.comparingLong((Message m) -> m.eventTimestamp).reversed());
        return copy;
    }

    private static long number(String value, long otherwise) {
        if (value == null || value.isEmpty()) {
            return otherwise;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(400, "InvalidParameter", "Not a number: " + value);
        }
    }
}
