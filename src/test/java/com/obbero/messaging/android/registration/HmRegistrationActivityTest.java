/*
 * Drives the registration screen under Robolectric with a simulated SIM and checks the result on
 * the test server. One test goes from a rejected short password, through account creation and
 * token storage and the CALL_PHONE request, to the outgoing divert call. The other seeds an
 * account for the same number and expects the server's error in a dialog with no token saved. Both
 * tests build the screen with screen() and fill the form with submit(), which needs the contract
 * list that screen() waits for.
 */
package com.obbero.messaging.android.registration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HmRegistrationActivityTest {

    /** The screen with the SIM of a Bluebell customer, once the server's networks have arrived. */
    private static HmRegistrationActivity screen() throws Exception {
        // The phone-state permission and the SIM's operator, name and number are set on the
        // shadows before HmHost.start, so the screen can read them as soon as it is created.
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager sim = app.getSystemService(TelephonyManager.class);
        shadowOf(sim).setSimOperator("23415");
        shadowOf(sim).setSimOperatorName("Bluebell");
        shadowOf(sim).setLine1Number("+447400123456");
        // The country extras pass ISO "gb" and index 0.
        HmRegistrationActivity screen = (HmRegistrationActivity) HmHost.start(new Intent(app, HmRegistrationActivity.class)
                .putExtra(HmRegistrationActivity.INTENT_COUNTRY_ISO, "gb").putExtra(HmRegistrationActivity.INTENT_COUNTRY_INDEX, 0));
        Spinner contracts = screen.findViewById(R.id.txt_reg_contract);
        // Three contract entries is the sign that both the networks and the selected network's
        // contracts have loaded; submit() selects index 2, so it needs at least three.
        HmHost.await("the networks and a network's contracts", () -> contracts.getCount() == 3);
        return screen;
    }

    /**
     * Fills every field with fixed values and only varies the password, which goes into both the
     * password and its confirmation.
     */
    private static void submit(HmRegistrationActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.txt_reg_email)).setText("ann@example.org");
        ((Spinner) screen.findViewById(R.id.txt_reg_contract)).setSelection(2);
        ((EditText) screen.findViewById(R.id.txt_reg_password)).setText(password);
        ((EditText) screen.findViewById(R.id.txt_reg_password_confirm)).setText(password);
        ((CheckBox) screen.findViewById(R.id.chk_reg_terms)).setChecked(true);
        // Runs any main-thread work still queued by the edits and the spinner selection before the
        // click reads the form.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btn_reg_submit).performClick();
    }

    @Test
    public void registrationCreatesTheAccountSignsInAndDivertsOnceCallPhoneIsGranted() throws Exception {
        HmRegistrationActivity screen = screen();
        // The network comes from the SIM's operator name, and "+447400123456" is shown in national
        // form as "07400 123456".
        assertEquals("Bluebell", ((Spinner) screen.findViewById(R.id.txt_reg_network)).getSelectedItem());
        assertEquals("07400 123456", ((EditText) screen.findViewById(R.id.txt_reg_phone)).getText().toString());

        // "abc" has three characters and gets the length error as a toast; the same screen is then
        // submitted again with a valid password.
        submit(screen, "abc");
        assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.reg_err_password_length)));

        submit(screen, "secret1");
        // Account creation is judged by the saved auth token becoming non-null.
        HmHost.await("the account", () -> HmApplication.prefs().getString("pref_auth_token", null) != null);
        // The server files the account under the international number even though the field shows
        // the national form.
        Accounts.Account account = HmTestServer.server().accounts.byNumber("GB", "+447400123456");
        assertEquals("bluebell", account.networkId);
        // Contract entry 2, chosen in submit(), reaches the server as "contract".
        assertEquals("contract", account.contract);
        // The saved token is the first one the server issued for the account.
        assertEquals(account.tokens.get(0), HmApplication.prefs().getString("pref_auth_token", null));

        // The call-forward page shows itself here by requesting a permission.
        HmHost.await("the call-forward page", () -> shadowOf(screen).getLastRequestedPermission() != null);
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The grant reports the request code 112.
        assertEquals(112, HmHost.grantLastRequest(screen));
        // A one-element array lets the lambda hand back the intent it found, because a lambda may
        // only capture effectively final locals.
        Intent[] call = new Intent[1];
        // getNextStartedActivity consumes started activities in order, so any activity that is not
        // a call is skipped until the call intent turns up.
        HmHost.await("the divert call", () -> (call[0] = shadowOf(screen).getNextStartedActivity()) != null
                && Intent.ACTION_CALL.equals(call[0].getAction()));
        // The access number sits inside the dialled code, and %23 is the percent-encoded '#'.
        assertEquals("tel:**004*" + account.accessNumber + "%23", call[0].getDataString());
    }

    @Test
    public void numberAlreadyRegisteredShowsTheServersError() throws Exception {
        // The existing account is stored in national form while the screen sends the SIM number,
        // so the server must treat both forms as one number for the error to appear.
        HmTestServer.server().accounts.create("GB", "07400123456", "other1");
        HmRegistrationActivity screen = screen();
        submit(screen, "secret1");

        String expected = screen.getString(R.string.reg_err_phone_exists);
        // The null checks cover the dialog existing before its message view does; contentEquals
        // compares against the CharSequence that getText returns.
        HmHost.await("the error", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && expected.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        assertEquals(null, HmApplication.prefs().getString("pref_auth_token", null));
    }
}
