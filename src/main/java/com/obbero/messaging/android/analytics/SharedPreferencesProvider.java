/*
 * Supplies the SharedPreferences handed to SharedPreferencesNeeded analytics systems.
 */
package com.obbero.messaging.android.analytics;

import android.content.SharedPreferences;

public interface SharedPreferencesProvider {
    public SharedPreferences getSharedPreferences();
}
