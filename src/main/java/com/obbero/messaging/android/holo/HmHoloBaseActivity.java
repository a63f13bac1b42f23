/*
 * Base activity for screens that follow the service. It uses the same resume and pause observer
 * registration as the base fragments. When a subclass's handleMessage returns false, two message
 * codes get built-in handling: one starts sign-in for a result, the other shows a confirm dialog
 * whose positive callback opens the store listing and finishes. onActivityResult passes a quit
 * result back to the caller, and a result code of 10 starts an in-app review request and later
 * records its time. onCreate creates the analytics instance that sendTrackerEvent uses, so that
 * helper must not run before onCreate.
 */
package com.obbero.messaging.android.holo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.signin.HmSignInActivity;
import com.braberex.android.review.ReviewCallback;
import com.braberex.android.review.YmReviewManager;

import java.lang.ref.WeakReference;

public abstract class HmHoloBaseActivity extends AppCompatActivity implements HmConfirmDialogFragment.HmConfirmDialogPositiveCallback
{
    public final static int ACTIVITY_RESULT_QUIT_APP = 1001;

    protected final static int DIALOG_FIRST_RUN_PROMPT = 100;
    /**
     * Request code for the sign-in screen started by handleBaseMessage.
     */
    protected final static int ACTIVTY_SIGN_IN = 1;

    /**
     * Id passed to the confirm dialog and matched again in onConfirmDialogPositive to recognise
     * its positive button.
     */
    public final static int DIALOG_MEGA_FORCED_UPGRADE = 677;

    private static final String LOG_TAG = "HmBaseActivity";

    protected Handler baseHandler = new IncomingHandler(this);
    protected FirebaseAnalytics mFirebaseAnalytics;

    protected SharedPreferences getPreferences()
    {
        // Reads the default shared preferences through the application context, so the result is
        // not tied to this activity's lifetime.
        return PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    }

    private void handleBaseMessage(Message msg) {
        // The subclass gets the first chance; returning true skips the built-in cases below.
        if (handleMessage(msg)) {
            return;
        }

        switch(msg.what) {
            // service requests the sign-in screen
            case 103:
                // The result comes back through onActivityResult; if sign-in returns
                // ACTIVITY_RESULT_QUIT_APP, this activity finishes as well.
                startActivityForResult(new Intent(this, HmSignInActivity.class), ACTIVTY_SIGN_IN);
                break;

            // service requires an app upgrade
            case 1501:
                // Passing DIALOG_MEGA_FORCED_UPGRADE as the dialog id routes its positive button
                // to onConfirmDialogPositive below.
                HmConfirmDialogFragment.newInstance(R.string.upgrade_app_title, R.string.upgrade_app_message,
                        DIALOG_MEGA_FORCED_UPGRADE, true, 0, false).show(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Key built the same way as in onPause, so the pair stays balanced.
        HmObserve.registerServiceObserver(LOG_TAG + hashCode(), baseHandler);
        HmObserve.getServiceActivities(baseHandler);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        HmObserve.unregisterServiceObserver(LOG_TAG + hashCode());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Need to make sure that a quit was not requested via a result call
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Setting the same result before finishing passes the quit request on to whichever
        // activity started this one. There is no return after this, so the later check and the
        // super call still run, but 1001 can never equal 10.
        if(resultCode == ACTIVITY_RESULT_QUIT_APP) {
            setResult(ACTIVITY_RESULT_QUIT_APP);
            finish();
        }

        if(resultCode == 10) {
            ReviewCallback reviewCallback = (reviewResult -> {
                // The time is saved when the review callback fires, not when the request starts,
                // using the preferences returned by getPreferences.
                getPreferences().edit().putLong("pref_last_request_review_date", System.currentTimeMillis()).apply();
            });
            YmReviewManager reviewManager = YmReviewManager.getInstance(this, getString(R.string.app_name), reviewCallback);
            // The analytics event is logged before the dialog is asked to show.
            HmApplication.getAnalyticsManager().logEvent(HmApplication.getContext(), "review.google.requested");
            reviewManager.showInAppReviewDialog();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected String getStringFromId(String id)
    {
        // Resolves a string resource by name at runtime. For example, "app_name" yields the text
        // of R.string.app_name; an unknown name gives identifier 0, and getString then throws
        // Resources.NotFoundException.
        return getResources().getString(getResources().getIdentifier(id,"string", getPackageName()));
    }

    protected void setMenuItemEnabled(MenuItem item, boolean enabled)
    {
        if (item == null) {
            return;
        }

        if (enabled) {
            item.setEnabled(true);
            item.getIcon().setAlpha(255);
        } else {
            item.setEnabled(false);
            item.getIcon().setAlpha(64);
        }
    }

    /**
     * event is the Firebase event name; category, action and label are stored under the
     * item_category, item_variant and item_name keys. mFirebaseAnalytics is null until onCreate
     * has run.
     */
    protected void sendTrackerEvent(String event, String category, String action, String label, long value) {
        Bundle params = new Bundle();
        params.putString("item_category", category);
        params.putString("item_variant", action);
        params.putString("item_name", label);
        params.putLong("value", value);
        mFirebaseAnalytics.logEvent(event, params);
    }

    protected boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onConfirmDialogPositive(int from, Bundle args)
    {
        switch(from) {
            case DIALOG_MEGA_FORCED_UPGRADE:
                // Opens the store listing through a market URI, then finish closes the screen that
                // raised the forced-upgrade dialog.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obbero.messaging.android")));
                finish();
                break;

            default:
                break;
        }
    }

    static class IncomingHandler extends Handler
    {
        private final WeakReference<HmHoloBaseActivity> mService;

        IncomingHandler(HmHoloBaseActivity fragment)
        {
            mService = new WeakReference<HmHoloBaseActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Null once the activity has been collected, and then the message is ignored.
            HmHoloBaseActivity fragment = mService.get();

            if (fragment != null) {
                fragment.handleBaseMessage(msg);
            }
        }
    }

}
