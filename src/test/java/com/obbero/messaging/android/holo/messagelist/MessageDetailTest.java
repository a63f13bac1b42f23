/*
 * Drives the message detail screen end to end under Robolectric against the server held by
 * HmTestServer. Each test seeds messages through receive, then opens the detail by tapping a row
 * of the list through open, or by tapping a notification. It then presses buttons, menu items and
 * dialog buttons, and waits through HmHost.awaitTicking until the server's records or the screen
 * show the result. The setup signs in and grants features both on the server and in prefs. It also
 * makes ShadowMediaPlayer open only files present in the external storage dir, and records every
 * player it creates in players. The fields screen and detail are set by open, tapNotification or a
 * direct start, and every helper reads them, so one of those must run first.
 */
package com.obbero.messaging.android.holo.messagelist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Data;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.billing.ActivityChooseYourPlan;
import com.obbero.messaging.android.compose.HmComposeActivity;
import com.obbero.messaging.android.contactselector.HmComposeContactSelectorActivity;
import com.obbero.messaging.android.service.push.HmFirebaseMessagingService;
import com.obbero.messaging.android.settings.greeting.HmGreetingListActivity;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreeting;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.DetailArea;
import com.obbero.stubserver.GreetingArea;
import com.obbero.stubserver.MessageActionArea;
import com.obbero.stubserver.MessageArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message detail screen, opened from a row of the message list or from the poll's notification:
 * playback of the audio fetched from the stand-in server, each action of the screen, and a recorded reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    /** The caller's number as the server sends it: digits, no plus. */
    private static final String ANNA = "447700900001";
    /**
     * Same digits-only form as ANNA; open and the row lookups put the "+" in front to match what
     * the list shows.
     */
    private static final String BEN = "447700900002";
    private static final String CAROL = "447700900003";
    /**
     * The bytes the server stores as each voicemail's audio; the fetched file, the shared file's
     * size and the uploaded reply are all compared against them, and their length of five is what
     * the share and reload tests wait for.
     */
    private static final byte[] AUDIO = {(byte) 0xFF, (byte) 0xFB, 0x10, 0x44, 0x55};

    /**
     * The server-side record of the signed-in number, looked up in signIn; tests set its fields
     * directly (email) and hand it to each server area.
     */
    private Accounts.Account account;
    /**
     * Reassigned whenever a detail opens; click, menu, bottomMenu and audioFile all read it, so
     * calling them before a screen is open throws a NullPointerException.
     */
    private MessageDetailActivity screen;
    /**
     * Found by HmMessageDetailFragment.TAG in the screen's fragment manager; getCurrentMessage and
     * the reflective shown() read it.
     */
    private HmMessageDetailFragment detail;
    /**
     * The create listener appends each player's shadow in creation order. CopyOnWriteArrayList
     * means a read inside a polling lambda never fails with a concurrent modification while a new
     * player is added.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    /** The length of the audio the media player finds in a fetched file. */
    private int audioMs = 20000;

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each test starts signed in with this number.
        HmHost.signIn("GB", "07700900300", "secret1");
        account = HmTestServer.server().accounts.byNumber("GB", "07700900300");
        // the plan's features, which settings answers (e.g. after a spam report) carry back
        HmTestServer.server().greetingArea.grantFeature(account, "BlockedCallers");
        // Granted on the server so that settings answers carry these features back on; the prefs
        // below switch them on locally right away.
        HmTestServer.server().greetingArea.grantFeature(account, GreetingArea.FEATURE_CLI_GREETINGS);
        // lockedSmsReplyOffersThePlans later overwrites the SMS reply flag with false to reach the
        // locked path.
        HmApplication.prefs().edit().putBoolean(HmApplication.PREF_FEATURE_BLOCKED_CALLERS, true)
                .putBoolean(HmApplication.PREF_FEATURE_CLI_GREETINGS, true)
                .putBoolean("pref_feature_sms_reply", true).apply();
        // The media player opens a file that is there, and fails as on a device when it is missing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // For each open, the requested data source is compared with every file in the external
        // storage dir by absolute path. A match yields a clip of audioMs length with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // listFiles gives null when the dir is missing or unreadable; the empty-array fallback
            // turns that into "no file" instead of a NullPointerException.
            File[] files = HmApplication.getExternalStorageDir().listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (source.equals(DataSource.toDataSource(file.getAbsolutePath()))) {
                    return new ShadowMediaPlayer.MediaInfo(audioMs, 0);
                }
            }
            // The provider cannot declare a checked exception, so sneaky throws the
            // FileNotFoundException unchecked.
            throw MessageDetailTest.<RuntimeException>sneaky(new FileNotFoundException("no audio file"));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable e) throws T {
        throw (T) e;
    }

    private MessageArea.Message receive(String from, String words, int seconds) {
        // Always a voicemail of the given seconds, with words as its text (null for none) and
        // AUDIO as its audio.
        MessageArea.Message message = HmTestServer.server().messageArea.receive(account, MessageArea.VOICEMAIL,
                from, seconds, words, AUDIO);
        // Moves Robolectric's clock on one second after each message, so receive calls made in a
        // row are spaced in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return message;
    }

    /** Starts the app, taps the caller's row (shown "+" and the number) and returns the detail screen it opens. */
    private void open(String number) throws Exception {
        // Passes a no-op, so nothing arrives between listing and tapping.
        open(number, () -> { });
    }

    /** As open(number), with something arriving once the list has shown the caller. */
    private void open(String number, Runnable listed) throws Exception {
        // The list shows the server's digits with a leading "+": ANNA appears as "+" followed by
        // its twelve digits.
        String from = "+" + number;
        FragmentActivity main = (FragmentActivity) HmHost.startLauncher();
        Fragment list = allMessages(main);
        // listed runs only after the row is visible, so whatever it delivers arrives while the
        // list is showing, before the tap.
        HmHost.awaitTicking("the row", () -> row(list, from) != null);
        listed.run();
        // The row is looked up again after listed, because that work may have rebound the list's
        // views.
        View row = row(list, from);
        // row() returns the caller's name TextView, not the clickable item, so this climbs parents
        // until one has a click listener. If none has one, getParent eventually fails the cast or
        // gives null.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The click starts the detail; the cast fails the test if any other screen opened.
        screen = (MessageDetailActivity) HmHost.follow(main);
        detail = (HmMessageDetailFragment) screen.getSupportFragmentManager().findFragmentByTag(HmMessageDetailFragment.TAG);
        // Waits for both the getter and the private field behind shown(), so the controls have a
        // message to act on before any test presses them.
        HmHost.awaitTicking("the message", () -> detail.getCurrentMessage() != null && shown() != null);
    }

    /** The main screen's lists, on the tab of all messages. */
    private static Fragment allMessages(FragmentActivity main) {
        // Selects the first tab on every call, so row() always searches the all-messages tab
        // tagged "f0".
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.holo_main_fragment_container);
        ((TabLayout) list.requireView().findViewById(R.id.message_list_tab_layout)).getTabAt(0).select();
        return list;
    }

    private static View row(Fragment list, String from) {
        // "f" plus the item id is the tag ViewPager2's FragmentStateAdapter gives its page
        // fragments; "f0" is the first tab.
        Fragment tab = list.getChildFragmentManager().findFragmentByTag("f0");
        // Null while the tab fragment or its view is not created yet, so a polling wait keeps
        // trying instead of failing.
        if (tab == null || tab.getView() == null) {
            return null;
        }
        RecyclerView rows = tab.requireView().findViewById(R.id.message_list_recycler_view);
        // Only the RecyclerView's attached children are searched, so a row scrolled out of view
        // reads as absent.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.from_textview);
            if (from.equals(name.getText().toString())) {
                // Returns the name view itself; open and the withheld check climb from it to the
                // row they need.
                return name;
            }
        }
        return null;
    }

    /** The message the screen's controls act on, as the fragment holds it from the database. */
    private Object shown() {
        // The private field is read because getCurrentMessage alone does not show the controls'
        // own copy has loaded. If the field is ever renamed, the reflection error becomes an
        // AssertionError rather than a silent null.
        try {
            Field current = HmMessageDetailFragment.class.getDeclaredField("currentMessage");
            current.setAccessible(true);
            return current.get(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private File audioFile() {
        // Named by the current message's filename inside the external storage dir; the file exists
        // only after the audio is fetched.
        return new File(HmApplication.getExternalStorageDir(), detail.getCurrentMessage().filename);
    }

    private void click(int id) {
        // Asserts the control is enabled first, so a disabled button fails the test instead of the
        // click doing nothing.
        assertTrue(screen.findViewById(id).isEnabled());
        screen.findViewById(id).performClick();
        idle();
    }

    /** An item of the screen's action bar menu (overflow and "more" included). */
    private void menu(int item) {
        // appcompat's action_bar id. performIdentifierAction also reaches items folded into the
        // overflow or into a submenu.
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** An item of the detail's bottom toolbar. */
    private void bottomMenu(int item) {
        // The detail's own toolbar at the bottom, holding paging, share and email items.
        Toolbar bar = screen.findViewById(R.id.detail_toolbar);
        bar.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static void answer(int which) {
        // Idles first, so a dialog shown by a posted task exists before it is looked up.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Screens show either AppCompat or framework dialogs, and the two have no common
        // getButton, so each is cast separately. With no dialog at all, the else branch casts null
        // and getButton throws.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    private static void idle() {
        // Runs every task due now on the main looper, without moving the clock; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowMediaPlayer.State playerState() {
        // The newest player, since each new playback or reload creates its own. It is null before
        // any player exists, so state waits compare false rather than throw.
        return players.isEmpty() ? null : players.get(players.size() - 1).getState();
    }

    @Test
    public void aCallPolledInTheBackgroundIsListedOnReturnAndItsNotificationOpensIt() throws Exception {
        // Received before launch, so the first load of the list shows it.
        receive(ANNA, "Call me back", 20);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Built from the launcher intent through an ActivityController, so the test can pause,
        // stop and restart the activity itself.
        ActivityController<HmHoloMainActivity> main = Robolectric.buildActivity(HmHoloMainActivity.class, launch).setup();
        Fragment list = allMessages(main.get());
        HmHost.awaitTicking("the voicemail", () -> row(list, "+" + ANNA) != null);
        // A missed call with no number, received while the app is in the foreground; the list
        // names it "Withheld".
        HmTestServer.server().messageArea.receive(account, MessageArea.MISSED_CALL, null, 0, null, null);
        // BEN's call is received only after this, so the poll below is what finds it.
        main.pause().stop(); // in the background
        MessageArea.Message call = HmTestServer.server().messageArea.receive(account, MessageArea.MISSED_CALL, BEN, 0, null, null);

        // Runs the background poll now instead of waiting for the alarm.
        HmApplication.startNotificationAlarm(main.get(), false);

        NotificationManager notifications = main.get().getSystemService(NotificationManager.class);
        // Waits until the poll has posted at least one notification.
        HmHost.awaitWithNetwork("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // Brings the app back to the foreground, so the list reloads and shows BEN's call and the
        // withheld one.
        main.restart().resume();
        // the withheld call named as the screen's own load names it
        HmHost.awaitTicking("the calls listed", () -> row(list, "+" + BEN) != null && row(list, "Withheld") != null);
        View withheld = row(list, "Withheld");
        // Climbs from the name view to the ancestor that holds the swipe buttons, i.e. the row
        // item.
        while (withheld.findViewById(R.id.btn_block) == null) {
            withheld = (View) withheld.getParent();
        }
        // A withheld caller gets the plain block button, without the report-spam variant.
        assertEquals(View.VISIBLE, withheld.findViewById(R.id.btn_block).getVisibility());
        assertNotEquals(View.VISIBLE, withheld.findViewById(R.id.btn_block_report_spam).getVisibility());
        // The notification opens BEN's call, the only one received in the background.
        assertEquals(call.eventId, tapNotification(notifications).Id);

        // a call tagged spam opens on the spam list, which alone holds it
        MessageArea.Message spam = HmTestServer.server().messageArea.receive(account, MessageArea.MISSED_CALL, CAROL, 0, null, null);
        // Tagged and blocked directly on the server's record, before the next poll reads it.
        spam.filterTag = MessageActionArea.SPAM;
        spam.blocked = true;
        HmApplication.startNotificationAlarm(main.get(), false);
        // Waits until the first notification in the list is titled with CAROL's number, so
        // tapNotification opens this call and not BEN's.
        HmHost.awaitWithNetwork("the spam call's notification", () -> ("+" + CAROL).equals(shadowOf(notifications)
                .getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        assertEquals(spam.eventId, tapNotification(notifications).Id);
    }

    /** Taps the newest notification as the user would, and returns the message that the detail shows. */
    private HmXMLMessage tapNotification(NotificationManager notifications) throws Exception {
        // The first posted notification in the shadow's list.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The saved intent is what the notification's PendingIntent would launch. HmHost starts
        // it, and follow yields the detail screen it leads to.
        screen = (MessageDetailActivity) HmHost.follow(HmHost.start(shadowOf(notification.contentIntent).getSavedIntent()));
        detail = (HmMessageDetailFragment) screen.getSupportFragmentManager().findFragmentByTag(HmMessageDetailFragment.TAG);
        HmHost.awaitTicking("the notified message", () -> detail.getCurrentMessage() != null);
        return detail.getCurrentMessage();
    }

    @Test
    public void playFetchesTheAudioThenPlaysAndPauses() throws Exception {
        MessageArea.Message anna = receive(ANNA, null, 20);
        open(ANNA);
        // Opening the detail fetches nothing, so the first press of play must download the file.
        assertFalse(audioFile().exists());

        click(R.id.detail_play_btn);

        HmHost.awaitTicking("playing", () -> playerState() == ShadowMediaPlayer.State.STARTED);
        assertArrayEquals(AUDIO, Files.readAllBytes(audioFile().toPath()));
        // The storage dir the helpers read is the external cache dir.
        assertEquals(HmApplication.getContext().getExternalCacheDir(), audioFile().getParentFile());
        // Playing marks the message read on the server.
        HmHost.awaitTicking("read", () -> anna.readStatus);

        // A second press of the same button pauses the running player.
        click(R.id.detail_play_btn);
        HmHost.awaitTicking("paused", () -> playerState() == ShadowMediaPlayer.State.PAUSED);
    }

    @Test
    public void seekInALongMessageAndSwitchTheSpeaker() throws Exception {
        // Both values are one hour: 3,600,000 ms for the player, 3600 s on the server.
        audioMs = 3600_000;
        receive(ANNA, null, 3600);
        open(ANNA);
        click(R.id.detail_play_btn);
        HmHost.awaitTicking("playing", () -> playerState() == ShadowMediaPlayer.State.STARTED);

        SeekBar bar = screen.findViewById(R.id.detail_seekbar);
        // Calls the listener directly, as a user drag (fromUser true) to progress 750. The wait
        // accepts any position from 2,700,000 ms, which is 750/1000 of 3,600,000.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 750, true);
        HmHost.awaitTicking("the seek", () -> players.get(players.size() - 1).getCurrentPositionRaw() >= 2_700_000);

        ((android.widget.ToggleButton) screen.findViewById(R.id.detail_speaker_btn)).setChecked(true);
        // The loudspeaker must switch the screen's volume stream and the player's stream to music
        // while playback keeps running.
        HmHost.awaitTicking("the loudspeaker", () -> screen.getVolumeControlStream() == AudioManager.STREAM_MUSIC
                && playerState() == ShadowMediaPlayer.State.STARTED
                && players.get(players.size() - 1).getTheAudioStreamType() == AudioManager.STREAM_MUSIC);
        ((android.widget.ToggleButton) screen.findViewById(R.id.detail_speaker_btn)).setChecked(false);
        // Turning the toggle off must go back to the voice-call stream on both.
        HmHost.awaitTicking("the earpiece", () -> screen.getVolumeControlStream() == AudioManager.STREAM_VOICE_CALL
                && players.get(players.size() - 1).getTheAudioStreamType() == AudioManager.STREAM_VOICE_CALL);
    }

    @Test
    public void markReadThenUnread() throws Exception {
        MessageArea.Message anna = receive(ANNA, null, 20);
        open(ANNA);

        menu(R.id.menu_toggle_status);
        // Status 1 is the local message's read state; both it and the server's flag must change.
        HmHost.awaitTicking("read", () -> anna.readStatus && detail.getCurrentMessage().Status == 1);
        menu(R.id.menu_toggle_status);
        HmHost.awaitTicking("unread", () -> !anna.readStatus);
    }

    @Test
    public void deleteAfterConfirming() throws Exception {
        MessageArea.Message anna = receive(ANNA, "Call me back", 20);
        open(ANNA);

        click(R.id.detail_delete_btn);
        answer(DialogInterface.BUTTON_POSITIVE);

        HmHost.awaitTicking("deleted", () -> anna.deleted);
        // After a confirmed delete the screen closes itself.
        HmHost.awaitTicking("the screen closed", () -> screen.isFinishing());
    }

    @Test
    public void deleteAfterPagingActsOnTheMessageShown() throws Exception {
        MessageArea.Message anna = receive(ANNA, "Call me back", 20);
        MessageArea.Message ben = receive(BEN, "Ring me", 20);
        open(ANNA);
        // the two may arrive in the same millisecond, so either may be listed first
        boolean first = ((ViewPager2) screen.findViewById(R.id.detail_pager)).getCurrentItem() == 0;
        bottomMenu(first ? R.id.menu_next_item : R.id.menu_previous_item);
        // Paging to BEN marks his message read, so the toggle after it makes it unread again.
        HmHost.awaitTicking("Ben's page, read", () -> BEN.equals(detail.getCurrentMessage().ContactTel)
                && ben.readStatus && detail.getCurrentMessage().Status == 1);
        menu(R.id.menu_toggle_status);
        // The toggle acts on the paged message, not the one the screen opened with.
        HmHost.awaitTicking("unread", () -> !ben.readStatus && detail.getCurrentMessage().Status != 1);

        click(R.id.detail_delete_btn);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Waits for either deletion and then asserts which one, so deleting the wrong message
        // fails clearly instead of timing out.
        HmHost.awaitTicking("deleted", () -> anna.deleted || ben.deleted);
        assertTrue(ben.deleted);
        assertFalse(anna.deleted);
    }

    @Test
    public void callBackAsksForThePermissionThenCalls() throws Exception {
        receive(ANNA, "Call me back", 20);
        open(ANNA);

        click(R.id.detail_call_btn);
        // The first press only asks for CALL_PHONE; no call starts yet.
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // Granting the request lets the screen go on with the call it held back.
        HmHost.grantLastRequest(screen);
        idle();

        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number carries the "+" the server's digits lack.
        assertEquals(Uri.parse("tel:+" + ANNA), call.getData());
    }

    @Test
    public void lockedSmsReplyOffersThePlans() throws Exception {
        // Overrides the true set in signIn before the screen opens.
        HmApplication.prefs().edit().putBoolean("pref_feature_sms_reply", false).apply();
        receive(ANNA, "Text me", 20);
        open(ANNA);

        click(R.id.detail_send_sms_btn);
        // The dialog's positive button leads to the plan chooser.
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ActivityChooseYourPlan.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsReply() throws Exception {
        receive(ANNA, "Text me", 20);
        open(ANNA);

        click(R.id.detail_send_sms_btn);

        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the caller's number in "+" form.
        assertEquals(Uri.parse("smsto:+" + ANNA), sms.getData());
    }

    @Test
    public void shareTheAudioThroughTheFileProvider() throws Exception {
        receive(ANNA, "Call me back", 20);
        open(ANNA);

        // The first share finds no file and starts a fetch; the second share, made once the file
        // is complete, starts the chooser.
        bottomMenu(R.id.menu_share_other); // the audio is not here yet: it is fetched
        HmHost.awaitTicking("the audio file", () -> audioFile().exists() && audioFile().length() == AUDIO.length);
        bottomMenu(R.id.menu_share_other);

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri audio = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority of the app's content provider, which grants read access through the flag
        // checked next.
        assertEquals("com.obbero.messaging.android.provider", audio.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the shared URI must report the cached file's name and its size of five bytes.
        try (Cursor file = screen.getContentResolver().query(audio, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(audioFile().getName(), file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(AUDIO.length, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void reloadFetchesTheAudioAgain() throws Exception {
        receive(ANNA, "Call me back", 20);
        open(ANNA);
        // Replaces the fetched audio with one byte, so a length of five afterwards proves reload
        // fetched it again.
        try (FileOutputStream broken = new FileOutputStream(audioFile())) {
            broken.write(1);
        }

        menu(R.id.menu_reload_message);

        HmHost.awaitTicking("the audio again", () -> audioFile().length() == AUDIO.length);
    }

    @Test
    public void copyToAVerifiedEmail() throws Exception {
        MessageArea.Message anna = receive(ANNA, "Call me back", 20);
        // Marking the email verified on the server makes the copy go straight out; the next test
        // skips this step.
        account.email = "me@example.com";
        HmTestServer.server().detailArea.verifyEmail(account);
        open(ANNA);

        bottomMenu(R.id.menu_send_to_email);

        List<DetailArea.EmailCopy> copies = HmTestServer.server().detailArea.copies(account);
        HmHost.awaitTicking("the copy", () -> copies.size() == 1);
        // The copy names the opened message and the account's address.
        assertEquals(anna.eventId, copies.get(0).eventId);
        assertEquals("me@example.com", copies.get(0).email);
        HmHost.awaitTicking("the toast", () -> screen.getString(R.string.copy_to_email_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void copyToAnUnverifiedEmailOffersToVerifyIt() throws Exception {
        receive(ANNA, "Call me back", 20);
        account.email = "me@example.com";
        open(ANNA);

        bottomMenu(R.id.menu_send_to_email);

        HmHost.awaitTicking("the dialog", () -> {
            // Each poll lets one second of looper time pass, so a dialog posted with a delay gets
            // shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.message) != null
                    && screen.getString(R.string.copy_to_email_not_verified_message)
                    .equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        });
        // Nothing is copied while the address is unverified.
        assertTrue(HmTestServer.server().detailArea.copies(account).isEmpty());

        answer(DialogInterface.BUTTON_POSITIVE); // Verify
        // Pressing Verify makes the server record one verification mail to the account's address.
        HmHost.awaitTicking("the verification mail", () -> List.of("me@example.com")
                .equals(HmTestServer.server().settingsArea.verificationMails.get(account.userId)));
    }

    @Test
    public void blockThenUnblock() throws Exception {
        receive(ANNA, "Call me back", 20);
        open(ANNA);
        GreetingArea.State greetings = HmTestServer.server().greetingArea.state(account);

        // The first dialog chooses between report-spam and block only; the second confirms.
        menu(R.id.menu_blocked_caller);
        answer(DialogInterface.BUTTON_NEGATIVE); // block only
        answer(DialogInterface.BUTTON_POSITIVE);
        HmHost.awaitTicking("blocked", () -> greetings.cliGreetings.size() == 1 && detail.getCurrentMessage().blocked);
        // Blocking is stored on the server as a per-caller greeting with the BLOCKED uid.
        assertEquals(GreetingArea.BLOCKED, greetings.cliGreetings.get(0).greetingUid);

        menu(R.id.menu_blocked_caller);
        // Unblocking needs a single confirmation, and it removes the greeting.
        answer(DialogInterface.BUTTON_POSITIVE);
        HmHost.awaitTicking("unblocked", () -> greetings.cliGreetings.isEmpty() && !detail.getCurrentMessage().blocked);
    }

    @Test
    public void reportSpamThenNotSpam() throws Exception {
        MessageArea.Message anna = receive(ANNA, "Cheap boilers", 20);
        open(ANNA);
        // Kept to reopen the same message later from the spam list.
        HmXMLMessage opened = detail.getCurrentMessage();

        menu(R.id.menu_blocked_caller);
        answer(DialogInterface.BUTTON_POSITIVE); // block and report spam
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment)).setText("Sells boilers");
        answer(DialogInterface.BUTTON_POSITIVE);
        HmHost.awaitTicking("reported", () -> MessageActionArea.SPAM.equals(anna.filterTag) && anna.blocked);
        assertEquals("Sells boilers", HmTestServer.server().messageActionArea.spamReports(account).get(0).comment);

        // the spam is shown from the spam list, where it can be taken back
        screen.finish();
        // A fresh detail opened with the SPAM list type, as the spam list would open it.
        screen = (MessageDetailActivity) HmHost.start(MessageDetailActivity.newIntent(HmApplication.getContext(),
                opened, com.obbero.messaging.android.messagelist.MessageListType.SPAM));
        detail = (HmMessageDetailFragment) screen.getSupportFragmentManager().findFragmentByTag(HmMessageDetailFragment.TAG);
        // Waits until the loaded message reports isSpam, so the same menu item offers "not spam"
        // instead of blocking.
        HmHost.awaitTicking("the spam", () -> shown() != null && detail.getCurrentMessage() != null && detail.getCurrentMessage().isSpam());
        menu(R.id.menu_blocked_caller);
        answer(DialogInterface.BUTTON_POSITIVE);
        HmHost.awaitTicking("not spam", () -> anna.filterTag == null && !anna.blocked);
    }

    @Test
    public void greetingForTheCaller() throws Exception {
        receive(ANNA, "Call me back", 20);
        open(ANNA);
        GreetingArea.State greetings = HmTestServer.server().greetingArea.state(account);

        click(R.id.detail_greeting_btn);

        // Pressing the greeting button opens the greeting list for a choice.
        Intent select = shadowOf(screen).getNextStartedActivity();
        assertEquals(HmGreetingListActivity.class.getName(), select.getComponent().getClassName());
        // The result is built as the greeting list would return it. It hands back the contact
        // extra the screen sent, so the greeting is tied to that caller.
        HmGreeting greeting = new HmGreeting();
        greeting.UID = GreetingArea.WITH_NAME;
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, new Intent()
                .putExtra("com.obbero.messaging.android.settings.greetings.greeting", greeting)
                .putExtra("com.obbero.messaging.android.settings.greeting.contact",
                        select.getSerializableExtra("com.obbero.messaging.android.settings.greeting.contact")));

        HmHost.awaitTicking("the caller's greeting", () -> greetings.cliGreetings.size() == 1);
        assertEquals(GreetingArea.WITH_NAME, greetings.cliGreetings.get(0).greetingUid);
        // The greeting is stored for the caller's number in "+" form.
        assertEquals("+" + ANNA, greetings.cliGreetings.get(0).phoneNumber);
    }

    @Test
    public void aRecordedReplyReachesTheServer() throws Exception {
        MessageArea.Message anna = receive(ANNA, "Call me back", 20);
        // the service's push of the voicemail names the caller, a subscriber with an email address
        open(ANNA, () -> Robolectric.buildService(HmFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app@push").setData(Map.of("EventId", anna.eventId,
                        "EventType", "MESSAGE", "PhoneNumber", ANNA, "DisplayPhoneNumber", "+" + ANNA,
                        "EventTimestamp", String.valueOf(anna.eventTimestamp), "Duration", "20", "MessageText", "Call me back",
                        "name", "Anna", "email", "anna@example.com", "subscriber", "true")).build()));
        // The detail must pick up the address from the push before the reply is recorded.
        HmHost.awaitTicking("the sender's address", () -> "anna@example.com".equals(detail.getCurrentMessage().ContactEmail));

        // Opens the compose screen for a recorded reply to this caller.
        click(R.id.detail_hullo_btn);
        Activity compose = HmHost.follow(screen);
        assertEquals(HmComposeActivity.class, compose.getClass());

        // The first press starts recording and the second stops it; each is idled so the
        // recorder's state settles.
        compose.findViewById(R.id.record_button).performClick();
        idle();
        compose.findViewById(R.id.record_button).performClick();
        idle();
        File recording = newestRecording(compose);
        // Fills the recording with AUDIO, so the upload can be compared byte for byte below.
        Files.write(recording.toPath(), AUDIO); // what the microphone gave
        // Clicks compose's menu item with id 1; the wait that follows expects a send and the
        // screen closing.
        shadowOf(compose).clickMenuItem(1);

        List<DetailArea.Hullo> sent = HmTestServer.server().detailArea.hullos(account);
        // Waits for one upload and for compose to finish, since the reply is checked only once
        // both happen.
        HmHost.awaitTicking("the reply", () -> sent.size() == 1 && compose.isFinishing());
        assertArrayEquals(AUDIO, sent.get(0).audio);
        assertEquals(List.of("anna@example.com"), sent.get(0).recipientEmails);
    }

    @Test
    public void composePicksARecipientAmongTheContacts() throws Exception {
        // Rows served for any query on Data.CONTENT_URI through the shadow content resolver.
        RoboCursor contacts = new RoboCursor(); // the device's contacts with an email address
        contacts.setColumnNames(List.of(Data.CONTACT_ID, Email.DATA, Data.MIMETYPE, Data.DISPLAY_NAME, Data.PHOTO_ID));
        contacts.setResults(new Object[][] {{7L, "ben@example.com", Email.CONTENT_ITEM_TYPE, "Ben Jones", 0L}});
        shadowOf(HmApplication.getContext().getContentResolver()).setCursor(Data.CONTENT_URI, contacts);
        // The contacts permission is granted up front, so the selector can read these rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity compose = HmHost.start(new Intent(HmApplication.getContext(), HmComposeActivity.class));

        // Tapping the address bar opens the contact selector.
        compose.findViewById(R.id.address_bar).performClick();

        Activity selector = HmHost.follow(compose);
        assertEquals(HmComposeContactSelectorActivity.class, selector.getClass());
        // The contact's display name must appear among the selector's texts.
        assertTrue(HmHost.texts(selector).contains("Ben Jones"));
    }

    private static File newestRecording(Activity compose) {
        // Scans compose's cache dir for .3gp files and keeps the one modified latest. With >=, a
        // tie goes to the file listed later. The test fails when there is none.
        File newest = null;
        File[] files = compose.getCacheDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".3gp") && (newest == null || file.lastModified() >= newest.lastModified())) {
                newest = file;
            }
        }
        assertNotNull("a recording", newest);
        return newest;
    }
}
