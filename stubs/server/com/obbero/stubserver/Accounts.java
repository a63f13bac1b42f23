/*
 * Stand-in of the app's web API server: the in-memory accounts and their sign-in tokens, shared by all
 * areas, and the account settings document (the shape of the app's Hm2Settings) built from an account.
 */
package com.obbero.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts {

    /** Calling codes of the countries the service runs in. */
    static final Map<String, String> CALLING_CODES = Map.of("GB", "44", "IE", "353", "US", "1");

    public static class Account {
        public final String userId = UUID.randomUUID().toString();
        public final String country;
        public volatile String number;
        public volatile String password;
        public String email;
        public String firstName;
        public String lastName;
        public String networkId;
        public String networkName;
        public String hni;
        public String contract;
        public String cos = "free";
        public String subscriptionStatus = "NONE";
        /** Missed calls listed, and a voicemail's words shown in its notification (MessageArea). */
        public volatile boolean eccEnabled = true;
        public volatile boolean transcriptionPreview = true;
        /** The service number that answers the account's diverted calls. */
        public String accessNumber;
        public final List<String> tokens = new ArrayList<>();
        /** Form fields of each device sign-in, init or registration, oldest first. */
        public final List<Map<String, String>> devices = new ArrayList<>();
        public final AtomicInteger passwordResets = new AtomicInteger();

        Account(String country, String number) {
            this.country = country;
            this.number = number;
        }
    }

    /** What each area adds to the settings document of an account, e.g. its greetings. */
    public final List<BiConsumer<Account, Map<String, Object>>> settingsParts = new CopyOnWriteArrayList<>();

    private final Map<String, Account> byNumber = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final AtomicInteger nextAccessNumber = new AtomicInteger(100000);

    /** Stand-in only: creates an account directly, as a test's setup. */
    public Account create(String countryIso2, String phoneNumber, String password) {
        String number = normalise(countryIso2, phoneNumber);
        if (number == null) {
            throw new StubServer.Fail(400, "PhoneNumberFormat", "Bad number " + phoneNumber);
        }
        Account account = new Account(countryIso2.toUpperCase(), number);
        account.password = password;
        account.accessNumber = "+" + CALLING_CODES.get(account.country) + "7900" + nextAccessNumber.getAndIncrement();
        if (byNumber.putIfAbsent(number, account) != null) {
            throw new StubServer.Fail(409, "PhoneNumberExists", "Already registered: " + number);
        }
        return account;
    }

    /** Moves the account to another number of its country. */
    public void changeNumber(Account account, String phoneNumber) {
        String number = normalise(account.country, phoneNumber);
        if (number == null) {
            throw new StubServer.Fail(400, "PhoneNumberFormat", "Bad number " + phoneNumber);
        }
        if (number.equals(account.number)) {
            return;
        }
        if (byNumber.putIfAbsent(number, account) != null) {
            throw new StubServer.Fail(409, "PhoneNumberExists", "Already registered: " + number);
        }
        byNumber.remove(account.number, account);
        account.number = number;
    }

    public Account byNumber(String countryIso2, String phoneNumber) {
        String number = normalise(countryIso2, phoneNumber);
        return number == null ? null : byNumber.get(number);
    }

    public Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public String issueToken(Account account) {
        String token = UUID.randomUUID().toString();
        synchronized (account.tokens) {
            account.tokens.add(token);
        }
        byToken.put(token, account);
        return token;
    }

    public void revokeToken(String token) {
        Account account = byToken.remove(token);
        if (account != null) {
            synchronized (account.tokens) {
                account.tokens.remove(token);
            }
        }
    }

    /**
     * E.164 form of a number given in international form ("+44 7700 900123", "00447700900123") or in
     * the national form of the country ("07700 900123" in GB); null when it is neither.
     */
    public static String normalise(String countryIso2, String phoneNumber) {
        String code = countryIso2 == null ? null : CALLING_CODES.get(countryIso2.toUpperCase());
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[\\s\\-().]", "");
        if (digits.startsWith("+")) {
            digits = digits.substring(1);
        } else if (digits.startsWith("00")) {
            digits = digits.substring(2);
        } else if (code != null && digits.startsWith("0")) {
            digits = code + digits.substring(1);
        } else if ("1".equals(code) && digits.length() == 10) {
            digits = code + digits;
        } else {
            return null;
        }
        return digits.matches("[1-9][0-9]{7,14}") ? "+" + digits : null;
    }

    /** The account's settings in the shape of the app's Hm2Settings; token is left out when null. */
    public Map<String, Object> settings(Account account, String token) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("token", token);
        s.put("UserId", account.userId);
        s.put("AccountStatus", "OK");
        s.put("COS", account.cos);
        s.put("SubscriptionStatus", account.subscriptionStatus);
        s.put("Trial", "trial".equals(account.cos));
        s.put("FirstName", account.firstName);
        s.put("LastName", account.lastName);
        s.put("EmailAddress", account.email);
        s.put("EmailVerified", false);
        s.put("UserPhoneNumber", account.number);
        s.put("DisplayUserPhoneNumber", account.number);
        s.put("Network", account.networkName);
        s.put("NetworkValue", account.networkId);
        s.put("NetworkContract", account.contract);
        s.put("UserDid", account.accessNumber);
        s.put("DisplayUserDid", account.accessNumber);
        // GSM codes: conditional forwards (busy, no reply, unreachable) to the service number
        s.put("Divert", "**004*" + account.accessNumber + "#");
        s.put("Revert", "##004#");
        s.put("DivertAll", "**21*" + account.accessNumber + "#");
        s.put("Greetings", new ArrayList<>());
        s.put("CLIGreetings", new ArrayList<>());
        s.put("ScheduledGreetings", new ArrayList<>());
        s.put("Features", new LinkedHashMap<>());
        Map<String, Object> products = new LinkedHashMap<>();
        products.put("Android", Map.of("Products", new ArrayList<>()));
        products.put("ProductOrder", "");
        s.put("ProductData", products);
        s.put("SpamBlockCount", 0);
        for (BiConsumer<Account, Map<String, Object>> part : settingsParts) {
            part.accept(account, s);
        }
        return s;
    }
}
