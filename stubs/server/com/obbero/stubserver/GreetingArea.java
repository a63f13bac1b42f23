/*
 * Stand-in of the app's web API server: the greeting area. Per account it keeps the greetings callers
 * hear (the system ones, the account's own recordings with their audio, the recorded name), the default
 * greeting, the out-of-office schedule and the per-caller (CLI) greetings, which also carry the blocked
 * callers (a CLI greeting whose greeting is the block one). Its parts of the settings document are added
 * through accounts.settingsParts; the default greeting is a settings field.
 */
package com.obbero.stubserver;

import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GreetingArea {

    public static final String STANDARD = "SYSTEM001";
    public static final String WITH_NAME = "SYSTEM002";
    public static final String BLOCKED = "SYSTEMBLOCKED";

    /** Feature names as the settings' "Features" carries them. */
    public static final String FEATURE_SCHEDULED_GREETINGS = "ScheduledGreetings";
    public static final String FEATURE_CLI_GREETINGS = "CLIGreetings";

    /** A greeting callers hear: a system one, or one of the account's recordings. */
    public static class Greeting {
        public final String id;
        public final String type;
        public volatile String name;
        public volatile byte[] audio;
        public volatile int version = 1;

        Greeting(String id, String type, String name, byte[] audio) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.audio = audio;
        }
    }

    /** The out-of-office schedule: times in minutes after midnight, days as "mon,tue,...". */
    public static class Schedule {
        public final String uid = UUID.randomUUID().toString();
        public volatile boolean enabled;
        public volatile boolean forceEnabled;
        public volatile String greetingUid = STANDARD;
        public volatile int startTime = 18 * 60;
        public volatile int endTime = 8 * 60;
        public volatile String repeatDays = "sat,sun";
        public volatile String timeZone = "UTC";
    }

    /** A greeting for one caller's number (a blocked caller when its greeting is the block one). */
    public static class CliGreeting {
        public final String uid = UUID.randomUUID().toString();
        /** E.164 ("+447700900456"), or "withheld". */
        public volatile String phoneNumber;
        public volatile String greetingUid;
    }

    /** The greeting state of one account. */
    public static class State {
        public final Map<String, Greeting> greetings = new LinkedHashMap<>();
        public final List<CliGreeting> cliGreetings = new ArrayList<>();
        public final Schedule schedule = new Schedule();
        public final Set<String> features = ConcurrentHashMap.newKeySet();
        public volatile String defaultGreetingId = STANDARD;
        /** The recorded name, a greeting of its own kept apart from the list; null until recorded. */
        public volatile Greeting recordedName;
        /** The greeting made or changed by the account's last greeting call. */
        volatile String resultGreetingId;

        State() {
            greetings.put(STANDARD, new Greeting(STANDARD, "SYSTEM", "Standard greeting", null));
            greetings.put(WITH_NAME, new Greeting(WITH_NAME, "SYSTEM", "Greeting with your name", null));
            greetings.put(BLOCKED, new Greeting(BLOCKED, "SYSTEM", "Number not available", null));
        }
    }

    private final StubServer server;
    private final Map<Accounts.Account, State> states = new ConcurrentHashMap<>();

    GreetingArea(StubServer server) {
        this.server = server;
        server.accounts.settingsParts.add(this::settingsPart);
        server.settingsArea.updates.put("defaultgreetingid", (account, value) -> {
            State state = state(account);
            synchronized (state) {
                requireGreeting(state, value);
                if (WITH_NAME.equals(value) && state.recordedName == null) {
                    throw new StubServer.Fail(400, "NameNotRecorded", "Record a name before using " + WITH_NAME);
                }
                state.defaultGreetingId = value;
            }
        });
        server.route("GET", "/api/greeting", this::download);
        server.route("POST", "/api/greeting", this::addOrEdit);
        server.route("POST", "/api/greeting/delete", this::delete);
        server.route("POST", "/api/greeting/name", this::recordName);
        server.route("DELETE", "/api/greeting/name", this::deleteName);
        server.route("POST", "/api/scheduledgreeting", this::schedule);
        server.route("POST", "/api/cligreeting", this::addOrEditCli);
        server.route("POST", "/api/cligreeting/delete", this::deleteCli);
    }

    /** The greeting state of an account, made on first use. */
    public State state(Accounts.Account account) {
        return states.computeIfAbsent(account, a -> new State());
    }

    /** Stand-in only: gives the account a feature of a paid plan, e.g. FEATURE_CLI_GREETINGS. */
    public void grantFeature(Accounts.Account account, String feature) {
        state(account).features.add(feature);
    }

    /** Stand-in only: a recording the account made earlier (e.g. on another device), as a test's setup. */
    public Greeting record(Accounts.Account account, String name, byte[] audio) {
        State state = state(account);
        synchronized (state) {
            Greeting greeting = new Greeting("USER" + UUID.randomUUID().toString().replace("-", ""), "USER", name, audio);
            state.greetings.put(greeting.id, greeting);
            return greeting;
        }
    }

    private void settingsPart(Accounts.Account account, Map<String, Object> settings) {
        State state = state(account);
        synchronized (state) {
            List<Map<String, Object>> greetings = new ArrayList<>();
            for (Greeting greeting : state.greetings.values()) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("Id", greeting.id);
                g.put("Type", greeting.type);
                g.put("Name", greeting.name);
                g.put("Description", greeting.name);
                g.put("VersionId", String.valueOf(greeting.version));
                if (greeting.audio != null) {
                    g.put("GreetingUrl", server.url() + "/api/greeting?greetingid=" + greeting.id);
                }
                greetings.add(g);
            }
            settings.put("Greetings", greetings);
            settings.put("DefaultGreetingId", state.defaultGreetingId);
            settings.put("DefaultGreetingName", state.greetings.get(state.defaultGreetingId).name);
            settings.put("NameGreetingId", state.recordedName == null ? null : state.recordedName.id);
            settings.put("NameGreetingUrl", state.recordedName == null ? null
                    : server.url() + "/api/greeting?greetingid=" + state.recordedName.id);
            settings.put("ResultGreetingId", state.resultGreetingId);

            List<Map<String, Object>> cliGreetings = new ArrayList<>();
            for (CliGreeting cli : state.cliGreetings) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("Uid", cli.uid);
                c.put("Spam", false);
                // as the service gives numbers in events: international digits, and "+" for display
                c.put("PhoneNumber", cli.phoneNumber.replaceFirst("^\\+", ""));
                c.put("DisplayPhoneNumber", cli.phoneNumber);
                c.put("GreetingUid", cli.greetingUid);
                cliGreetings.add(c);
            }
            settings.put("CLIGreetings", cliGreetings);

            Schedule schedule = state.schedule;
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("Uid", schedule.uid);
            s.put("Name", "Out of office");
            s.put("Summary", schedule.forceEnabled ? "On" : schedule.enabled
                    ? text(schedule.startTime) + "-" + text(schedule.endTime) + " " + schedule.repeatDays : "Off");
            s.put("TimeZone", schedule.timeZone);
            s.put("RepeatDays", schedule.repeatDays);
            s.put("Enabled", schedule.enabled);
            s.put("ForceEnabled", schedule.forceEnabled);
            s.put("StartTime", schedule.startTime);
            s.put("StartTimeText", text(schedule.startTime));
            s.put("EndTime", schedule.endTime);
            s.put("EndTimeText", text(schedule.endTime));
            s.put("GreetingUid", schedule.greetingUid);
            s.put("GreetingName", state.greetings.get(schedule.greetingUid).name);
            List<Map<String, Object>> schedules = new ArrayList<>();
            schedules.add(s);
            settings.put("ScheduledGreetings", schedules);
            settings.put("OOOGreetingId", schedule.greetingUid);
            settings.put("OOOActive", outOfOfficeNow(schedule));

            Map<String, Object> features = new LinkedHashMap<>();
            Object given = settings.get("Features");
            if (given instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) given).entrySet()) {
                    features.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            for (String feature : state.features) {
                features.put(feature, true);
            }
            settings.put("Features", features);
        }
    }

    /** Whether callers hear the out-of-office greeting now: switched on, or inside its window. */
    static boolean outOfOfficeNow(Schedule schedule) {
        if (schedule.forceEnabled) {
            return true;
        }
        if (!schedule.enabled) {
            return false;
        }
        ZonedDateTime now = ZonedDateTime.now(zone(schedule.timeZone));
        int minute = now.getHour() * 60 + now.getMinute();
        boolean overnight = schedule.startTime > schedule.endTime;
        boolean inWindow = overnight ? minute >= schedule.startTime || minute < schedule.endTime
                : minute >= schedule.startTime && minute < schedule.endTime;
        // an overnight window after midnight belongs to the day it started on
        DayOfWeek day = overnight && minute < schedule.endTime ? now.getDayOfWeek().minus(1) : now.getDayOfWeek();
        String name = day.name().substring(0, 3).toLowerCase(Locale.ROOT);
        return inWindow && schedule.repeatDays.contains(name);
    }

    private static ZoneId zone(String id) {
        try {
            return ZoneId.of(id);
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }

    private static String text(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** "HH:MM" to minutes after midnight; 400 when it is not a time of day. */
    private static int minutes(String field, String value) {
        if (value == null || !value.matches("\\d{1,2}:\\d{2}")) {
            throw new StubServer.Fail(400, "InvalidParameter", "Bad " + field + ": " + value);
        }
        String[] parts = value.split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        if (hours > 23 || minutes > 59) {
            throw new StubServer.Fail(400, "InvalidParameter", "Bad " + field + ": " + value);
        }
        return hours * 60 + minutes;
    }

    private static Greeting requireGreeting(State state, String id) {
        Greeting greeting = id == null ? null : state.greetings.get(id);
        if (greeting == null) {
            throw new StubServer.Fail(404, "GreetingNotFound", "No greeting " + id);
        }
        return greeting;
    }

    private static void requireFeature(State state, String feature) {
        if (!state.features.contains(feature)) {
            throw new StubServer.Fail(403, "FeatureNotAvailable", feature + " is not in the account's plan");
        }
    }

    private StubServer.Reply settings(Accounts.Account account) {
        return StubServer.Reply.ok(server.accounts.settings(account, null));
    }

    /**
     * The audio of a recording or of the recorded name. The app fetches it with its token in the
     * query ("access_token") rather than in the Authorization header.
     */
    private StubServer.Reply download(StubServer.Request request) {
        Accounts.Account account = server.accounts.byToken(request.param("access_token"));
        if (account == null) {
            account = server.requireAccount(request);
        }
        State state = state(account);
        String id = request.required("greetingid");
        Greeting greeting;
        synchronized (state) {
            greeting = state.recordedName != null && state.recordedName.id.equals(id)
                    ? state.recordedName : requireGreeting(state, id);
        }
        if (greeting.audio == null) {
            throw new StubServer.Fail(404, "NoAudio", "No audio held for " + id);
        }
        return StubServer.Reply.bytes("audio/amr", greeting.audio);
    }

    /**
     * Adds a recording (a file and a name), replaces the audio of one ("greetingid" and a file) or
     * renames one ("greetingid" and "name"); "active=default" makes it the default greeting.
     */
    private StubServer.Reply addOrEdit(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        State state = state(account);
        StubServer.Part file = request.files.get("file");
        String name = request.param("name");
        String id = request.param("greetingid");
        synchronized (state) {
            Greeting greeting;
            if (id != null) {
                greeting = requireGreeting(state, id);
                if (!"USER".equals(greeting.type)) {
                    throw new StubServer.Fail(400, "ReadOnlyGreeting", "System greetings can't be changed");
                }
                if (file == null && (name == null || name.trim().isEmpty())) {
                    throw new StubServer.Fail(400, "MissingParameter", "Missing name or file");
                }
                if (name != null && !name.trim().isEmpty()) {
                    greeting.name = name.trim();
                }
                if (file != null) {
                    greeting.audio = audio(file);
                    greeting.version++;
                }
            } else {
                if (file == null) {
                    throw new StubServer.Fail(400, "MissingParameter", "Missing file");
                }
                if (name == null || name.trim().isEmpty()) {
                    throw new StubServer.Fail(400, "MissingParameter", "Missing name");
                }
                greeting = new Greeting("USER" + UUID.randomUUID().toString().replace("-", ""), "USER",
                        name.trim(), audio(file));
                state.greetings.put(greeting.id, greeting);
            }
            if ("default".equals(request.param("active"))) {
                state.defaultGreetingId = greeting.id;
            }
            state.resultGreetingId = greeting.id;
        }
        return settings(account);
    }

    private static byte[] audio(StubServer.Part file) {
        if (file.content.length == 0) {
            throw new StubServer.Fail(400, "TranscodeError", "The recording is empty");
        }
        return file.content;
    }

    /**
     * Deletes a recording. Whatever used it (the default, the out-of-office schedule, per-caller
     * greetings) goes back to the standard greeting; per-caller entries that used it are removed.
     */
    private StubServer.Reply delete(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        State state = state(account);
        String id = request.required("greetingid");
        synchronized (state) {
            Greeting greeting = requireGreeting(state, id);
            if (!"USER".equals(greeting.type)) {
                throw new StubServer.Fail(400, "ReadOnlyGreeting", "System greetings can't be deleted");
            }
            state.greetings.remove(id);
            if (id.equals(state.defaultGreetingId)) {
                state.defaultGreetingId = STANDARD;
            }
            if (id.equals(state.schedule.greetingUid)) {
                state.schedule.greetingUid = STANDARD;
            }
            state.cliGreetings.removeIf(cli -> id.equals(cli.greetingUid));
        }
        return settings(account);
    }

    /** Records the account's name (a file); "active" says whether the recording is in use. */
    private StubServer.Reply recordName(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        State state = state(account);
        StubServer.Part file = request.files.get("file");
        if (file == null) {
            throw new StubServer.Fail(400, "MissingParameter", "Missing file");
        }
        synchronized (state) {
            state.recordedName = new Greeting("NAME" + UUID.randomUUID().toString().replace("-", ""), "NAME",
                    "Recorded name", audio(file));
            if ("false".equals(request.param("active")) && WITH_NAME.equals(state.defaultGreetingId)) {
                state.defaultGreetingId = STANDARD;
            }
        }
        return settings(account);
    }

    /** Deletes the recorded name; a default that spoke it goes back to the standard greeting. */
    private StubServer.Reply deleteName(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        State state = state(account);
        synchronized (state) {
            state.recordedName = null;
            if (WITH_NAME.equals(state.defaultGreetingId)) {
                state.defaultGreetingId = STANDARD;
            }
        }
        return settings(account);
    }

    /** Changes the out-of-office schedule; only the fields sent change. */
    private StubServer.Reply schedule(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        State state = state(account);
        synchronized (state) {
            requireFeature(state, FEATURE_SCHEDULED_GREETINGS);
            Schedule schedule = state.schedule;
            String greetingUid = request.param("greetinguid");
            if (greetingUid != null) {
                requireGreeting(state, greetingUid);
            }
            String start = request.param("starttime");
            String end = request.param("endtime");
            int startTime = start == null ? schedule.startTime : minutes("starttime", start);
            int endTime = end == null ? schedule.endTime : minutes("endtime", end);
            String days = request.param("repeatdays");
            if (days != null && !days.matches("((mon|tue|wed|thu|fri|sat|sun)(,|$))*")) {
                throw new StubServer.Fail(400, "InvalidParameter", "Bad repeatdays: " + days);
            }
            if (greetingUid != null) {
                schedule.greetingUid = greetingUid;
            }
            schedule.startTime = startTime;
            schedule.endTime = endTime;
            if (days != null) {
                schedule.repeatDays = days;
            }
            if (request.param("enabled") != null) {
                schedule.enabled = Boolean.parseBoolean(request.param("enabled"));
            }
            if (request.param("forceenabled") != null) {
                schedule.forceEnabled = Boolean.parseBoolean(request.param("forceenabled"));
            }
            if (request.param("timezone") != null) {
                schedule.timeZone = request.param("timezone");
            }
        }
        return settings(account);
    }

    /**
     * Adds a per-caller greeting (a number and a greeting), or changes one ("cligreetinguid"). A
     * number that already has one gets the new greeting. The block greeting makes it a blocked caller.
     */
    private StubServer.Reply addOrEditCli(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        State state = state(account);
        String greetingUid = request.param("greetinguid");
        String number = request.param("phonenumber");
        String cliUid = request.param("cligreetinguid");
        synchronized (state) {
            if (greetingUid != null) {
                requireGreeting(state, greetingUid);
            }
            CliGreeting cli = null;
            if (cliUid != null) {
                cli = findCli(state, cliUid);
                if (cli == null) {
                    throw new StubServer.Fail(404, "CLIGreetingNotFound", "No per-caller greeting " + cliUid);
                }
            } else {
                if (number == null || number.trim().isEmpty()) {
                    throw new StubServer.Fail(400, "MissingParameter", "Missing phonenumber");
                }
                if (greetingUid == null) {
                    throw new StubServer.Fail(400, "MissingParameter", "Missing greetinguid");
                }
            }
            String newGreeting = greetingUid != null ? greetingUid : cli.greetingUid;
            if (!BLOCKED.equals(newGreeting)) {
                requireFeature(state, FEATURE_CLI_GREETINGS);
            }
            String e164 = null;
            if (number != null && !number.trim().isEmpty()) {
                e164 = caller(account, number);
                CliGreeting same = findCliByNumber(state, e164);
                if (cli == null) {
                    cli = same;
                } else if (same != null && same != cli) {
                    throw new StubServer.Fail(409, "CLIGreetingExists", "Already has a greeting: " + number);
                }
            }
            if (cli == null) {
                cli = new CliGreeting();
                state.cliGreetings.add(cli);
            }
            if (e164 != null) {
                cli.phoneNumber = e164;
            }
            cli.greetingUid = newGreeting;
        }
        return settings(account);
    }

    private StubServer.Reply deleteCli(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        State state = state(account);
        String cliUid = request.required("cligreetinguid");
        synchronized (state) {
            CliGreeting cli = findCli(state, cliUid);
            if (cli == null) {
                throw new StubServer.Fail(404, "CLIGreetingNotFound", "No per-caller greeting " + cliUid);
            }
            state.cliGreetings.remove(cli);
        }
        return settings(account);
    }

    /** The caller's number in E.164 form (national numbers in the account's country); withheld stays. */
    private static String caller(Accounts.Account account, String number) {
        String trimmed = number.trim();
        if ("withheld".equalsIgnoreCase(trimmed) || "unknown".equalsIgnoreCase(trimmed)) {
            return trimmed.toLowerCase(Locale.ROOT);
        }
        String e164 = Accounts.normalise(account.country, trimmed);
        if (e164 == null && trimmed.matches("[1-9][0-9]{7,14}")) {
            // international digits without the "+", as the service gives callers' numbers in events
            e164 = "+" + trimmed;
        }
        if (e164 == null) {
            throw new StubServer.Fail(400, "PhoneNumberFormat", "Bad number " + number);
        }
        return e164;
    }

    private static CliGreeting findCli(State state, String uid) {
        for (CliGreeting cli : state.cliGreetings) {
            if (cli.uid.equals(uid)) {
                return cli;
            }
        }
        return null;
    }

    private static CliGreeting findCliByNumber(State state, String number) {
        for (CliGreeting cli : state.cliGreetings) {
            if (number.equals(cli.phoneNumber)) {
                return cli;
            }
        }
        return null;
    }
}
