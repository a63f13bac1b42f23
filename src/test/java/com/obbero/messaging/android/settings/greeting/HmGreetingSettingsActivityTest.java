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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.billing.ActivityChooseYourPlan;
import com.obbero.stubserver.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The greeting settings of a free account: per-caller greetings are not in its plan, so the row offers
 * the upgrade instead of the screen; opened, the screen shows the server's default greeting.
 */
@RunWith(RobolectricTestRunner.class)
public class HmGreetingSettingsActivityTest {

    @Test
    public void aFeatureOutsideThePlanOffersTheUpgrade() throws Exception {
        signIn(account("07700900641"));
        HmGreetingSettingsActivity settings = GreetingScreens.settingsScreen();
        assertTrue(settings.findViewById(R.id.btn_individual_greeting_info).isShown());

        settings.findViewById(R.id.container_individual_greeting).performClick();

        AlertDialog upgrade = dialog(settings);
        assertEquals(settings.getString(R.string.dialog_upgrade_to_lite_or_pro_message),
                ((TextView) upgrade.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, shadowOf(settings).peekNextStartedActivity());
        confirm(upgrade);
        Intent plans = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityChooseYourPlan.class.getName(), plans.getComponent().getClassName());
    }

    @Test
    public void theServersDefaultIsShownClearOfTheRowsDescription() throws Exception {
        Accounts.Account account = signIn(account("07700900642"));
        // chosen meanwhile on another device
        greetings().state(account).defaultGreetingId = greetings().record(account, "Holiday", new byte[] {1}).id;

        HmGreetingSettingsActivity settings = GreetingScreens.settingsScreen();

        HmHost.await("the server's default", () -> HmHost.texts(settings).contains("Holiday"));
        // the row's texts stay left of the name (the drawn widths need native graphics, which Linux Arm lacks)
        for (int text : new int[] {R.id.tv_default_greeting_title, R.id.tv_default_greeting_info}) {
            assertEquals(R.id.tv_default_greeting_name, ((RelativeLayout.LayoutParams) settings.findViewById(text)
                    .getLayoutParams()).getRule(RelativeLayout.LEFT_OF));
        }
    }
}
