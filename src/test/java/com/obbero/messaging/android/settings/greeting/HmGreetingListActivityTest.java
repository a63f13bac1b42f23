/*
 * Tests the saved-greetings list against the server's greetings. From the default-greeting row it
 * covers choosing a default and a default the server refuses. From the saved-greetings row it
 * covers renaming, deleting and playing a recording. listFrom builds each case: a new account with
 * one recording, signed in, with the settings screen open and the list started from the given row.
 * The account, recording and settings screen are kept in fields for the assertions. row and tap
 * are package-visible so the other greeting tests can pick list rows by name.
 */
package com.obbero.messaging.android.settings.greeting;

import static com.obbero.messaging.android.settings.greeting.GreetingScreens.account;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.choose;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.confirm;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.dialog;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.greetings;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.next;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.signIn;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.webapi.settings.greetings.HmGreeting;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.GreetingArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The saved greetings, reached from the greeting settings screen: choosing the default, renaming,
 * deleting and playing a recording, against the stand-in server's greetings.
 */
@RunWith(RobolectricTestRunner.class)
public class HmGreetingListActivityTest {

    /**
     * The recording's bytes. Their length is what the playback test waits for in the fetched file.
     */
    private static final byte[] AUDIO = {0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A, 1, 2};

    /** The row showing the name, once the list shows it. */
    static int row(Activity screen, String name) throws Exception {
        ListView list = screen.findViewById(R.id.list_greetings);
        // A one-element array lets the lambda pass out the position it found.
        int[] position = {-1};
        // The list loads from the server asynchronously, so this polls until a row with the name
        // is present.
        HmHost.await("the row " + name, () -> (position[0] = find(list.getAdapter(), name)) >= 0);
        return position[0];
    }

    private static int find(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item is cast to HmGreeting and matched on its exact Name. A renamed greeting
            // is therefore found only under its new name.
            if (name.equals(((HmGreeting) adapter.getItem(i)).Name)) {
                return i;
            }
        }
        // Returns -1 when no row has the name, which the tests also use to assert that a row is
        // gone.
        return -1;
    }

    static void tap(Activity screen, int row) throws Exception {
        ListView list = screen.findViewById(R.id.list_greetings);
        // A null view still reaches the list's item click listener with the given position and id.
        list.performItemClick(null, row, row);
        HmHost.await("the tap", () -> true);
    }

    private Accounts.Account account;
    private GreetingArea.Greeting holiday;
    private HmGreetingSettingsActivity settings;

    /** A signed-in account with a recording "Holiday", its greeting list opened from a settings row. */
    private HmGreetingListActivity listFrom(int settingsRow, String number) throws Exception {
        account = account(number);
        // The recording is made on the server before sign-in, so the list loads it along with the
        // other greetings.
        holiday = greetings().record(account, "Holiday", AUDIO);
        signIn(account);
        settings = GreetingScreens.settingsScreen();
        settings.findViewById(settingsRow).performClick();
        return (HmGreetingListActivity) next(settings);
    }

    @Test
    public void choosingADefaultSetsItOnTheServerAndShowsIt() throws Exception {
        HmGreetingListActivity list = listFrom(R.id.container_default_greeting, "07700900601");

        tap(list, row(list, "Holiday"));

        // Choosing a default finishes the list with RESULT_OK, and the settings screen then shows
        // the chosen name.
        HmHost.await("the list to close", list::isFinishing);
        assertEquals(holiday.id, greetings().state(account).defaultGreetingId);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(HmHost.texts(settings).contains("Holiday"));
        assertEquals(settings.getString(R.string.greeting_set_default_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDefaultTheServerRefusesIsReportedAsFailed() throws Exception {
        HmGreetingListActivity list = listFrom(R.id.container_default_greeting, "07700900602");
        int row = row(list, "Holiday");
        // deleted meanwhile on another device
        greetings().state(account).greetings.remove(holiday.id);

        // The row index was taken before the server-side removal, so the tap picks a greeting the
        // server no longer has.
        tap(list, row);

        String failed = list.getString(R.string.greeting_list_set_default_failed);
        HmHost.await("the failure", () -> ShadowToast.showedToast(failed));
        assertFalse(list.isFinishing());
        // The server's default stays the standard greeting, and the success toast is never shown.
        assertEquals(GreetingArea.STANDARD, greetings().state(account).defaultGreetingId);
        assertFalse(ShadowToast.showedToast(settings.getString(R.string.greeting_set_default_success)));
    }

    @Test
    public void renamingARecordingRenamesItOnTheServer() throws Exception {
        HmGreetingListActivity list = listFrom(R.id.container_saved_greetings, "07700900603");

        tap(list, row(list, "Holiday"));
        // Item 1 of the recording's menu opens the text dialog for the new name.
        choose(list, 1);
        type(list, " Summer holiday ");

        // The padded name is trimmed, so " Summer holiday " is listed as "Summer holiday".
        row(list, "Summer holiday");
        // holiday is the server's own object, renamed in place.
        assertEquals("Summer holiday", holiday.name);
        assertEquals(-1, find(((ListView) list.findViewById(R.id.list_greetings)).getAdapter(), "Holiday"));
    }

    @Test
    public void deletingARecordingDeletesItOnTheServer() throws Exception {
        HmGreetingListActivity list = listFrom(R.id.container_saved_greetings, "07700900604");

        tap(list, row(list, "Holiday"));
        // Item 2 of the menu leads to a confirmation dialog, which is accepted next.
        choose(list, 2);
        confirm(dialog(list));

        ListView rows = list.findViewById(R.id.list_greetings);
        HmHost.await("the row to go", () -> find(rows.getAdapter(), "Holiday") < 0);
        assertNull(greetings().state(account).greetings.get(holiday.id));
        // The standard greeting row stays after the recording is deleted.
        assertTrue(find(rows.getAdapter(), "Standard greeting") >= 0);
    }

    @Test
    public void playingARecordingFetchesItsAudioFromTheServer() throws Exception {
        HmGreetingListActivity list = listFrom(R.id.container_saved_greetings, "07700900605");

        tap(list, row(list, "Holiday"));
        // Item 0 plays the recording, which first fetches its audio from the server.
        choose(list, 0);

        // The fetched audio is stored in the app's external storage dir, named after the
        // greeting's id with a .wav ending.
        File fetched = new File(HmApplication.getExternalStorageDir(), holiday.id + ".wav");
        // The wait is on the full length rather than on the file existing, so the bytes are read
        // only once all of them have been written.
        HmHost.await("the audio", () -> fetched.length() == AUDIO.length);
        assertArrayEquals(AUDIO, Files.readAllBytes(fetched.toPath()));
    }
}
