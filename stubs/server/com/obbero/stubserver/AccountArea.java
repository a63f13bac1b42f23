/*
 * Stand-in of the app's web API server: the account area. Sign in by phone number and password, forgotten
 * password, sign out and the app's init call, all answered from the accounts held in memory.
 */
package com.obbero.stubserver;

import java.util.Map;

public class AccountArea {

    private final StubServer server;

    AccountArea(StubServer server) {
        this.server = server;
        server.route("POST", "/api/signin/uap", this::signIn);
        server.route("POST", "/api/forgotpassword", this::forgotPassword);
        server.route("POST", "/api/signout", this::signOut);
        server.route("POST", "/api/init", this::init);
    }

    private StubServer.Reply signIn(StubServer.Request request) {
        String country = request.required("countryiso2");
        Accounts.Account account = server.accounts.byNumber(country, request.required("phonenumber"));
        if (account == null || !account.password.equals(request.required("password"))) {
            throw new StubServer.Fail(400, "InvalidCredentials", "Wrong phone number or password");
        }
        synchronized (account.devices) {
            account.devices.add(request.params);
        }
        return StubServer.Reply.ok(server.accounts.settings(account, server.accounts.issueToken(account)));
    }

    private StubServer.Reply forgotPassword(StubServer.Request request) {
        Accounts.Account account = server.accounts.byNumber(request.required("countryiso2"), request.required("phonenumber"));
        if (account == null) {
            throw new StubServer.Fail(404, "UserNotFound", "No account for that number");
        }
        account.passwordResets.incrementAndGet();
        return StubServer.Reply.ok(Map.of());
    }

    private StubServer.Reply signOut(StubServer.Request request) {
        server.requireAccount(request);
        server.accounts.revokeToken(request.token());
        return StubServer.Reply.ok(Map.of());
    }

    private StubServer.Reply init(StubServer.Request request) {
        Accounts.Account account = server.requireAccount(request);
        synchronized (account.devices) {
            account.devices.add(request.params);
        }
        return StubServer.Reply.ok(server.accounts.settings(account, null));
    }
}
