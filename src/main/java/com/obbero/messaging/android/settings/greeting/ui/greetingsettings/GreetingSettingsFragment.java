/*
 * Shows the greeting settings screen: the current default greeting's name, entries for
 * out-of-office and individual greetings that turn into upgrade prompts while locked, and a link
 * to the saved-greetings manager. onResume registers mHandler with HmObserve under LOG_TAG, asks
 * for service activities and refreshes the views, and onPause unregisters it and clears its queue,
 * so service messages are handled only while the fragment is resumed. Each message goes through
 * IncomingHandler's weak reference to handleMessage, which refreshes the views, toggles the
 * activity's progress indicator or shows a toast. updateUIs stores the lock state as the
 * visibility of the info buttons, and the container click handlers read that visibility.
 */
package com.obbero.messaging.android.settings.greeting.ui.greetingsettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.databinding.GreetingSettingsFragmentBinding;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.settings.greeting.HmCLIGreetingListActivity;
import com.obbero.messaging.android.settings.greeting.HmGreetingListActivity;
import com.obbero.messaging.android.settings.greeting.HmGreetingSettingsActivity;
import com.obbero.messaging.android.settings.greeting.HmScheduledGreetingsActivity;

import java.lang.ref.WeakReference;

public class GreetingSettingsFragment extends Fragment {

    /**
     * Request code used when launching the default-greeting chooser.
     */
    protected static final int REQUEST_SELECT_GREETING = 1;
    /**
     * Also the key for registering and unregistering the HmObserve observer, so both calls must
     * use the same value.
     */
    protected static final String LOG_TAG = "GreetingSettingsFragment";

    private GreetingSettingsFragmentBinding mBinding;
    /**
     * Created with the fragment, so the same instance is registered in onResume and cleared in
     * onPause.
     */
    private Handler mHandler = new IncomingHandler(this);

    /**
     * Dialog IDs passed to HmConfirmDialogFragment; this one goes with the individual-greetings
     * prompt and the next one with the out-of-office prompt.
     */
    public static final int DIALOG_UPGRADE_NEEDED_LITE_OR_PRO_PLAN = 1;
    public static final int DIALOG_UPGRADE_NEEDED_PRO_PLAN = 2;

    public static GreetingSettingsFragment newInstance() {
        return new GreetingSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is not attached here (attachToParent false); the fragment framework attaches
        // the view that onCreateView returns.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.greeting_settings_fragment, container, false);

        mBinding.containerDefaultGreeting.setOnClickListener( v -> {
            // Passes the current default greeting ID along with the title resource; the launch is
            // tagged with REQUEST_SELECT_GREETING.
            Intent intent = HmGreetingListActivity.createChooseDefaultGreetingIntent(
                    getActivity(), R.string.greeting_settings_select_default_greeting_title,
                    HmApplication.getDefaultGreetingID());
            startActivityForResult(intent, REQUEST_SELECT_GREETING);
        });

        mBinding.containerOoo.setOnClickListener( v -> {
            // a visible info button means the feature is locked; show its upgrade prompt instead
            if (mBinding.btnOooInfo.getVisibility() == View.VISIBLE) {
                mBinding.btnOooInfo.callOnClick();
            }
            else {
                startActivity(new Intent(getActivity(), HmScheduledGreetingsActivity.class));
            }
        });
        // The upgrade dialog opens only when the host is HmGreetingSettingsActivity; in any other
        // host the click does nothing, and the container click that forwards here through
        // callOnClick does nothing too.
        mBinding.btnOooInfo.setOnClickListener(v -> {
            if (getActivity() instanceof HmGreetingSettingsActivity)
                showUpgradeToProNeededDialog(getString(R.string.pref_greeting_ooo));
        });

        mBinding.containerIndividualGreeting.setOnClickListener(v -> {
            // a visible info button means the feature is locked; show its upgrade prompt instead
            if (mBinding.btnIndividualGreetingInfo.getVisibility() == View.VISIBLE) {
                mBinding.btnIndividualGreetingInfo.callOnClick();
            }
            else {
                startActivity(new Intent(getActivity(), HmCLIGreetingListActivity.class));
            }
        });
        mBinding.btnIndividualGreetingInfo.setOnClickListener(v -> {
            // Same host check as the out-of-office info button, but with the Lite-or-Pro upgrade
            // dialog.
            if (getActivity() instanceof HmGreetingSettingsActivity)
                showUpgradeToLiteOrProNeededDialog(getString(R.string.pref_greeting_individual_title));
        });

        mBinding.containerSavedGreetings.setOnClickListener(v -> {
            Intent intent = HmGreetingListActivity.createManageGreetingsIntent(getActivity(), R.string.greeting_settings_manage_title);
            startActivity(intent);
        });

        return mBinding.getRoot();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the handler, asks for the current service activities, then fills the views
        // from HmApplication's state so the screen is current before any message arrives.
        HmObserve.registerServiceObserver(LOG_TAG, mHandler);
        HmObserve.getServiceActivities(mHandler);
        updateUIs();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening when the fragment leaves the front; messages already queued are dropped.
        HmObserve.unregisterServiceObserver(LOG_TAG);
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void showUpgradeToLiteOrProNeededDialog(String title) {
        HmConfirmDialogFragment confirmDialog = HmConfirmDialogFragment.newInstance(
                title,
                getString(R.string.dialog_upgrade_to_lite_or_pro_message),
                DIALOG_UPGRADE_NEEDED_LITE_OR_PRO_PLAN,
                R.string.dialog_upgrade_to_lite_or_pro_title_btn_upgrade, R.string.cancel );
        confirmDialog.show(getActivity());
    }
    private void showUpgradeToProNeededDialog(String title) {
        HmConfirmDialogFragment confirmDialog = HmConfirmDialogFragment.newInstance(
                title,
                getString(R.string.dialog_upgrade_to_pro_message),
                DIALOG_UPGRADE_NEEDED_PRO_PLAN,
                R.string.dialog_upgrade_to_lite_or_pro_title_btn_upgrade, R.string.cancel );
        confirmDialog.show(getActivity());
    }

    /**
     * Sets each info button to GONE when its feature is enabled and to VISIBLE when it is not;
     * because the container click handlers check this visibility, this method also decides whether
     * a tap opens the feature or the upgrade dialog.
     */
    private void updateUIs() {
        mBinding.tvDefaultGreetingName.setText(HmApplication.getDefaultGreetingName());

        if (HmApplication.isIndividualGreetingsEnabled()) {
            mBinding.btnIndividualGreetingInfo.setVisibility(View.GONE);
        } else {
            mBinding.btnIndividualGreetingInfo.setVisibility(View.VISIBLE);
        }
        if (HmApplication.isScheduledGreetingsEnabled()) {
            mBinding.btnOooInfo.setVisibility(View.GONE);
        } else {
            mBinding.btnOooInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Codes 6001 and 1001 only refresh; 1002 and 1007 to 1010 refresh and show a long toast; 1000
     * toggles the progress indicator; 1003 and any unlisted code are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 6001:
                updateUIs();
                break;
            case 1000:
                // Only arg1 == 1 shows the indicator; any other value, 0 included, hides it;
                // nothing happens when the fragment has no activity.
                if (msg.arg1 == 1) {
                    Activity act = getActivity();
                    if (act != null) {
                        act.setProgressBarIndeterminateVisibility(true);
                    }
                } else {
                    Activity act = getActivity();
                    if (act != null) {
                        act.setProgressBarIndeterminateVisibility(false);
                    }
                }
                break;
            case 1001:
                updateUIs();
                break;
            case 1002:
                updateUIs();
                Toast.makeText(getActivity(), R.string.greeting_get_settings_failed, Toast.LENGTH_LONG).show();
                break;
            // Consumed with no effect.
            case 1003:
                break;
            case 1007:
                updateUIs();
                Toast.makeText(getActivity(), R.string.greeting_upload_success, Toast.LENGTH_LONG).show();
                break;
            case 1008:
                updateUIs();
                Toast.makeText(getActivity(), R.string.greeting_upload_failed, Toast.LENGTH_LONG).show();
                break;
            case 1009:
                updateUIs();
                Toast.makeText(getActivity(), R.string.greeting_set_default_success, Toast.LENGTH_LONG).show();
                break;
            case 1010:
                Toast.makeText(getActivity(), R.string.greeting_list_set_default_failed, Toast.LENGTH_LONG).show();
                updateUIs();
                break;
        }
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep it in memory; once it has
     * been collected, arriving messages are dropped.
     */
    static class IncomingHandler extends Handler {
        private final WeakReference<GreetingSettingsFragment> mService;

        IncomingHandler(GreetingSettingsFragment service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            GreetingSettingsFragment service = mService.get();
            if (service != null) {
                service.handleMessage(msg);
            }
        }
    }
}
