/*
 * Drives the message-list screen under Robolectric against the test server's message area. Each
 * test signs in, places voicemails or missed calls on the server through receive, launches the
 * app, selects a tab and waits for its list to show the expected rows. Rows are read by walking
 * each visible RecyclerView child and joining its visible texts, so assertions match on substrings
 * of that joined text. Refresh is driven with synthetic touch events plus hand-drawn frames, and
 * the poll through the notification alarm. Other tests cover search behind its feature flag, the
 * avatar drawable, the empty text, the contacts permission request and the service's direct
 * refresh into the message manager.
 */
package com.obbero.messaging.android.messagelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmMessageListManager;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.MessageArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The message list of a signed-in start, fed from the stand-in server's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    /**
     * Used as message transcriptions and as the text that picks a row out of the joined row
     * strings.
     */
    private static final String BOILER = "Call me back about the boiler";
    private static final String PARCEL = "Your parcel is at the depot";

    /**
     * Set in signIn and used by receive, so messages land in the account the app is signed into.
     */
    private Accounts.Account account;

    /** Each test signs in on an empty database (HmTestServer drops the last test's), as a fresh install would. */
    @Before
    public void signIn() throws Exception {
        HmHost.signIn("GB", "07700900300", "secret1");
        // The server's record for the same number, so the messages placed by receive are the ones
        // this sign-in can fetch.
        account = HmTestServer.server().accounts.byNumber("GB", "07700900300");
        // the settings the sign-in answered are stored after its token
        HmHost.awaitTicking("the sign-in's settings", () -> HmApplication.prefs().contains(HmApplication.PREF_VOICEMAIL_MISSED_CALLS));
    }

    /**
     * A null words value places a message with neither transcription nor byte payload, as the
     * missed calls here do; the emulated clock then moves a second on, so messages placed one
     * after another are a second apart on that clock.
     */
    private MessageArea.Message receive(String type, String from, String words) {
        MessageArea.Message message = HmTestServer.server().messageArea.receive(account, type, from, 20,
                words, words == null ? null : new byte[] {(byte) 0xFF, (byte) 0xFB, 0x10, 0});
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return message;
    }

    /**
     * The launcher is expected to be a FragmentActivity, since tab looks up its fragments through
     * the support fragment manager.
     */
    private static FragmentActivity start() throws Exception {
        return (FragmentActivity) HmHost.startLauncher();
    }

    /** Selects the tab and returns its list once it has loaded. */
    private static View tab(FragmentActivity screen, int position) throws Exception {
        // Tab pages are child fragments tagged "f" plus their position, and selecting a tab
        // creates them later, so the wait needs both the fragment and its view before the list is
        // returned.
        Fragment main = screen.getSupportFragmentManager().findFragmentById(R.id.holo_main_fragment_container);
        ((TabLayout) main.requireView().findViewById(R.id.message_list_tab_layout)).getTabAt(position).select();
        HmHost.awaitTicking("tab " + position, () -> main.getChildFragmentManager().findFragmentByTag("f" + position) != null
                && main.getChildFragmentManager().findFragmentByTag("f" + position).getView() != null);
        return main.getChildFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    /** The texts of each row the list shows, one string a row. */
    private static List<String> rows(View list) {
        // Only the children the RecyclerView has laid out are counted, so rows outside its visible
        // area are not in the result.
        RecyclerView recycler = list.findViewById(R.id.message_list_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // A row with visible texts A and B becomes "A|B|"; a row with no visible text becomes
            // "".
            StringBuilder text = new StringBuilder();
            collect(recycler.getChildAt(i), text);
            rows.add(text.toString());
        }
        return rows;
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, so hidden labels
     * never reach the row text.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Counts rows containing the text, not occurrences: a text appearing twice in one row still
     * adds one.
     */
    private static int count(List<String> rows, String text) {
        int count = 0;
        for (String row : rows) {
            count += row.contains(text) ? 1 : 0;
        }
        return count;
    }

    /** Drags the list down from its top and lets go, as a finger pulling to refresh. */
    private static void pull(View list) {
        // Four events 20 ms apart at the horizontal centre: down at y 10, moves to 40 and 200, up
        // at 400, a 390-pixel drag starting near the top.
        View swipe = list.findViewById(R.id.swipe_refresh_layout);
        long down = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 200, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, swipe.getWidth() / 2f, ys[i], 0));
        }
    }

    /**
     * Draws a frame of the screen at the clock's time, as a device does on each vsync (the pull's
     * spinner animation ends, and the refresh starts, in a drawn frame); Robolectric draws none.
     */
    private static boolean frame(View screen) {
        // The drawing time in the view's attach info is set to the emulated clock, so animations
        // timed against it see time move as the clock is advanced; a missing field fails the test
        // instead of being ignored.
        try {
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(screen);
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(info, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The frame goes into a throwaway bitmap the size of the screen; only the side effects of
        // drawing matter.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Always true, so it can lead a wait condition and draw one frame on every check before
        // the rest is evaluated.
        return true;
    }

    @Test
    public void messagesShowInTheirTabs() throws Exception {
        // The missed call has no transcription, so its row is found by the caller's number
        // instead.
        receive(MessageArea.VOICEMAIL, "+447700900001", BOILER);
        receive(MessageArea.MISSED_CALL, "+447700900002", null);
        FragmentActivity screen = start();

        // Tab 0 shows both kinds, tab 1 only the voicemail, tab 2 only the missed call; each size
        // check proves the other kind is absent.
        View all = tab(screen, 0);
        HmHost.awaitTicking("both rows", () -> rows(all).size() == 2);
        assertEquals(1, count(rows(all), BOILER));
        assertEquals(1, count(rows(all), "+447700900002"));

        View voicemails = tab(screen, 1);
        HmHost.awaitTicking("the voicemail", () -> count(rows(voicemails), BOILER) == 1);
        assertEquals(1, rows(voicemails).size());

        View missedCalls = tab(screen, 2);
        HmHost.awaitTicking("the missed call", () -> count(rows(missedCalls), "+447700900002") == 1);
        assertEquals(1, rows(missedCalls).size());
    }

    @Test
    public void refreshBringsANewlyArrivedMessage() throws Exception {
        receive(MessageArea.VOICEMAIL, "+447700900001", BOILER);
        FragmentActivity screen = start();
        View all = tab(screen, 0);
        HmHost.awaitTicking("the first row", () -> rows(all).size() == 1);

        // Placed after the list has loaded, so only the pull can bring it in.
        receive(MessageArea.VOICEMAIL, "+447700900003", PARCEL);
        pull(all);

        // The whole window is drawn, so the spinner inside the list is drawn along with it.
        View decor = screen.getWindow().getDecorView();
        HmHost.awaitTicking("the new row", () -> frame(decor) && count(rows(all), PARCEL) == 1);
        assertEquals(2, rows(all).size());
    }

    @Test
    public void thePollBringsANewlyArrivedMessage() throws Exception {
        FragmentActivity screen = start();
        View all = tab(screen, 0);
        // Placed after the tab has loaded, so only a later fetch started by the alarm can show it.
        receive(MessageArea.VOICEMAIL, "+447700900003", PARCEL);

        HmApplication.startNotificationAlarm(screen, false);

        HmHost.awaitWithNetwork("the new row", () -> count(rows(all), PARCEL) == 1);
    }

    @Test
    public void theContactsPermissionGrantedMeanwhileIsNotAskedFor() throws Exception {
        FragmentActivity screen = start();
        // Granted after launch and before any request is shown, then three seconds of main-looper
        // time pass; no request may have been made.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertNull(shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void aBareNumbersRowShowsAColouredAvatar() throws Exception {
        // With no name for the number, the row shows a generated avatar: a coloured layer with a
        // wrapped mark drawn over it at index 1.
        receive(MessageArea.MISSED_CALL, "+447700900002", null);
        View all = tab(start(), 0);
        HmHost.awaitTicking("the row", () -> rows(all).size() == 1);

        // the white mark lies on the coloured circle, smaller than it, so the colour shows around it
        LayerDrawable avatar = (LayerDrawable) ((ImageView) all.findViewById(R.id.contact_imageview)).getDrawable();
        Drawable mark = ((DrawableWrapper) avatar.getDrawable(1)).getDrawable();
        // Less than half the avatar's width, so a ring of colour is left visible around the mark.
        assertTrue(mark.getBounds().width() < avatar.getBounds().width() / 2);
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        receive(MessageArea.VOICEMAIL, "+447700900001", BOILER);
        receive(MessageArea.VOICEMAIL, "+447700900003", PARCEL);
        // The flag is set before launch, since search asserts that the menu item is visible.
        HmApplication.prefs().edit().putBoolean(HmApplication.PREF_FEATURE_MESSAGE_SEARCH, true).apply();
        FragmentActivity screen = start();
        View all = tab(screen, 0);
        HmHost.awaitTicking("both rows", () -> rows(all).size() == 2);

        search(screen, "parcel");

        HmHost.awaitTicking("one row", () -> rows(all).size() == 1);
        assertEquals(1, count(rows(all), PARCEL));
    }

    @Test
    public void searchFindsPartOfTheCallersName() throws Exception {
        receive(MessageArea.VOICEMAIL, "+447700900001", BOILER);
        // A null caller is listed as "Withheld"; the lowercase fragment is expected to match it.
        receive(MessageArea.MISSED_CALL, null, null);
        HmApplication.prefs().edit().putBoolean(HmApplication.PREF_FEATURE_MESSAGE_SEARCH, true).apply();
        FragmentActivity screen = start();
        View all = tab(screen, 0);
        HmHost.awaitTicking("both rows", () -> rows(all).size() == 2);

        search(screen, "withh");

        HmHost.awaitTicking("the withheld call", () -> rows(all).size() == 1 && count(rows(all), "Withheld") == 1);
    }

    private static void search(FragmentActivity screen, String text) {
        // The search item lives in the activity's action bar toolbar; setQuery with false does not
        // submit, so only the typed text narrows the list.
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        android.view.MenuItem search = bar.getMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, false);
    }

    @Test
    public void anEmptyAccountShowsTheEmptyText() throws Exception {
        FragmentActivity screen = start();
        View all = tab(screen, 0);
        TextView empty = all.findViewById(R.id.textview_empty);

        // Waits for visibility rather than the text, since the text may be set before the empty
        // state is shown.
        HmHost.awaitTicking("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.message_list_empty), empty.getText().toString());
        assertEquals(0, rows(all).size());
    }

    @Test
    public void theOlderRefreshStoresTheServersMessages() throws Exception {
        MessageArea.Message voicemail = receive(MessageArea.VOICEMAIL, "+447700900001", BOILER);
        MessageArea.Message call = receive(MessageArea.MISSED_CALL, "+447700900002", null);

        // Called on the service directly, with no screen open, so only the manager and the stored
        // preferences show the result.
        HmCoreService.getInstance().refreshMessageList(false, 0, 10);

        HmMessageListManager manager = HmMessageListManager.instance();
        // Waits for the message placed second, then checks the first one alongside it.
        HmHost.awaitTicking("the messages", () -> manager.getMessageById(call.eventId) != null);
        HmXMLMessage stored = manager.getMessageById(voicemail.eventId);
        assertNotNull(stored);
        assertEquals(BOILER, stored.Transcription);
        // Type 1 for the voicemail and 2 for the missed call; the unread count of 2 covers both
        // messages.
        assertEquals(1, stored.Type);
        assertEquals(2, manager.getMessageById(call.eventId).Type);
        assertEquals(2, HmApplication.prefs().getInt("pref_unread_count", 0));
    }
}
