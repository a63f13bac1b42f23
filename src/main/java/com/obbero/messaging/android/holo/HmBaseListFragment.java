/*
 * ListFragment counterpart of the plain base fragment. onResume registers baseHandler with the
 * service observer under a tag-plus-hashCode key and requests service activities; onPause
 * unregisters that key. A weakly referencing handler forwards messages to the overridable
 * handleMessage, which ignores them here.
 */
package com.obbero.messaging.android.holo;

import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import androidx.fragment.app.ListFragment;

import com.obbero.messaging.android.service.HmObserve;

import java.lang.ref.WeakReference;

public class HmBaseListFragment extends ListFragment
{
    private final static String LOG_TAG = "HmBaseListFragment";

    /**
     * Bound to the constructing thread's Looper by the no-argument Handler constructor.
     */
    protected Handler baseHandler = new IncomingHandler(this);

    private void handleBaseMessage(Message msg) {
        handleMessage(msg);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Must use the same key string as onPause so unregistering removes this entry.
        HmObserve.registerServiceObserver(LOG_TAG + hashCode(), baseHandler);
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
            // The item must have an icon, or getIcon() is null and this throws. Alpha 255 is
            // opaque and 64 is dimmed.
            item.getIcon().setAlpha(255);
        } else {
            item.setEnabled(false);
            item.getIcon().setAlpha(64);
        }
    }
    /**
     * Default returns false, meaning unhandled; override in subclasses.
     */
    protected boolean handleMessage(Message msg) {
        return false;
    }

    static class IncomingHandler extends Handler
    {
        private final WeakReference<HmBaseListFragment> mService;

        IncomingHandler(HmBaseListFragment fragment)
        {
            mService = new WeakReference<HmBaseListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Messages that arrive after the fragment is collected are dropped.
            HmBaseListFragment fragment = mService.get();

            if (fragment != null) {
                fragment.handleBaseMessage(msg);
            }
        }
    }

}
