/*
 * Hosts the greeting settings fragment, keeps the soft keyboard hidden, and shows a back arrow
 * that closes the screen. On every creation it also asks the core service for the greeting
 * preferences. A positive answer to a confirm dialog with request code 1 or 2 opens the
 * plan-choice screen with the current upgrade id.
 */
package com.obbero.messaging.android.settings.greeting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.billing.ActivityChooseYourPlan;
import com.obbero.messaging.android.billing.HmProductInfoManager;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.settings.greeting.ui.greetingsettings.GreetingSettingsFragment;

/**
 * Holo themed Activity that contains the Settings fragment interface
 */

public class HmGreetingSettingsActivity extends HmHoloBaseActivity implements HmConfirmDialogFragment.HmConfirmDialogPositiveCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.greeting_settings_activity);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so replacing it again would discard the restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, GreetingSettingsFragment.newInstance())
                    .commitNow();
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            Drawable greetingBackIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp);
            getSupportActionBar().setHomeAsUpIndicator(greetingBackIcon);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Requested on every onCreate, including recreation after a configuration change.
        HmCoreService.getInstance().requestGreetingPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId())
            finish();
        // Returns true for any item, so no menu item reaches the superclass.
        return true;
    }

    @Override
    public void onConfirmDialogPositive(int requestCode, Bundle dialogArgs) {
        switch (requestCode) {
            // Request codes 1 and 2 both lead to the upgrade screen; any other code is ignored.
            case 1:
            case 2:
                ActivityChooseYourPlan.showChooseYourPlanActivity(this, HmProductInfoManager.instance().getUpgradeId());
                break;
        }
    }
}
