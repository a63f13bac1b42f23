/*
 * Tests the sign-in screen against accounts created on the test server: a good sign-in, a wrong
 * password, an empty password, the forgotten-password dialog and the country choice. Each test
 * starts a fresh screen through screen and fills both fields with enter. It then checks the
 * screen's result, its toasts or dialogs, and what the app preferences and the server account hold
 * afterwards.
 */
package com.obbero.messaging.android.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;
import com.obbero.stubserver.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HmSignInActivityTest {

    private static HmSignInActivity screen() throws Exception {
        return (HmSignInActivity) HmHost.start(new Intent(ApplicationProvider.getApplicationContext(), HmSignInActivity.class));
    }

    private static void enter(Activity screen, String number, String password) {
        ((EditText) screen.findViewById(R.id.txt_login_id)).setText(number);
        ((EditText) screen.findViewById(R.id.txt_password)).setText(password);
    }

    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void goodCredentialsSignInAndStoreTokenAndSettings() throws Exception {
        Accounts.Account account = HmTestServer.server().accounts.create("GB", "07700 900123", "secret1");
        HmSignInActivity screen = screen();
        // Typed with a space and a dash, unlike the number the account was made with; sign-in must
        // still succeed and store +447700900123.
        enter(screen, "07700 900-123", "secret1");
        screen.findViewById(R.id.btn_sign_in).performClick();

        HmHost.await("the sign-in result", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The account's token list must equal the one stored token, so a single token was issued
        // and the app kept that one.
        assertEquals(account.tokens, java.util.List.of(HmApplication.prefs().getString("pref_auth_token", null)));
        assertEquals("+447700900123", HmApplication.prefs().getString("pref_rpn", null));
        assertEquals(account.accessNumber, HmApplication.prefs().getString("pref_user_did", null));
    }

    @Test
    public void badCredentialsShowTheError() throws Exception {
        HmTestServer.server().accounts.create("GB", "07700900124", "secret1");
        HmSignInActivity screen = screen();
        enter(screen, "07700900124", "wrong-one");
        screen.findViewById(R.id.btn_sign_in).performClick();

        String expected = screen.getString(R.string.sign_in_invalid_credentials);
        HmHost.await("the error", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(HmApplication.prefs().getString("pref_auth_token", null));
    }

    @Test
    public void emptyPasswordIsCaughtByTheScreen() throws Exception {
        Accounts.Account account = HmTestServer.server().accounts.create("GB", "07700900125", "secret1");
        HmSignInActivity screen = screen();
        enter(screen, "07700900125", "");
        // With the password empty the button is off, so the editor action is the only way left to
        // try.
        assertFalse(screen.findViewById(R.id.btn_sign_in).isEnabled());

        ((EditText) screen.findViewById(R.id.txt_password)).onEditorAction(6);
        assertEquals(screen.getString(R.string.sign_in_missing_fields), ShadowToast.getTextOfLatestToast());
        // There is no request to wait for, so a short sleep gives a stray one time to arrive;
        // AccountArea.signIn adds to devices on each accepted sign-in.
        Thread.sleep(200);
        assertTrue(account.devices.isEmpty());
    }

    @Test
    public void forgottenPasswordForKnownAndUnknownNumbers() throws Exception {
        Accounts.Account account = HmTestServer.server().accounts.create("GB", "07700900126", "secret1");
        HmSignInActivity screen = screen();
        for (String number : new String[] {"07700900126", "07700900999"}) {
            screen.findViewById(R.id.txt_forgot_password).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.txt_forgot_password_number)).setText(number);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Each answer is a new dialog, so the loop moves on only once the latest dialog is no
            // longer the one it filled.
            HmHost.await("the answer", () -> ShadowDialog.getLatestDialog() != dialog);
        }
        // Only the known number counts a reset; the unknown one gets the not-found message, which
        // is shown last.
        assertEquals(1, account.passwordResets.get());
        assertEquals(screen.getString(R.string.sign_in_forgort_password_user_not_found), latestDialogMessage());
        // The success message came first and is no longer the latest dialog, so every shown dialog
        // is searched for it.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(android.R.id.message) != null
                && screen.getString(R.string.sign_in_forgot_password_success).contentEquals(
                        ((TextView) d.findViewById(android.R.id.message)).getText())));
    }

    @Test
    public void chosenCountryIsKeptForTheNextSignIn() throws Exception {
        HmTestServer.server().accounts.create("IE", "085 123 4567", "secret1");
        screen().onCountryClick(null);
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the list's second country; the sign-in below with the IE account's national number
        // succeeds only if that choice was kept.
        countries.getListView().performItemClick(null, 1, 1);

        // A new screen instance, so the country can only come from what the first screen stored.
        HmSignInActivity next = screen();
        enter(next, "0851234567", "secret1");
        next.findViewById(R.id.btn_sign_in).performClick();
        HmHost.await("the sign-in result", next::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
    }
}
