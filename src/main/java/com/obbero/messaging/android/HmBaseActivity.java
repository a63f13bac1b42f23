/*
 * Base activity that starts and binds HmCoreService, stores the bound instance, and passes it to
 * subclasses through the onServiceConnected hook. Service messages arrive on baseHandler. The
 * subclass's handleMessage sees each one first, and message 103 otherwise opens the sign-in
 * screen. The observer is registered only between onResume and onPause, under a key made of
 * LOG_TAG plus this instance's hash code. onActivityResult passes ACTIVITY_RESULT_QUIT_APP back up
 * so a whole stack of these activities closes.
 */
package com.obbero.messaging.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmLocalBinder;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.signin.HmSignInActivity;
import com.obbero.messaging.android.utils.Log;

/**
 * Base class for activities: binds the core service and listens to service activities.
 */
public abstract class HmBaseActivity extends AppCompatActivity
{
    /**
     * Also used as the prefix of the observer key in onResume and onPause.
     */
    private static final String LOG_TAG = "HmBaseActivity";

    /**
     * Request code for the sign-in screen started in handleBaseMessage.
     */
    protected static final int ACTIVTY_SIGN_IN = 1;

    /**
     * Null until the connection reports in and again after a disconnect, so subclasses must check
     * it before use.
     */
    protected HmCoreService coreService;

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the activity, so
     * messages are handled on that thread.
     */
    protected Handler baseHandler;
    /**
     * Set as soon as bindService is called, not when the connection completes. Without the guard,
     * a second unbindService on the same connection would throw IllegalArgumentException.
     */
    protected boolean serviceIsBound = false;
    protected static final int DIALOG_FIRST_RUN_PROMPT = 100;
    /**
     * A child returning this code makes each activity in the chain finish with the same code.
     */
    public static final int ACTIVITY_RESULT_QUIT_APP = 1001;

    protected String observerKey;
    protected Handler observerHandler;

    protected ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // The cast only works because the service returns a local binder in this process; a
            // remote binder would throw ClassCastException here.
            coreService = (HmCoreService) ((HmLocalBinder)service).getService();
            // Note onServiceConnected is always called on UI thread.
            HmBaseActivity.this.onServiceConnected(coreService);
        }

        public void onServiceDisconnected(ComponentName className)
        {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            // Because it is running in our same process, we should never
            // see this happen.
            coreService = null;

            Log.i("HmLifeCycle", "Release service ref");

        }
    };

    /**
     * Starting the service before binding keeps it running after unbind, because a started service
     * stays alive until it is stopped, not just while clients are bound.
     */
    protected void doBindService()
    {
        startService(new Intent(HmBaseActivity.this, HmCoreService.class));
        bindService(new Intent(this, HmCoreService.class), mConnection, Context.BIND_AUTO_CREATE);
        serviceIsBound = true;
    }

    protected void doUnbindService()
    {
        if (serviceIsBound)
        {
            unbindService(mConnection);
            serviceIsBound = false;
        }
    }

    public HmBaseActivity()
    {
        baseHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                handleBaseMessage(msg);
            }
        };
    }

    /**
     * Hook that runs once the service reference is set; subclasses override it to begin service
     * work.
     */
    protected void onServiceConnected(HmCoreService coreService)
    {
        //This is virtual method called when service has been connected..
        //Default implementation do nothing
    }


    protected HmApplication getHmApplication()
    {
        return (HmApplication) getApplication();
    }

    protected SharedPreferences getPreferences()
    {
        // No need to cache it, this operation is fast and cached.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        return preferences;
    }

    /**
     * Subclass handling comes first; returning true there stops the default sign-in handling
     * below.
     */
    private void handleBaseMessage(Message msg)
    {
        boolean handled = handleMessage(msg);
        if (handled)
        {
            return;
        }

        // Service requests a sign in
        if (msg.what == 103)
        {
            // The result comes back through onActivityResult with request code ACTIVTY_SIGN_IN.
            Intent i = new Intent(HmBaseActivity.this, HmSignInActivity.class);
            startActivityForResult(i, ACTIVTY_SIGN_IN);
        }
    }

    protected boolean handleMessage(Message msg)
    {
        return false;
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

        // hashCode keeps two live instances of one activity class from sharing a key.
        // getServiceActivities then replays activities already in progress that started before
        // registration.
        HmObserve.registerServiceObserver(LOG_TAG + this.hashCode(), baseHandler);
        //Fetch existing activities...
        HmObserve.getServiceActivities(baseHandler);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Must rebuild exactly the same key string as onResume, or the observer stays registered.
        HmObserve.unregisterServiceObserver(LOG_TAG + this.hashCode());
    }


    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Example: A opens B, B opens sign-in, and sign-in returns 1001. B finishes with 1001, so
        // A receives 1001 and finishes too.
        if(resultCode == ACTIVITY_RESULT_QUIT_APP)
        {
            setResult(ACTIVITY_RESULT_QUIT_APP);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    protected String getStringFromId(String sourceRId) {
        // Looks up a string resource by name at run time. getIdentifier returns 0 for an unknown
        // name, and getString then throws Resources.NotFoundException.
        return getResources().getString(getResources().getIdentifier(sourceRId, "string", getPackageName()));
    }

}
