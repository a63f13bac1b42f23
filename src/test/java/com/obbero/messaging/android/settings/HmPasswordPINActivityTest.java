/*
 * Exercises the password and PIN settings screen under Robolectric against the test server. Each
 * test signs in with its own number, opens the activity and fills the old, new and confirm fields
 * through submit, which then presses save. Outcomes are read from the latest toast or dialog and
 * from the password the server holds for that account.
 */
package com.obbero.messaging.android.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HmPasswordPINActivityTest {

    /**
     * HmHost.start returns the launched activity, cast here to the screen under test.
     */
    private static HmPasswordPINActivity screen() throws Exception {
        return (HmPasswordPINActivity) HmHost.start(new Intent(ApplicationProvider.getApplicationContext(), HmPasswordPINActivity.class));
    }

    /**
     * All three fields are filled before the click, so the save handler reads the values given
     * here.
     */
    private static void submit(HmPasswordPINActivity screen, String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.etxt_password_pin_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.etxt_password_pin_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.etxt_password_pin_confirm_password)).setText(confirm);
        screen.findViewById(R.id.btn_password_pin_save_password).performClick();
    }

    @Test
    public void passwordIsChanged() throws Exception {
        HmHost.signIn("GB", "07700900301", "secret12");
        Accounts.Account account = HmTestServer.server().accounts.byNumber("GB", "07700900301");
        HmPasswordPINActivity screen = screen();
        // The old password matches the sign-in's, and new and confirm agree, so only the server's
        // answer decides the outcome.
        submit(screen, "secret12", "newsecret34", "newsecret34");

        String done = screen.getString(R.string.password_pin_set_password_success);
        HmHost.await("the changed answer", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the server's stored password must change and the old-password field
        // is emptied.
        assertEquals("newsecret34", account.password);
        assertEquals("", ((EditText) screen.findViewById(R.id.etxt_password_pin_old_password)).getText().toString());
    }

    @Test
    public void wrongOldPasswordIsShown() throws Exception {
        HmHost.signIn("GB", "07700900302", "secret12");
        HmPasswordPINActivity screen = screen();
        submit(screen, "guessed12", "newsecret34", "newsecret34");

        String wrong = screen.getString(R.string.password_pin_password_incorrect_password);
        HmHost.await("the wrong-password answer", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        // The server must keep the password the account signed in with.
        assertEquals("secret12", HmTestServer.server().accounts.byNumber("GB", "07700900302").password);
    }

    @Test
    public void shortPasswordIsCaughtByTheScreen() throws Exception {
        HmHost.signIn("GB", "07700900303", "secret12");
        HmPasswordPINActivity screen = screen();
        submit(screen, "secret12", "short", "short");

        // The length check raises a dialog at once, so no wait comes before reading its message.
        assertEquals(screen.getString(R.string.password_pin_password_length_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Leaves time for any request that might have gone out to reach the server before checking
        // that the password is unchanged.
        Thread.sleep(200);
        assertEquals("secret12", HmTestServer.server().accounts.byNumber("GB", "07700900303").password);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pinSectionOnlyWithItsFeature() throws Exception {
        HmHost.signIn("GB", "07700900304", "secret12");
        // The first account's settings carry no PIN feature, so the PIN save button is gone.
        assertEquals(View.GONE, screen().findViewById(R.id.btn_password_pin_save_pin).getVisibility());

        // Adds a step to the settings the server answers with for later sign-ins, setting the
        // SettingsPIN flag in its Features map; the map cast is why unchecked warnings are
        // suppressed.
        HmTestServer.server().accounts.settingsParts.add((account, settings) ->
                ((Map<String, Object>) settings.get("Features")).put("SettingsPIN", true));
        HmHost.signIn("GB", "07700900305", "secret12");
        // the first account left the state signed in, so the sign-in's wait ends before its settings arrive
        HmHost.await("the PIN feature", () -> HmApplication.hasFeature(HmApplication.PREF_FEATURE_SETTINGS_PIN));
        // A fresh screen is opened after the feature arrives, so its layout is built with the
        // feature set.
        assertEquals(View.VISIBLE, screen().findViewById(R.id.btn_password_pin_save_pin).getVisibility());
    }
}
