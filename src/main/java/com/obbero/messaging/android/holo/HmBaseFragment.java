/*
 * Base fragment that receives service observer messages while it is resumed. onResume registers
 * baseHandler under a key made from a tag string and the fragment's hash code, then requests
 * service activities through the same handler; onPause unregisters that key. IncomingHandler holds
 * the fragment only weakly and forwards messages to handleMessage, which subclasses override. The
 * class also offers helpers for menu item state and application preferences.
 */
package com.obbero.messaging.android.holo;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;

import java.lang.ref.WeakReference;

public class HmBaseFragment extends Fragment
{
    private final static String LOG_TAG = "HmBaseActivity";

    /**
     * Created with Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that constructs the fragment.
     */
    protected Handler baseHandler = new IncomingHandler(this);

    private void handleBaseMessage(Message msg) {
        handleMessage(msg);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The key must equal the one built in onPause, otherwise the observer would stay
        // registered after the fragment pauses.
        HmObserve.registerServiceObserver(LOG_TAG + hashCode(), baseHandler);
        // Runs after registration and replies through the same handler, so results reach
        // handleMessage.
        HmObserve.getServiceActivities(baseHandler);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        HmObserve.unregisterServiceObserver(LOG_TAG + hashCode());
    }

    protected void setMenuItemEnabled(MenuItem item, boolean enabled)
    {
        if (item == null) {
            return;
        }

        if (enabled) {
            item.setEnabled(true);
            // Assumes the item has an icon; a null icon would throw here. Alpha 255 is fully
            // opaque, and 64 is about a quarter, which gives the dimmed look when disabled.
            item.getIcon().setAlpha(255);
        } else {
            item.setEnabled(false);
            item.getIcon().setAlpha(64);
        }
    }
    protected static SharedPreferences getPreferences() {
        // Application-wide preferences, so this helper can be static and needs no attached
        // context.
        return HmApplication.prefs();
    }

    protected boolean handleMessage(Message msg) {
        // Returning false marks the message as not handled; subclasses override this to react.
        return false;
    }

    static class IncomingHandler extends Handler
    {
        private final WeakReference<HmBaseFragment> mService;

        IncomingHandler(HmBaseFragment fragment)
        {
            mService = new WeakReference<HmBaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Null once the fragment has been garbage collected, in which case the message is
            // dropped.
            HmBaseFragment fragment = mService.get();

            if (fragment != null) {
                fragment.handleBaseMessage(msg);
            }
        }
    }

}
