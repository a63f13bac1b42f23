/*
 * Exercises the main message list's row actions under Robolectric against the server held by
 * HmTestServer. Each test seeds messages with receive, then starts the app on a tab through
 * startOn or tab, which wait for an exact row count. It then presses swipe buttons, selection
 * actions or menu items and confirms the dialog through answer. Success is judged two ways: the
 * server's message or greeting records change, and the row swaps to the opposite button, e.g.
 * mark-unread after mark-read. The spam tests end on the spam history screen's list, which
 * spamHistory opens and waits for.
 */
package com.obbero.messaging.android.messagelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.spam.SpamHistoryActivity;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.GreetingArea;
import com.obbero.stubserver.MessageActionArea;
import com.obbero.stubserver.MessageArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The actions on the message list's rows (swipe buttons, multi-select, menu), each seen in the list
 * and in the stand-in server's state, and the spam history screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListActionsTest {

    /**
     * Numbers in the "+" form the list displays; receive passes them to the server unchanged.
     */
    private static final String ANNA = "+447700900001";
    private static final String BEN = "+447700900002";
    private static final String CARL = "+447700900003";

    /**
     * Looked up in signIn and passed to every server area the tests read.
     */
    private Accounts.Account account;
    /**
     * Set by startOn or spamHistory; selectionAction and menu act on whichever screen was opened
     * last.
     */
    private FragmentActivity screen;

    @Before
    public void signIn() throws Exception {
        HmHost.signIn("GB", "07700900300", "secret1");
        account = HmTestServer.server().accounts.byNumber("GB", "07700900300");
    }

    private MessageArea.Message receive(String type, String from) {
        // Only voicemails get a text and three bytes of audio; missed calls carry neither. Every
        // message lasts 20 seconds.
        boolean voicemail = MessageArea.VOICEMAIL.equals(type);
        MessageArea.Message message = HmTestServer.server().messageArea.receive(account, type, from, 20,
                voicemail ? "Voicemail from " + from : null, voicemail ? new byte[] {(byte) 0xFF, (byte) 0xFB, 0} : null);
        // Moves the clock on one second after each message, so messages received in a row are
        // spaced in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return message;
    }

    /** Starts the app and returns the list of the tab once it shows the given number of rows. */
    private RecyclerView startOn(int tab, int rows) throws Exception {
        screen = (FragmentActivity) HmHost.startLauncher();
        return tab(tab, rows);
    }

    private RecyclerView tab(int position, int rows) throws Exception {
        Fragment main = screen.getSupportFragmentManager().findFragmentById(R.id.holo_main_fragment_container);
        ((TabLayout) main.requireView().findViewById(R.id.message_list_tab_layout)).getTabAt(position).select();
        // Waits until the page fragment tagged "f" plus the position exists and has a view.
        HmHost.awaitTicking("tab " + position, () -> main.getChildFragmentManager().findFragmentByTag("f" + position) != null
                && main.getChildFragmentManager().findFragmentByTag("f" + position).getView() != null);
        RecyclerView list = main.getChildFragmentManager().findFragmentByTag("f" + position).requireView()
                .findViewById(R.id.message_list_recycler_view);
        // Requires exactly rows attached children, so a tab that still shows a row the test
        // expects gone never matches, and the wait keeps polling.
        HmHost.awaitTicking(rows + " rows", () -> list.getChildCount() == rows);
        return list;
    }

    /** The row that shows the caller's number (null when the list does not show it). */
    private static View row(RecyclerView list, String from) {
        // Searches only the attached children, so a row scrolled out of view reads as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.from_textview);
            if (from.equals(name.getText().toString())) {
                // Returns the whole row item, whose children hold the swipe buttons.
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(RecyclerView list, String from, int button) {
        View row = row(list, from);
        // False when the row is missing. If the row lacks that button id, findViewById gives null
        // and the call throws.
        return row != null && row.findViewById(button).getVisibility() == View.VISIBLE;
    }

    /** Presses a swipe button of the caller's row, which the row shows for its state. */
    private static void press(RecyclerView list, String from, int button) {
        // Asserts the button is visible first, so pressing a button the row hides for its state
        // fails the test.
        assertTrue(shows(list, from, button));
        row(list, from).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the caller's row, as a tap on its avatar does. */
    private static void check(RecyclerView list, String from) {
        // A tap on the avatar toggles the row's check and starts selection mode.
        row(list, from).findViewById(R.id.contact_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog on top. */
    private static void answer(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses an item of the selection's action bar. */
    private void selectionAction(int item) {
        // Searched from the window's decor view, so the item is found even outside the activity's
        // content view. Asserting non-null fails clearly if selection mode never started.
        View view = screen.getWindow().getDecorView().findViewById(item);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int item) {
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        // Asserting the result fails the test when the menu does not handle the item, e.g. when it
        // is hidden or absent.
        assertTrue(bar.getMenu().performIdentifierAction(item, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void markOneReadThenUnread() throws Exception {
        MessageArea.Message anna = receive(MessageArea.VOICEMAIL, ANNA);
        RecyclerView list = startOn(0, 1);

        press(list, ANNA, R.id.btn_mark_as_read);
        // Waits for both the server's flag and the row's button to swap.
        HmHost.awaitTicking("read", () -> anna.readStatus && shows(list, ANNA, R.id.btn_mark_as_unread));

        press(list, ANNA, R.id.btn_mark_as_unread);
        HmHost.awaitTicking("unread", () -> !anna.readStatus && shows(list, ANNA, R.id.btn_mark_as_read));
    }

    @Test
    public void markSelectedReadThenUnread() throws Exception {
        MessageArea.Message anna = receive(MessageArea.VOICEMAIL, ANNA);
        MessageArea.Message ben = receive(MessageArea.MISSED_CALL, BEN);
        RecyclerView list = startOn(0, 2);

        check(list, ANNA);
        check(list, BEN);
        selectionAction(R.id.menu_list_mark_read);
        HmHost.awaitTicking("both read", () -> anna.readStatus && ben.readStatus
                && shows(list, ANNA, R.id.btn_mark_as_unread) && shows(list, BEN, R.id.btn_mark_as_unread));

        // Both rows are checked again for the reverse action.
        check(list, ANNA);
        check(list, BEN);
        selectionAction(R.id.menu_list_mark_unread);
        HmHost.awaitTicking("both unread", () -> !anna.readStatus && !ben.readStatus
                && shows(list, ANNA, R.id.btn_mark_as_read) && shows(list, BEN, R.id.btn_mark_as_read));
    }

    @Test
    public void deleteOne() throws Exception {
        MessageArea.Message anna = receive(MessageArea.VOICEMAIL, ANNA);
        MessageArea.Message ben = receive(MessageArea.VOICEMAIL, BEN);
        RecyclerView list = startOn(0, 2);

        press(list, ANNA, R.id.btn_delete);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Only the confirmed row goes; BEN's stays on the server and in the list.
        HmHost.awaitTicking("one row", () -> list.getChildCount() == 1 && row(list, ANNA) == null);
        assertTrue(anna.deleted);
        assertFalse(ben.deleted);
    }

    @Test
    public void deleteSelected() throws Exception {
        MessageArea.Message anna = receive(MessageArea.VOICEMAIL, ANNA);
        MessageArea.Message ben = receive(MessageArea.MISSED_CALL, BEN);
        MessageArea.Message carl = receive(MessageArea.VOICEMAIL, CARL);
        RecyclerView list = startOn(0, 3);

        check(list, ANNA);
        check(list, BEN);
        selectionAction(R.id.menu_list_delete);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Two of the three rows go, and CARL's row is the one left.
        HmHost.awaitTicking("one row", () -> list.getChildCount() == 1 && row(list, CARL) != null);
        assertTrue(anna.deleted && ben.deleted);
        assertFalse(carl.deleted);
    }

    @Test
    public void deleteAllOfATab() throws Exception {
        MessageArea.Message anna = receive(MessageArea.VOICEMAIL, ANNA);
        MessageArea.Message ben = receive(MessageArea.MISSED_CALL, BEN);
        MessageArea.Message carl = receive(MessageArea.VOICEMAIL, CARL);
        startOn(0, 3);
        // Tab 1 holds only the voicemails, ANNA's and CARL's, so it shows 2 rows.
        RecyclerView voicemails = tab(1, 2);

        // Delete-all acts on the tab shown, so BEN's missed call survives.
        menu(R.id.menu_delete_all);
        answer(DialogInterface.BUTTON_POSITIVE);

        HmHost.awaitTicking("no voicemails", () -> voicemails.getChildCount() == 0);
        assertTrue(anna.deleted && carl.deleted);
        assertFalse(ben.deleted);
        // Back on the all-messages tab, a single row remains, and it is BEN's.
        RecyclerView all = tab(0, 1);
        assertNotNull(row(all, BEN));
    }

    @Test
    public void markAllRead() throws Exception {
        MessageArea.Message anna = receive(MessageArea.VOICEMAIL, ANNA);
        MessageArea.Message ben = receive(MessageArea.MISSED_CALL, BEN);
        // Switched on before the app starts, so the item is present when the menu is built.
        HmApplication.prefs().edit().putBoolean(HmApplication.PREF_FEATURE_MARK_ALL_READ, true).apply();
        RecyclerView list = startOn(0, 2);

        menu(R.id.menu_mark_all_read);
        answer(DialogInterface.BUTTON_POSITIVE);

        HmHost.awaitTicking("both read", () -> anna.readStatus && ben.readStatus
                && shows(list, ANNA, R.id.btn_mark_as_unread) && shows(list, BEN, R.id.btn_mark_as_unread));
    }

    @Test
    public void blockThenUnblockACaller() throws Exception {
        receive(MessageArea.VOICEMAIL, ANNA);
        RecyclerView list = startOn(0, 1);
        GreetingArea.State greetings = HmTestServer.server().greetingArea.state(account);

        press(list, ANNA, R.id.btn_block_report_spam);
        // Negative in the first dialog means block only; the server stores a BLOCKED greeting for
        // ANNA's number.
        answer(DialogInterface.BUTTON_NEGATIVE); // block only
        HmHost.awaitTicking("blocked", () -> shows(list, ANNA, R.id.btn_unblock));
        assertEquals(1, greetings.cliGreetings.size());
        assertEquals(ANNA, greetings.cliGreetings.get(0).phoneNumber);
        assertEquals(GreetingArea.BLOCKED, greetings.cliGreetings.get(0).greetingUid);

        press(list, ANNA, R.id.btn_unblock);
        // Unblocking takes one confirmation and removes the greeting.
        answer(DialogInterface.BUTTON_POSITIVE);
        HmHost.awaitTicking("unblocked", () -> shows(list, ANNA, R.id.btn_block_report_spam));
        assertTrue(greetings.cliGreetings.isEmpty());
    }

    @Test
    public void blockThenUnblockTheWithheldCaller() throws Exception {
        // A null caller is shown as "Withheld" and gets the plain block button.
        receive(MessageArea.VOICEMAIL, null);
        RecyclerView list = startOn(0, 1);
        GreetingArea.State greetings = HmTestServer.server().greetingArea.state(account);

        press(list, "Withheld", R.id.btn_block);
        answer(DialogInterface.BUTTON_POSITIVE);
        HmHost.awaitTicking("blocked", () -> shows(list, "Withheld", R.id.btn_unblock));
        // The server records a withheld caller's block under the number "unknown".
        assertEquals("unknown", greetings.cliGreetings.get(0).phoneNumber);

        press(list, "Withheld", R.id.btn_unblock);
        answer(DialogInterface.BUTTON_POSITIVE);
        HmHost.awaitTicking("unblocked", () -> shows(list, "Withheld", R.id.btn_block));
        assertTrue(greetings.cliGreetings.isEmpty());
    }

    @Test
    public void reportSpamWithAComment() throws Exception {
        MessageArea.Message anna = receive(MessageArea.VOICEMAIL, ANNA);
        receive(MessageArea.VOICEMAIL, BEN);
        RecyclerView list = startOn(0, 2);

        press(list, ANNA, R.id.btn_block_report_spam);
        answer(DialogInterface.BUTTON_POSITIVE); // block and report spam
        // The second dialog asks for a comment to send with the report.
        AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.comment)).setText("Sells boilers");
        answer(DialogInterface.BUTTON_POSITIVE);

        // The reported call leaves the list, so 2 rows become 1 without ANNA's.
        HmHost.awaitTicking("the spam out of the list", () -> list.getChildCount() == 1 && row(list, ANNA) == null);
        assertEquals(MessageActionArea.SPAM, anna.filterTag);
        assertTrue(anna.blocked);
        MessageActionArea.SpamReport report = HmTestServer.server().messageActionArea.spamReports(account).get(0);
        assertEquals(ANNA, report.phoneNumber);
        assertEquals(anna.eventId, report.eventId);
        assertEquals("Sells boilers", report.comment);

        // The spam history now lists ANNA with a not-spam button.
        RecyclerView spam = spamHistory(1);
        assertTrue(shows(spam, ANNA, R.id.btn_not_spam));
    }

    @Test
    public void notSpamInSpamHistory() throws Exception {
        MessageArea.Message anna = receive(MessageArea.VOICEMAIL, ANNA);
        receive(MessageArea.VOICEMAIL, BEN);
        // Set directly on the server, so the list starts with BEN alone: startOn(0, 1).
        anna.filterTag = MessageActionArea.SPAM; // reported from another device
        anna.blocked = true;
        startOn(0, 1);

        RecyclerView spam = spamHistory(1);
        press(spam, ANNA, R.id.btn_not_spam);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Taking the report back empties the history, clears the tag and unblocks the caller.
        HmHost.awaitTicking("the spam history empty", () -> spam.getChildCount() == 0);
        assertNull(anna.filterTag);
        assertFalse(anna.blocked);
    }

    /** Starts the spam history, as the host does, and returns its list once it shows the rows. */
    private RecyclerView spamHistory(int rows) throws Exception {
        // Replaces screen with the spam history, so later helpers act on it.
        screen = (FragmentActivity) HmHost.start(new Intent(HmApplication.getContext(), SpamHistoryActivity.class));
        // Its list sits in a fragment under fragment_container and uses the same recycler id as
        // the main lists.
        RecyclerView list = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .requireView().findViewById(R.id.message_list_recycler_view);
        HmHost.awaitTicking(rows + " spam rows", () -> list.getChildCount() == rows);
        return list;
    }
}
