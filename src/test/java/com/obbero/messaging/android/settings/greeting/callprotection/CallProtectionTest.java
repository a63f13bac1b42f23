/*
 * Tests call protection through the app's real screens and call screening service, checked against
 * the StubServer's state. Each test first calls signedIn, which sets the account's level, its
 * blocked caller and one incoming call on the server before signing in, then opens the blocked
 * caller list. The helpers after it read the fields that signedIn fills. Dialog steps go through
 * dialog and tap, which wait for each dialog to appear and to close, so steps stay in order. Call
 * screening answers are caught by ShadowCallScreening, active only in tests that name it in
 * @Config, and read back through screenCall.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.ParcelableCall;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.callscreen.HmCallScreenService;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.CallProtectionArea;
import com.obbero.stubserver.GreetingArea;
import com.obbero.stubserver.MessageActionArea;
import com.obbero.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

/**
 * Call protection of a signed-in account that has one blocked caller (BLOCKED, who has called once):
 * the blocked caller list and its dialogs, the protection level screen, and the call screening service.
 */
@RunWith(RobolectricTestRunner.class)
public class CallProtectionTest {

    /**
     * Kept in international form; the screening tests dial it as 07700 900111 and still expect a
     * match, so the GB national form must map onto this one.
     */
    private static final String BLOCKED = "+447700900111";

    private StubServer server;
    private Accounts.Account account;
    private HmBlockedCallerListActivity screen;
    private RecyclerView rows;

    /** The account at the level given, with its blocked caller, signed in; then the blocked list. */
    private void signedIn(String level) throws Exception {
        server = HmTestServer.server();
        account = server.accounts.create("GB", "07700900600", "secret1");
        // All server state is set before sign-in, because the sign-in wait below only ends once
        // the app holds this same level.
        server.callProtectionArea.state(account).level = level;
        GreetingArea.CliGreeting blocked = new GreetingArea.CliGreeting();
        blocked.phoneNumber = BLOCKED;
        blocked.greetingUid = GreetingArea.BLOCKED;
        server.greetingArea.state(account).cliGreetings.add(blocked);
        // The blocked caller's one call. It must answer true here, while later tests expect false
        // once the caller is unblocked or protection is off.
        assertTrue(server.callProtectionArea.incomingCall(account, BLOCKED));
        HmApplication.prefs().edit().putString("pref_country_iso", "GB").apply(); // as the sign-in screen keeps it
        HmCoreService.getInstance().signIn("GB", account.number, "secret1");
        HmHost.await("the sign-in", () -> HmApplication.isSignedIn() && level.equals(
                HmApplication.prefs().getString("pref_protection_level", null)));
        screen = (HmBlockedCallerListActivity) HmHost.start(new Intent(ApplicationProvider.getApplicationContext(),
                HmBlockedCallerListActivity.class));
        rows = screen.findViewById(R.id.list_view);
        // The list is used only after its single row, the blocked caller, has loaded.
        HmHost.await("the blocked caller", () -> rows.getAdapter().getItemCount() == 1);
    }

    private static AlertDialog dialog() throws Exception {
        HmHost.await("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waiting for the dialog to close keeps the next dialog() call from finding this same dialog,
     * still showing, as the latest one.
     */
    private static void tap(int button) throws Exception {
        Dialog shown = dialog();
        ((AlertDialog) shown).getButton(button).performClick();
        HmHost.await("the dialog to close", () -> !shown.isShowing());
    }

    /** Types the number into the add box and confirms it, as the keyboard's Done does. */
    private void enter(String number) {
        AutoCompleteTextView box = screen.findViewById(R.id.edit_address);
        box.setText(number);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The shown row of the caller's number. */
    private View row(String number) {
        // A RecyclerView creates its child rows only in layout, so the list is measured and laid
        // out in a 480 by 800 area before its children are searched.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (number.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_contact_phonenumber)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("No row of " + number);
    }

    private List<GreetingArea.CliGreeting> blockedOnServer() {
        return server.greetingArea.state(account).cliGreetings;
    }

    @Test
    public void aNumberIsBlocked() throws Exception {
        signedIn(CallProtectionArea.STANDARD);
        assertEquals("1", ((TextView) screen.findViewById(R.id.calls_blocked_count)).getText().toString());

        // Typed in GB national form with a space; the server is expected to store +447700900222,
        // with the leading 0 replaced by +44 and the space dropped.
        enter("07700 900222");
        // The first dialog's negative button goes on without a spam report, as the last assertion
        // checks, and the second dialog's positive button confirms the block.
        tap(DialogInterface.BUTTON_NEGATIVE);
        tap(DialogInterface.BUTTON_POSITIVE);

        HmHost.await("the new row", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("+447700900222", blockedOnServer().get(1).phoneNumber);
        assertEquals(GreetingArea.BLOCKED, blockedOnServer().get(1).greetingUid);
        assertTrue(server.messageActionArea.spamReports(account).isEmpty());
    }

    @Test
    public void aNumberIsBlockedAndReportedWithTheComment() throws Exception {
        signedIn(CallProtectionArea.STANDARD);

        enter("+447700900333");
        // Here the first dialog's positive button leads to a dialog with a comment box, and that
        // dialog's positive button blocks and reports.
        tap(DialogInterface.BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(R.id.comment)).setText("sells insurance");
        tap(DialogInterface.BUTTON_POSITIVE);

        HmHost.await("the new row", () -> rows.getAdapter().getItemCount() == 2);
        MessageActionArea.SpamReport report = server.messageActionArea.spamReports(account).get(0);
        assertEquals("+447700900333", report.phoneNumber);
        assertEquals("sells insurance", report.comment);
        // The newly blocked number answers true, just as the caller set up in signedIn does.
        assertTrue(server.callProtectionArea.incomingCall(account, "+447700900333"));

        // The reported number's row offers not spam; tapping it and confirming is expected to
        // remove the report from the server.
        TextView spam = row("+447700900333").findViewById(R.id.spam_btn);
        assertEquals(screen.getString(R.string.not_spam), spam.getText().toString());
        spam.performClick();
        tap(DialogInterface.BUTTON_POSITIVE);
        HmHost.await("the report to be taken back", () -> server.messageActionArea.spamReports(account).isEmpty());
    }

    @Test
    public void aCallerIsUnblockedAfterTheConfirmation() throws Exception {
        signedIn(CallProtectionArea.STANDARD);
        // The row and the server entry are expected to go only after the confirming dialog's
        // positive button.
        row(BLOCKED).findViewById(R.id.unblock_btn).performClick();
        tap(DialogInterface.BUTTON_POSITIVE);

        HmHost.await("the row to go", () -> rows.getAdapter().getItemCount() == 0);
        assertTrue(blockedOnServer().isEmpty());
        assertFalse(server.callProtectionArea.incomingCall(account, BLOCKED));
    }

    @Test
    public void theProtectionLevelIsChangedOnTheServer() throws Exception {
        signedIn(CallProtectionArea.STANDARD);
        TextView level = screen.findViewById(R.id.protection_level_description);
        // STANDARD shows the voicemail_call_protection_level text; ADVANCED, further down, shows
        // ringer_call_protection.
        assertEquals(screen.getString(R.string.voicemail_call_protection_level), level.getText().toString());

        screen.findViewById(R.id.protection_level_row).performClick();
        // The level screen is started from the intent the list screen sent, so the list stays open
        // and its description can be checked after the change.
        CallProtectionLevelSettingActivity levels = (CallProtectionLevelSettingActivity) HmHost.start(
                shadowOf(screen).getNextStartedActivity());
        levels.findViewById(R.id.level_advanced).performClick();

        // Both parts must hold together: the server has the new level and the still-open list
        // screen shows its text.
        HmHost.await("the new level", () -> CallProtectionArea.ADVANCED.equals(server.callProtectionArea.state(account).level)
                && screen.getString(R.string.ringer_call_protection).equals(level.getText().toString()));
        levels.findViewById(R.id.level_disabled).performClick();
        HmHost.await("protection off", () -> CallProtectionArea.DISABLED.equals(server.callProtectionArea.state(account).level));
        // With protection DISABLED the server no longer answers true for the blocked caller.
        assertFalse(server.callProtectionArea.incomingCall(account, BLOCKED));
    }

    /** Records the service's answers instead of sending them to telecom, which is not there. */
    @Implements(CallScreeningService.class)
    public static class ShadowCallScreening extends ShadowService {
        /**
         * Static and shared by every screened call, so screenCall clears it before each call and
         * reads the first entry as that call's answer.
         */
        static final List<CallScreeningService.CallResponse> responses = new ArrayList<>();

        @Implementation
        protected void respondToCall(Call.Details details, CallScreeningService.CallResponse response) {
            // Replaces the platform method only in tests that name this shadow in @Config, so each
            // answer is kept for the test to read.
            responses.add(response);
        }
    }

    private static CallScreeningService.CallResponse screenCall(HmCallScreenService service, String number)
            throws Exception {
        ShadowCallScreening.responses.clear();
        // A minimal incoming call whose id is the dialled number and whose handle is that number
        // under the tel scheme.
        service.onScreenCall(Call.Details.createFromParcelableCall(new ParcelableCall.ParcelableCallBuilder()
                .setId(number).setHandle(Uri.fromParts("tel", number, null)).setCannedSmsResponses(List.of())
                .setChildCallIds(List.of()).setConferenceableCallIds(List.of())
                .setCallDirection(Call.Details.DIRECTION_INCOMING).createParcelableCall()));
        HmHost.await("the answer", () -> !ShadowCallScreening.responses.isEmpty());
        return ShadowCallScreening.responses.get(0);
    }

    @Test
    @Config(shadows = ShadowCallScreening.class)
    public void aBlockedCallIsRejectedAndNotifiedAndAnotherPasses() throws Exception {
        signedIn(CallProtectionArea.ADVANCED);
        HmCallScreenService service = Robolectric.buildService(HmCallScreenService.class).create().get();

        // The dialled national form matches BLOCKED, so at ADVANCED the call is both disallowed
        // and rejected.
        CallScreeningService.CallResponse blocked = screenCall(service, "07700 900111");
        assertTrue(blocked.getDisallowCall() && blocked.getRejectCall());
        CallScreeningService.CallResponse other = screenCall(service, "07700 900999");
        assertFalse(other.getDisallowCall() || other.getRejectCall());
        // Exactly one notification is expected, for the rejected call; its title quotes the number
        // as dialled, not the stored international form.
        List<Notification> shown = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(HmApplication.DEFAULT_NOTIFICATION_CHANNEL_ID, shown.get(0).getChannelId());
        assertEquals("Call from 07700 900111 blocked", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    @Config(shadows = ShadowCallScreening.class)
    public void atStandardABlockedCallIsLeftToTheServer() throws Exception {
        signedIn(CallProtectionArea.STANDARD);
        HmCallScreenService service = Robolectric.buildService(HmCallScreenService.class).create().get();

        // At STANDARD the same blocked number is not rejected by the service.
        assertFalse(screenCall(service, "07700 900111").getRejectCall());
    }
}
