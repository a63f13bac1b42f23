/*
 * Builds the protection level screen from the view model: radio buttons and descriptions for
 * levels the device does not offer are hidden, the view model's current level is mirrored into the
 * radio group, and a new choice in the group is handed to the view model. A second observer turns
 * the one-shot update results into a progress dialog while loading and an error dialog on failure.
 * The view model publishes the stored level again after every update or failure, so a refused or
 * failed choice moves the check back to the saved level.
 */
package com.obbero.messaging.android.settings.greeting.callprotection;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.callblocking.CallProtectionLevel;
import com.obbero.messaging.android.holo.dialogs.HmProgressDialogFragment;
import com.obbero.messaging.android.support.viewmodel.ResultData;
import com.obbero.messaging.android.utils.AlertDialogFragment;
import com.obbero.messaging.android.utils.Log;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Arrays;
import java.util.List;

/**
 * Lets the user choose the call protection level: STANDARD (blocked callers go to voicemail),
 * ADVANCED (blocked calls are rejected on the device, offered only where call blocking is
 * supported) or DISABLED. A choice is saved on the server through the view model; the blocked
 * caller list sees the new level through the pref_protection_level preference.
 */
@AndroidEntryPoint
public class CallProtectionLevelSettingActivity extends Hilt_CallProtectionLevelSettingActivity {
    private static final String TAG = "CallProtectionLevelSettingActivity";

    /**
     * Scoped to this activity by ViewModelProvider, so it and its running update survive a
     * rotation.
     */
    private CallProtectionLevelViewModel viewModel;
    /**
     * The dialog shown for the last Loading result; null while none is shown, so a later result
     * knows whether there is one to close.
     */
    private DialogFragment progressDialog;
    private RadioGroup protectionLevelGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_protection_level_setting);
        setTitle(R.string.call_protection_level_title);
        final ActionBar myActionBar = getSupportActionBar();
        if (myActionBar != null) {
            final Drawable upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp);
            myActionBar.setHomeAsUpIndicator(upArrow);
            myActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The provider uses the Hilt factory returned by the base class's
        // getDefaultViewModelProviderFactory, which is what lets the injected view model be built
        // here.
        viewModel = new ViewModelProvider(this).get(CallProtectionLevelViewModel.class);
        protectionLevelGroup = findViewById(R.id.protection_level_group);

        // Only the levels this device offers are shown.
        List<CallProtectionLevel> levels = Arrays.asList(viewModel.getCallProtectionLevels());
        // Every level gets an explicit visibility: with offered levels STANDARD and DISABLED, the
        // ADVANCED button and its description become GONE.
        for (CallProtectionLevel level : CallProtectionLevel.values()) {
            int visibility = levels.contains(level) ? View.VISIBLE : View.GONE;
            findViewById(getRadioButtonId(level)).setVisibility(visibility);
            findViewById(getDescriptionId(level)).setVisibility(visibility);
        }

        observeLiveData();

        // Checking a button from code (the stored level) calls this too; only a level other than
        // the current one is sent.
        protectionLevelGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Null for an id that maps to no level, such as the -1 passed when the group is
            // cleared.
            CallProtectionLevel chosen = getLevel(checkedId);
            if (chosen != null && chosen != viewModel.getCallProtectionLevel().getValue()) {
                Log.d(TAG, "Call protection level chosen: " + chosen);
                viewModel.updateCallProtectionLevel(chosen, R.string.call_protection_level_save_failed,
                        R.string.call_protection_level_saving);
            }
        });
    }

    private void observeLiveData() {
        // Checking the button here fires the group listener, where the level equals the current
        // value and nothing is sent; the id check skips a button that is already checked.
        viewModel.getCallProtectionLevel().observe(this, level -> {
            if (level != null && protectionLevelGroup.getCheckedRadioButtonId() != getRadioButtonId(level)) {
                ((RadioButton) findViewById(getRadioButtonId(level))).setChecked(true);
            }
        });

        viewModel.getUpdateState().observe(this, resultData -> {
            if (resultData instanceof ResultData.Loading) {
                // The returned dialog is kept so the next non-loading result can close it.
                progressDialog = HmProgressDialogFragment.newInstance(((ResultData.Loading) resultData).getLoadingMessageId()).show(this);
            } else {
                if (progressDialog != null) {
                    // Allows the dismissal even after the activity state has been saved, where a
                    // plain dismiss would throw.
                    progressDialog.dismissAllowingStateLoss();
                    progressDialog = null;
                }
                // A Data result only closes the dialog; the level observer already shows the saved
                // level.
                if (resultData instanceof ResultData.Error) {
                    showErrorMessage(getString(((ResultData.Error) resultData).getErrorMessageResourceId()));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showErrorMessage(String message) {
        new AlertDialogFragment.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, () -> {
                })
                .build()
                .show(getSupportFragmentManager(), AlertDialogFragment.TAG);
    }

    /**
     * Any level outside the two explicit cases maps to the standard button.
     */
    private static int getRadioButtonId(CallProtectionLevel level) {
        switch (level) {
            case ADVANCED:
                return R.id.level_advanced;
            case DISABLED:
                return R.id.level_disabled;
            case STANDARD:
            default:
                return R.id.level_standard;
        }
    }

    private static int getDescriptionId(CallProtectionLevel level) {
        switch (level) {
            case ADVANCED:
                return R.id.level_advanced_description;
            case DISABLED:
                return R.id.level_disabled_description;
            case STANDARD:
            default:
                return R.id.level_standard_description;
        }
    }

    /**
     * Reverse of getRadioButtonId, found by trying each level in declaration order.
     */
    private static CallProtectionLevel getLevel(int radioButtonId) {
        for (CallProtectionLevel level : CallProtectionLevel.values()) {
            if (getRadioButtonId(level) == radioButtonId) {
                return level;
            }
        }
        return null;
    }
}
