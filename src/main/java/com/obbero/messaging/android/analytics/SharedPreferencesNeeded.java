package com.obbero.messaging.android.analytics;

import android.content.SharedPreferences;

/***
 * An interface that is used to signal that the analytics system needs to access the shared prefs store
 */
public interface SharedPreferencesNeeded {

    /**
     * Called with the store from the provider, possibly more than once: at initialize and again
     * whenever a provider is set.
     */
    public void setSharedPreferences(SharedPreferences sp);
}
