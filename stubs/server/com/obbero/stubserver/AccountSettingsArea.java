/*
 * Stand-in of the app's web API server: the account settings area. Changes the password
 * (POST /api/password, checked against the current one), gives each account the invite voucher that its
 * settings document carries, and owns the phone number field of POST /api/settings.
 */
package com.obbero.stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountSettingsArea {

    /** Password lengths the service accepts for a change. */
    static final int MIN_PASSWORD = 8;
    static final int MAX_PASSWORD = 64;

    private final StubServer server;
    private final Map<Accounts.Account, String> vouchers = new ConcurrentHashMap<>();

    AccountSettingsArea(StubServer server) {
        this.server = server;
        server.route("POST", "/api/password", this::password);
        server.accounts.settingsParts.add((account, settings) -> settings.put("VoucherCode", voucher(account)));
        server.settingsArea.updates.put("phonenumber", this::phoneNumber);
    }

    /** The account's invite voucher, made on first use. */
    public String voucher(Accounts.Account account) {
        return vouchers.computeIfAbsent(account,
                a -> UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase());
    }

    private StubServer.Reply password(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        String newPassword = request.required("newpassword");
        synchronized (account) {
            if (!account.password.equals(request.required("password"))) {
                throw new StubServer.Fail(400, "OldPasswordIncorrect", "The current password is wrong");
            }
            if (newPassword.length() < MIN_PASSWORD || newPassword.length() > MAX_PASSWORD) {
                throw new StubServer.Fail(400, "PasswordFormatInvalid",
                        "Password must have " + MIN_PASSWORD + " to " + MAX_PASSWORD + " characters");
            }
            account.password = newPassword;
        }
        return StubServer.Reply.ok(Map.of());
    }

    /**
     * A new number for the account, in its country's national or international form: 400
     * PhoneNumberFormat when it is neither, 409 PhoneNumberExists when another account has it.
     */
    private void phoneNumber(Accounts.Account account, String value) {
        server.accounts.changeNumber(account, value);
    }
}
