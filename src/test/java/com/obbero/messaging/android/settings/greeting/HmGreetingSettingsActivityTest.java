package com.obbero.messaging.android.settings.greeting;

import static com.obbero.messaging.android.settings.greeting.GreetingScreens.account;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.confirm;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.dialog;
import static com.obbero.messaging.android.settings.greeting.GreetingScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.billing.ActivityChooseYourPlan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The greeting settings of a free account: per-caller greetings are not in its plan, so the row offers
 * the upgrade instead of the screen.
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
}
