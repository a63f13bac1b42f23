/*
 * Drives the personal details screen against the test server. It covers saving first and last
 * names, a phone change that needs CALL_PHONE and ends in a divert call, a number already held by
 * another account, an empty number, and the support email link. Each test signs in a fresh number
 * through signedIn, which also waits for the supported network list to be cached. It then opens
 * the screen through screen, which in phone mode waits for the network spinner to fill. type and
 * dialogSays are the shared steps for entering text and reading the latest dialog's message.
 */
package com.obbero.messaging.android.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.HmLocalPersistence;
import com.obbero.stubserver.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HmPersonalDetailsActivityTest {

    /** A signed-in user of a GB SIM whose app has the supported networks, as the welcome screen fetches them. */
    private static Accounts.Account signedIn(String number) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The SIM country is set on the shadowed TelephonyManager before signing in. Sign-in and
        // the registration request that follows then see a gb SIM.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
        HmHost.signIn("GB", number, "secret12");
        // The registration request is followed by a wait for the network list's cache file.
        // Screens opened afterwards can then fill their network spinner from it.
        HmCoreService.getInstance().getRegistrationData();
        HmHost.await("the network list cached", () ->
                HmLocalPersistence.readObjectFromFile("supported_network_and_contract_list.cache") != null);
        // Returns the server's own account object, which the tests read after saving to see what
        // reached the server.
        return HmTestServer.server().accounts.byNumber("GB", number);
    }

    private static HmPersonalDetailsActivity screen(boolean nameMode) throws Exception {
        HmPersonalDetailsActivity screen = (HmPersonalDetailsActivity) HmHost.start(new Intent(ApplicationProvider.getApplicationContext(),
                HmPersonalDetailsActivity.class).putExtra(HmPersonalDetailsActivity.INTENT_NAME_MODE, nameMode));
        // Only phone mode has the network spinner. Its entries arrive asynchronously, so the
        // screen is handed over only once at least one entry is there.
        if (!nameMode) {
            Spinner networks = screen.findViewById(R.id.spin_pref_personal_phone_network);
            HmHost.await("the networks", () -> networks.getCount() > 0);
        }
        return screen;
    }

    /** Types into a field and leaves it, which is when the screen re-checks its save button. */
    private static void type(HmPersonalDetailsActivity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        edit.requestFocus();
        edit.setText(text);
        // Moving focus to the main layout takes it off the field. Setting the text alone would
        // leave the field focused.
        screen.findViewById(R.id.mainLayout).requestFocus();
    }

    private static boolean dialogSays(int message) {
        // The null checks come first because no dialog may have been shown yet, or the latest one
        // may lack a standard message view. Either way the await keeps polling. contentEquals is
        // used because getText returns a CharSequence.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ApplicationProvider.getApplicationContext().getString(message).contentEquals(
                        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void namesAreSavedToTheAccount() throws Exception {
        Accounts.Account account = signedIn("07700900201");
        HmPersonalDetailsActivity screen = screen(true);
        type(screen, R.id.etxt_pref_personal_first_name, "Ann");
        type(screen, R.id.etxt_pref_personal_last_name, "Lee");
        // The save button must already be enabled once both name fields have been typed and left.
        assertTrue(screen.findViewById(R.id.btn_personal_save).isEnabled());
        screen.findViewById(R.id.btn_personal_save).performClick();

        String saved = screen.getString(R.string.pref_personal_save_success);
        // The save goes to the server asynchronously, so the success toast is awaited before the
        // account fields are read.
        HmHost.await("the saved answer", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ann", account.firstName);
        assertEquals("Lee", account.lastName);
        // The last name is also kept in the app's shared preferences under pref_last_name.
        assertEquals("Lee", HmApplication.prefs().getString("pref_last_name", null));
    }

    @Test
    public void phoneChangeIsSavedAndDivertsOnceCallPhoneIsGranted() throws Exception {
        Accounts.Account account = signedIn("07700900202");
        HmPersonalDetailsActivity screen = screen(false);
        type(screen, R.id.etxt_pref_personal_phone_number, "07700 900203");
        screen.findViewById(R.id.btn_personal_save).performClick();

        HmHost.await("the call-phone request", () -> shadowOf(screen).getLastRequestedPermission() != null);
        // The server's contract is already payg before the permission is granted. The number
        // change is therefore saved before the divert call is made.
        assertEquals("payg", account.contract);
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The grant is delivered for the screen's last permission request, whose request code is
        // expected to be 114.
        assertEquals(114, HmHost.grantLastRequest(screen));
        // A one-element array lets the lambda hand out the intent it popped. Each poll takes the
        // next started activity, so started intents other than ACTION_CALL are passed over.
        Intent[] call = new Intent[1];
        HmHost.await("the divert call", () -> (call[0] = shadowOf(screen).getNextStartedActivity()) != null
                && Intent.ACTION_CALL.equals(call[0].getAction()));
        // The dialled data is the divert prefix, then the server's access number, then a closing #
        // that the tel: URI percent-encodes as %23. For an access number 4412 this would read
        // tel:**004*4412%23.
        assertEquals("tel:**004*" + account.accessNumber + "%23", call[0].getDataString());
    }

    @Test
    public void numberOfAnotherAccountShowsThePhoneError() throws Exception {
        // The target number belongs to a second account created before this sign-in, so the server
        // refuses the change.
        HmTestServer.server().accounts.create("GB", "07700900205", "other123");
        Accounts.Account account = signedIn("07700900204");
        HmPersonalDetailsActivity screen = screen(false);
        type(screen, R.id.etxt_pref_personal_phone_number, "07700900205");
        screen.findViewById(R.id.btn_personal_save).performClick();

        HmHost.await("the phone error", () -> dialogSays(R.string.pref_personal_save_phone_failed_message));
        // The refused change leaves the contract unset, unlike the accepted change, where it
        // becomes payg.
        assertNull(account.contract);
    }

    @Test
    public void emptyNumberIsCaughtByTheScreen() throws Exception {
        Accounts.Account account = signedIn("07700900206");
        HmPersonalDetailsActivity screen = screen(false);
        ((EditText) screen.findViewById(R.id.etxt_pref_personal_phone_number)).setText(" ");
        screen.findViewById(R.id.btn_personal_save).performClick();

        HmHost.await("the empty-number alert", () -> dialogSays(R.string.pref_personal_phone_changed_alert_empty_message));
        // The short sleep gives any request that might still go out time to reach the server
        // before the contract is checked as unchanged.
        Thread.sleep(200);
        assertNull(account.contract);
    }

    @Test
    public void emailSupportOpensAnEmailToSupport() throws Exception {
        signedIn("07700900207");
        HmPersonalDetailsActivity screen = screen(false);
        screen.findViewById(R.id.txt_pref_personal_note1).performClick();

        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipients are compared as a one-element array holding the support address.
        assertArrayEquals(new String[] {screen.getString(R.string.support_email_address)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
