/*
 * Stand-in of the app's web API server: what the message detail screen asks for. The audio of a
 * voicemail (GET /api/getfile, the audio MessageArea was given), a copy of a voicemail by email to the
 * account's address once it is verified (POST /api/messages/copy), and a recorded reply ("hullo", POST
 * /api/hullo, multipart) kept per account as it was sent. The email address counts as verified once
 * verifyEmail(..) is called, as when the user follows the link of the verification mail; the settings
 * document's EmailVerified says so.
 */
package com.obbero.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DetailArea {

    /** One voicemail copied by email: the event and the address it went to. */
    public static class EmailCopy {
        public final String eventId;
        public final String email;

        EmailCopy(String eventId, String email) {
            this.eventId = eventId;
            this.email = email;
        }
    }

    /** One recorded reply as sent: the audio part and the email address of each recipient. */
    public static class Hullo {
        public final String fileName;
        public final String contentType;
        public final byte[] audio;
        public final List<String> recipientEmails;

        Hullo(StubServer.Part file, List<String> recipientEmails) {
            this.fileName = file.fileName;
            this.contentType = file.contentType;
            this.audio = file.content;
            this.recipientEmails = recipientEmails;
        }
    }

    private final StubServer server;
    /** User ids whose email address is verified. */
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    private final Map<String, List<EmailCopy>> copiesByUser = new ConcurrentHashMap<>();
    private final Map<String, List<Hullo>> hullosByUser = new ConcurrentHashMap<>();

    DetailArea(StubServer server) {
        this.server = server;
        server.route("GET", "/api/getfile", this::getFile);
        server.route("POST", "/api/messages/copy", this::copy);
        server.route("POST", "/api/hullo", this::hullo);
        server.accounts.settingsParts.add((account, settings) ->
                settings.put("EmailVerified", verified.contains(account.userId)));
    }

    /** Stand-in only: the user followed the link of the verification mail sent to the account's address. */
    public void verifyEmail(Accounts.Account account) {
        verified.add(account.userId);
    }

    /** The voicemails copied by email, oldest first (the live list: synchronize on it to walk it). */
    public List<EmailCopy> copies(Accounts.Account account) {
        return copiesByUser.computeIfAbsent(account.userId, id -> new ArrayList<>());
    }

    /** The replies the account sent, oldest first (the live list: synchronize on it to walk it). */
    public List<Hullo> hullos(Accounts.Account account) {
        return hullosByUser.computeIfAbsent(account.userId, id -> new ArrayList<>());
    }

    /**
     * The audio of one of the account's voicemails ("eventid"). The app sends its token in the query
     * ("access_token") as well as in the Authorization header.
     */
    private StubServer.Reply getFile(StubServer.Request request) {
        Accounts.Account account = server.accounts.byToken(request.param("access_token"));
        if (account == null) {
            account = server.requireAccount(request);
        }
        MessageArea.Message message = message(account, request.required("eventid"));
        if (message.audio == null) {
            throw new StubServer.Fail(404, "NoAudio", "No audio held for " + message.eventId);
        }
        return StubServer.Reply.bytes(message.audioType, message.audio);
    }

    /** Mails a copy of the voicemail ("eventid") to the account's address, which must be verified. */
    private StubServer.Reply copy(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        MessageArea.Message message = message(account, request.required("eventid"));
        if (account.email == null || account.email.isEmpty() || !verified.contains(account.userId)) {
            throw new StubServer.Fail(400, "EmailNotVerified", "The account's email address is not verified");
        }
        if (message.audio == null) {
            throw new StubServer.Fail(404, "NoAudio", "No audio held for " + message.eventId);
        }
        List<EmailCopy> copies = copies(account);
        synchronized (copies) {
            copies.add(new EmailCopy(message.eventId, account.email));
        }
        return StubServer.Reply.ok(Map.of());
    }

    /** Keeps a recorded reply: the "file" part and every "recipientemail" field, in the order sent. */
    private StubServer.Reply hullo(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        StubServer.Part file = request.files.get("file");
        if (file == null || file.content.length == 0) {
            throw new StubServer.Fail(400, "MissingParameter", "Missing file");
        }
        List<String> emails = fields(request, "recipientemail");
        if (emails.isEmpty()) {
            throw new StubServer.Fail(400, "MissingParameter", "Missing recipientemail");
        }
        List<Hullo> hullos = hullos(account);
        synchronized (hullos) {
            hullos.add(new Hullo(file, emails));
        }
        return StubServer.Reply.ok(Map.of());
    }

    /** One of the account's events that is not deleted, else 404. */
    private MessageArea.Message message(Accounts.Account account, String eventId) {
        List<MessageArea.Message> messages = server.messageArea.messages(account);
        synchronized (messages) {
            for (MessageArea.Message message : messages) {
                if (message.eventId.equals(eventId) && !message.deleted) {
                    return message;
                }
            }
        }
        throw new StubServer.Fail(404, "MessageNotFound", "No message " + eventId);
    }

    /** Every value of a repeated plain field of a multipart body (Request.params keeps only the last). */
    private static List<String> fields(StubServer.Request request, String name) {
        List<String> values = new ArrayList<>();
        String body = new String(request.body, StandardCharsets.UTF_8);
        String marker = "; name=\"" + name + "\"";
        for (int at = body.indexOf(marker); at >= 0; at = body.indexOf(marker, at + 1)) {
            int lineEnd = body.indexOf("\r\n", at);
            if (body.substring(at, lineEnd).contains("filename=")) {
                continue;
            }
            int start = body.indexOf("\r\n\r\n", at) + 4;
            int end = body.indexOf("\r\n--", start);
            if (start >= 4 && end >= start) {
                values.add(body.substring(start, end));
            }
        }
        return values;
    }
}
