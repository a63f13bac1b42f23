/*
 * Drives the out-of-office schedule flow against the server state. An account with the scheduled
 * greetings feature records a greeting named Away and signs in. The test then opens the schedule
 * from the greeting settings, picks Away from the greeting list, switches the schedule on and
 * saves. It checks the schedule the server holds, the schedule ID the app keeps and the save
 * button.
 */
package com.obbero.messaging.android.settings.greeting;

import static com.obbero.messaging.android.settings.greeting.GreetingScreens.account;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.deliverResult;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.greetings;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.next;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.R;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.GreetingArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The out-of-office schedule, reached from the greeting settings of an account whose plan has it.
 */
@RunWith(RobolectricTestRunner.class)
public class HmScheduledGreetingsActivityTest {

    @Test
    public void aScheduleWithAChosenGreetingIsSavedOnTheServer() throws Exception {
        Accounts.Account account = account("07700900621", GreetingArea.FEATURE_SCHEDULED_GREETINGS);
        GreetingArea.Greeting away = greetings().record(account, "Away", new byte[] {1, 2, 3});
        signIn(account);
        HmGreetingSettingsActivity settings = GreetingScreens.settingsScreen();
        settings.findViewById(R.id.container_ooo).performClick();
        Activity schedule = next(settings);
        HmHost.await("the schedule", () -> HmHost.texts(schedule).contains("Standard greeting"));

        schedule.findViewById(R.id.container_greeting).performClick();
        Activity list = next(schedule);
        HmGreetingListActivityTest.tap(list, HmGreetingListActivityTest.row(list, "Away"));
        // The list screen's result is handed back here, so the schedule knows Away was chosen
        // before it is switched on and saved.
        deliverResult(schedule, list);
        schedule.findViewById(R.id.chk_schedule_switch).performClick();
        assertTrue(schedule.findViewById(R.id.container_from).isShown());
        schedule.findViewById(R.id.btn_save).performClick();

        GreetingArea.Schedule saved = greetings().state(account).schedule;
        // saved is read once above, so this wait only ends if the server changes that same
        // schedule object in place.
        HmHost.await("the save", () -> saved.enabled);
        assertEquals(away.id, saved.greetingUid);
        assertFalse(saved.forceEnabled);
        // The test picks neither days nor a start time, so sat,sun and 18 * 60 = 1080 are values
        // the flow fills in by itself.
        assertEquals("sat,sun", saved.repeatDays);
        assertEquals(18 * 60, saved.startTime);
        HmHost.await("the new settings", () -> away.id.equals(HmApplication.getOutOfOfficeScheduleID()));
        // After the save the button is expected to be off again.
        assertFalse(schedule.findViewById(R.id.btn_save).isEnabled());
    }
}
