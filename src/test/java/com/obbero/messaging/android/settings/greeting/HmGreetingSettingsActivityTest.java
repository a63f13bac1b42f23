/*
 * Tests the greeting settings screen for a free account in three cases. Tapping the per-caller row
 * shows an upgrade dialog whose confirmation opens the plan chooser. A very long default name, set
 * on the server, is shown without pushing the row's other texts aside. A failed settings read is
 * reported by toast only on a screen that is still open. That last test holds the server's
 * settings route on a semaphore, so each read fails only when the test releases a permit.
 */
package com.obbero.messaging.android.settings.greeting;

import static com.obbero.messaging.android.settings.greeting.GreetingScreens.account;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.confirm;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.dialog;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.greetings;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.billing.ActivityChooseYourPlan;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * The greeting settings of a free account: per-caller greetings are not in its plan, so the row offers
 * the upgrade instead of the screen; opened, the screen shows the server's default greeting, or the
 * failure of its read.
 */
@RunWith(RobolectricTestRunner.class)
public class HmGreetingSettingsActivityTest {

    @Test
    public void aFeatureOutsideThePlanOffersTheUpgrade() throws Exception {
        signIn(account("07700900641"));
        HmGreetingSettingsActivity settings = GreetingScreens.settingsScreen();
        // Without the plan feature, the row's info button is shown.
        assertTrue(settings.findViewById(R.id.btn_individual_greeting_info).isShown());

        settings.findViewById(R.id.container_individual_greeting).performClick();

        AlertDialog upgrade = dialog(settings);
        assertEquals(settings.getString(R.string.dialog_upgrade_to_lite_or_pro_message),
                ((TextView) upgrade.findViewById(android.R.id.message)).getText().toString());
        // The tap itself starts no activity; only confirming the dialog opens the plan chooser.
        assertEquals(null, shadowOf(settings).peekNextStartedActivity());
        confirm(upgrade);
        Intent plans = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityChooseYourPlan.class.getName(), plans.getComponent().getClassName());
    }

    @Test
    public void theServersDefaultIsShownClearOfTheRowsTexts() throws Exception {
        Accounts.Account account = signIn(account("07700900642"));
        // chosen meanwhile on another device; the texts measure a pixel a character here, so it fills the row
        String name = "Closed over the Christmas and New Year holidays ".repeat(8);
        // The recording is made the server's default directly, so the screen can only learn it by
        // reading the server.
        greetings().state(account).defaultGreetingId = greetings().record(account, name, new byte[] {1}).id;

        HmGreetingSettingsActivity settings = GreetingScreens.settingsScreen();

        HmHost.await("the server's default", () -> HmHost.texts(settings).contains(name));
        // Idling the main looper lets layout finish before the widths are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the row's texts stay left of the name and keep their width (drawn glyphs would need native graphics)
        for (int id : new int[] {R.id.tv_default_greeting_title, R.id.tv_default_greeting_info}) {
            TextView text = settings.findViewById(id);
            // Each text is laid out left of the name view, so the long name cannot cover it.
            assertEquals(R.id.tv_default_greeting_name, ((RelativeLayout.LayoutParams) text.getLayoutParams())
                    .getRule(RelativeLayout.LEFT_OF));
            // Each text is at least as wide as its own measured string, so the name does not
            // squeeze it.
            assertTrue(text.getWidth() >= text.getPaint().measureText(text.getText().toString()));
        }
    }

    @Test
    public void aFailedSettingsReadShowsOnTheOpenScreenOnly() throws Exception {
        signIn(account("07700900643"));
        Semaphore reads = new Semaphore(0);
        // Every GET of /api/settings blocks until a permit is released, then fails with a 500.
        HmTestServer.server().route("GET", "/api/settings", request -> {
            reads.acquireUninterruptibly();
            throw new StubServer.Fail(500, "InternalError", "Settings unavailable");
        });
        List<Integer> events = new ArrayList<>();
        // Collects every message code sent to service observers, including the 1002 awaited below.
        HmObserve.registerServiceObserver("test", new Handler(Looper.getMainLooper(), msg -> events.add(msg.what)));
        // opened and left before its read has failed: the failure reaches no screen
        Robolectric.buildActivity(HmGreetingSettingsActivity.class).setup().pause().stop().destroy();
        // The first permit is released only after that screen is destroyed, so its read fails with
        // no screen open.
        reads.release();
        // Waiting here ensures the toast checked below comes from the second screen's read, not
        // the first.
        HmHost.await("the first read's failure", () -> events.contains(1002));

        HmGreetingSettingsActivity settings = GreetingScreens.settingsScreen();
        // A second permit lets the new screen's own read fail while the screen is open.
        reads.release();

        HmHost.await("the error", () -> settings.getString(R.string.greeting_get_settings_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
