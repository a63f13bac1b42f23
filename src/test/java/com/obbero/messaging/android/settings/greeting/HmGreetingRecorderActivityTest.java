/*
 * Tests the greeting recorder in three cases. A personal greeting is recorded from the
 * saved-greetings list and uploaded under a typed name. A name recording is started by choosing
 * the name greeting as the default. A recorder without the microphone permission cannot record.
 * RECORD_AUDIO is granted before each test, and the last test revokes it. record presses the
 * record button, writes the audio into the path the shadowed MediaRecorder was given, and stops
 * either by the button or by idling the main looper past the limit. It then saves through the save
 * menu. chooseTheNameGreeting runs in both orders of the new default and the recorder's result.
 */
package com.obbero.messaging.android.settings.greeting;

import static com.obbero.messaging.android.settings.greeting.GreetingScreens.account;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.deliverResult;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.greetings;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.next;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.nextOnTop;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.signIn;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.recorder.HmBaseRecorderActivity;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.GreetingArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Recording greetings through the recorder: a personal greeting from the saved greetings (30 seconds at
 * most without the business product), and the recorded name that the name greeting needs (5 seconds). Robolectric's MediaRecorder keeps only its state, so the
 * test writes the "microphone's" audio into the file the recorder was given.
 */
@RunWith(RobolectricTestRunner.class)
public class HmGreetingRecorderActivityTest {

    /**
     * The bytes written as the recorded audio. Uploads are compared with them byte for byte.
     */
    private static final byte[] SPOKEN = {0x23, 0x21, 0x41, 0x4D, 0x52, 0x2D, 0x57, 0x42, 0x0A, 7, 7, 7};

    @Before
    public void grantMicrophone() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Records with the record button, the audio arriving in the recorder's output file; stopped with
     * the button, or by the recorder once its length limit (in seconds) has passed.
     */
    private static void record(HmGreetingRecorderActivity recorder, int limit, boolean untilTheLimit) throws Exception {
        // The timer starts at the full limit in m:ss form: a limit of 30 shows 0:30, and a limit
        // of 5 shows 0:05.
        assertEquals(String.format("0:%02d", limit), ((TextView) recorder.findViewById(R.id.timer_bar)).getText().toString());
        recorder.findViewById(R.id.record_button).performClick();
        // The MediaRecorder is held in a private field of the base recorder class. It is read by
        // reflection to reach its shadow.
        Field field = HmBaseRecorderActivity.class.getDeclaredField("recorder");
        field.setAccessible(true);
        ShadowMediaRecorder microphone = shadowOf((MediaRecorder) field.get(recorder));
        // The first click alone must put the recorder into the recording state, before any audio
        // is written.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, microphone.getState());
        // The audio goes straight into the output path the recorder was set up with, in place of
        // what a microphone would write.
        try (FileOutputStream out = new FileOutputStream(microphone.getOutputPath())) {
            out.write(SPOKEN);
        }
        if (untilTheLimit) {
            // The looper is first idled one second short of the limit, where the recorder must
            // still be recording. The last second then stops it. With a limit of 5, it still
            // records after 4 seconds and stops at 5.
            ShadowLooper.idleMainLooper(limit - 1, TimeUnit.SECONDS);
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, microphone.getState());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        } else {
            recorder.findViewById(R.id.record_button).performClick();
        }
        HmHost.await("the recording to stop", () -> microphone.getState() != ShadowMediaRecorder.STATE_RECORDING);
        // Once recording stops, the save menu item must be enabled. Selecting it moves the flow on
        // to naming or uploading.
        assertTrue(recorder.saveMenu.isEnabled());
        recorder.onOptionsItemSelected(recorder.saveMenu);
    }

    @Test
    public void aRecordedGreetingIsUploadedAndListed() throws Exception {
        Accounts.Account account = signIn(account("07700900611"));
        HmGreetingSettingsActivity settings = GreetingScreens.settingsScreen();
        settings.findViewById(R.id.container_saved_greetings).performClick();
        HmGreetingListActivity list = (HmGreetingListActivity) next(settings);
        list.findViewById(R.id.tv_record_new_greeting).performClick();
        // nextOnTop pauses the list first, as it would be when the recorder covers it.
        HmGreetingRecorderActivity recorder = (HmGreetingRecorderActivity) nextOnTop(list);

        record(recorder, 30, false);
        // After saving a personal greeting, a text dialog asks for its name.
        type(recorder, "Holiday");

        HmHost.await("the upload", recorder::isFinishing);
        assertEquals(HmGreetingRecorderActivity.RESULT_GREETING_UPLOADED, shadowOf(recorder).getResultCode());
        GreetingArea.Greeting uploaded = null;
        // The server keys greetings by id, so the upload is found by name. If several shared the
        // name, the last one iterated would be taken.
        for (GreetingArea.Greeting greeting : greetings().state(account).greetings.values()) {
            uploaded = "Holiday".equals(greeting.name) ? greeting : uploaded;
        }
        assertArrayEquals(SPOKEN, uploaded.audio);
        // Uploading a greeting leaves the server's default as the standard greeting.
        assertEquals(GreetingArea.STANDARD, greetings().state(account).defaultGreetingId);
        // The list shows the new row only after the recorder's result has been handed to it.
        deliverResult(list, recorder);
        HmGreetingListActivityTest.row(list, "Holiday");
    }

    /**
     * The name greeting chosen as the default: the name recorder, with the list paused behind it,
     * uploads the name and sets the default; the list gets the recorder's result before or after the
     * new default is set, and closes either way.
     */
    private void chooseTheNameGreeting(String number, boolean defaultSetFirst) throws Exception {
        Accounts.Account account = signIn(account(number));
        HmGreetingSettingsActivity settings = GreetingScreens.settingsScreen();
        settings.findViewById(R.id.container_default_greeting).performClick();
        Activity list = next(settings);
        // Tapping the name greeting starts the recorder instead of setting the default at once.
        // The next wait covers that start.
        HmGreetingListActivityTest.tap(list, HmGreetingListActivityTest.row(list, "Greeting with your name"));
        HmHost.await("the recorder", () -> shadowOf(list).peekNextStartedActivity() != null);
        HmGreetingRecorderActivity recorder = (HmGreetingRecorderActivity) nextOnTop(list);

        // Records with the 5-second limit, stopped by the recorder's timer rather than by the
        // button.
        record(recorder, 5, true);

        HmHost.await("the upload", recorder::isFinishing);
        // The name audio is kept on the server as the account's recorded name, apart from its
        // saved greetings.
        assertArrayEquals(SPOKEN, greetings().state(account).recordedName.audio);
        // With defaultSetFirst, the test waits until the app already holds the name greeting as
        // default before handing over the result. Otherwise the result can arrive first.
        if (defaultSetFirst) {
            HmHost.await("the default", () -> GreetingArea.WITH_NAME.equals(HmApplication.getDefaultGreetingID()));
        }
        deliverResult(list, recorder);
        HmHost.await("the list to close", list::isFinishing);
        // Either order ends with the name greeting as the server's default and shown on the
        // settings screen.
        assertEquals(GreetingArea.WITH_NAME, greetings().state(account).defaultGreetingId);
        assertTrue(HmHost.texts(settings).contains("Greeting with your name"));
    }

    @Test
    public void choosingTheNameGreetingRecordsTheNameAndSetsItAsDefault() throws Exception {
        chooseTheNameGreeting("07700900612", false);
    }

    @Test
    public void theNameGreetingSetWhileTheListIsBehindTheRecorderClosesTheList() throws Exception {
        chooseTheNameGreeting("07700900614", true);
    }

    @Test
    public void withoutTheMicrophoneTheRecorderAsksAndCannotRecord() throws Exception {
        // Revoked before the recorder starts, overriding the grant from grantMicrophone.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        signIn(account("07700900613"));
        HmGreetingRecorderActivity recorder = (HmGreetingRecorderActivity) HmHost.start(
                HmGreetingRecorderActivity.createRecordYourNameActivityForResultIntent(ApplicationProvider.getApplicationContext(), false));

        // A second of main-looper time lets the recorder make its permission request.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowActivity.PermissionsRequest asked = shadowOf(recorder).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // The result array is as long as the request and every entry is denied. The handler sees a
        // refusal whatever else was asked for.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        recorder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);

        // After the refusal the record button stays disabled.
        assertFalse(recorder.findViewById(R.id.record_button).isEnabled());
    }
}
