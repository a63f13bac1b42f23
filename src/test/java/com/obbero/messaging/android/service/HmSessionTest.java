/*
 * Checks session handling against the test server. Sign-out clears both the local session and the
 * server's token. A token revoked on the server ends the session and opens sign-in on the next
 * request. A request queued while sign-in is still running is sent once sign-in ends.
 */
package com.obbero.messaging.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.signin.HmSignInActivity;
import com.obbero.messaging.android.signin.HmWelcomeActivity;
import com.obbero.messaging.android.webapi.Hm2ForgottenPasswordResource;
import com.obbero.stubserver.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmSessionTest {

    @Test
    public void signOutClearsTheLocalSessionAndTheServersToken() throws Exception {
        HmHost.signIn("GB", "07700900300", "secret1");
        Accounts.Account account = HmTestServer.server().accounts.byNumber("GB", "07700900300");

        // Local sign-out shows at once, but the server's token list empties later, so it is
        // awaited.
        HmApplication.signOut();
        assertFalse(HmApplication.isSignedIn());
        HmHost.await("the server's sign-out", account.tokens::isEmpty);
    }

    @Test
    public void unauthorizedAnswerClearsTheTokenAndOpensSignIn() throws Exception {
        String token = HmHost.signIn("GB", "07700900301", "secret1");
        // Revoking the token on the server makes the next authenticated request come back
        // unauthorized.
        HmTestServer.server().accounts.revokeToken(token);
        // any of the app's screens: their base activity opens sign-in on broadcast 103
        Activity screen = HmHost.start(new Intent(ApplicationProvider.getApplicationContext(), HmWelcomeActivity.class));

        // The app-init command sends a request with the revoked token.
        HmCoreService.getInstance().handleCommand(new Intent(HmCoreService.INTENT_APP_INIT));
        Intent[] next = new Intent[1];
        // Started activities are consumed until the sign-in screen turns up.
        HmHost.await("the sign-in screen", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                && HmSignInActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertFalse(HmApplication.isSignedIn());
        // After the unauthorized answer, the network manager is left inactive.
        assertFalse(HmNetworkIOManager.instance().isActive());
    }

    @Test
    public void requestsQueuedDuringSignInRunOnceItEnds() throws Exception {
        Accounts.Account account = HmTestServer.server().accounts.create("GB", "07700900302", "secret1");
        HmNetworkIOManager network = HmCoreService.getInstance().getNetworkIOManager();
        // The reset request is queued right after sign-in starts, without waiting for sign-in to
        // finish.
        network.signIn("GB", "07700900302", "secret1");
        network.queueResource(new Hm2ForgottenPasswordResource("GB", "07700900302"));

        // The queued reset reaches the server exactly once.
        HmHost.await("the queued request", () -> account.passwordResets.get() == 1);
        // The account holds a single token, the one from the one sign-in.
        assertEquals(1, account.tokens.size());
    }
}
