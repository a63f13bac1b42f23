/*
 * Stand-in of the app's web API server (the real one can't be had): the core. Binds to 127.0.0.1 on a
 * free port, routes by method and path to the handlers that each area registers, parses query, form and
 * multipart bodies, writes JSON through Gson and resolves the bearer token the app sends to an account.
 * Each area keeps its own state and routes in a class of its own; the constructor lists the areas.
 */
package com.obbero.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** Answers one request; return a Reply or throw StubServer.Fail. */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final HttpServer http;

    /** The accounts and their tokens, shared by every area for authentication. */
    public final Accounts accounts = new Accounts();
    public final AccountArea accountArea;
    public final SettingsArea settingsArea;
    public final AccountSettingsArea accountSettingsArea;
    public final GreetingArea greetingArea;
    public final RegistrationArea registrationArea;
    public final MessageArea messageArea;
    public final ProductArea productArea;
    public final MessageActionArea messageActionArea;
    public final CallProtectionArea callProtectionArea;
    public final DetailArea detailArea;
    public final BackgroundArea backgroundArea;

    public StubServer() throws IOException {
        this(0);
    }

    /** A server on the given loopback port; 0 takes a free one. */
    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::dispatch);
        accountArea = new AccountArea(this);
        settingsArea = new SettingsArea(this);
        accountSettingsArea = new AccountSettingsArea(this);
        greetingArea = new GreetingArea(this);
        registrationArea = new RegistrationArea(this);
        messageArea = new MessageArea(this);
        productArea = new ProductArea(this);
        messageActionArea = new MessageActionArea(this);
        callProtectionArea = new CallProtectionArea(this);
        detailArea = new DetailArea(this);
        backgroundArea = new BackgroundArea(this);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app is pointed at, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Registers the handler of one method and path, e.g. route("POST", "/api/signout", ...). */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The account of the request's bearer token; answers 401 when there is none. */
    public Accounts.Account requireAccount(Request request) {
        Accounts.Account account = accounts.byToken(request.token());
        if (account == null) {
            throw new Fail(401, "Unauthorized", "Unauthorized");
        }
        return account;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.method + " " + request.path);
            reply = handler == null ? Reply.error(404, "NotFound", "No route " + request.method + " " + request.path)
                    : handler.handle(request);
        } catch (Fail fail) {
            reply = Reply.error(fail.status, fail.code, fail.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(500, "InternalError", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** An error answer thrown from a handler: status plus the error code the app reads. */
    public static class Fail extends RuntimeException {
        final int status;
        final String code;

        public Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(Object value) {
            return json(200, value);
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        /** Both shapes the app reads: Hm2Error's "Error" and HmXMLError's "Code"/"Message". */
        public static Reply error(int status, String code, String message) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("Error", code);
            body.put("Code", code);
            body.put("Message", message);
            return json(status, body);
        }
    }

    /** One parsed request: query and form fields in params, multipart files in files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Part> files = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            int session = rawPath.indexOf(';');
            path = session < 0 ? rawPath : rawPath.substring(0, session);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A parameter that must be present and non-empty, else 400 MissingParameter. */
        public String required(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Fail(400, "MissingParameter", "Missing " + name);
            }
            return value;
        }

        /** The token of "Authorization: Bearer <token>" (a bare token is taken too). */
        public String token() {
            String header = headers.get("authorization");
            if (header == null) {
                return null;
            }
            return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : header.trim();
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headerStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headerStart);
                if (next < 0 || headerStart >= body.length) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = attribute(partHeaders, "name");
                String fileName = attribute(partHeaders, "filename");
                if (fileName == null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    String type = null;
                    for (String line : partHeaders.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            type = line.substring(13).trim();
                        }
                    }
                    files.put(name, new Part(fileName, type, content));
                }
                start = next;
            }
        }

        private static String attribute(String headers, String name) {
            int at = headers.indexOf("; " + name + "=\"");
            if (at < 0) {
                return null;
            }
            int from = at + name.length() + 4;
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** An uploaded file of a multipart body. */
    public static class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] content;

        Part(String fileName, String contentType, byte[] content) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.content = content;
        }
    }

    /** Runs the stand-in alone: prints its URL and serves until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start();
        for (int i = 0; i + 2 < args.length; i += 3) {
            // optional seed accounts: <country> <number> <password> ...
            server.accounts.create(args[i], args[i + 1], args[i + 2]);
        }
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
