/*
 * Stores two long millisecond values, the last update "since" and "limit", in the application's
 * default SharedPreferences and reads them back with 0 when a key is absent. Setters write through
 * apply(), so the new value is visible to later getters at once while the disk write happens in
 * the background. resetPreference sets both back to 0.
 */
package com.obbero.messaging.android.preferences;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;

public class MessageListPreferences {

    private static final String KEY_LAST_UPDATE_SINCE = "LAST_UPDATE_SINCE";
    private static final String KEY_LAST_UPDATE_LIMIT = "LAST_UPDATE_LIMIT";
    private SharedPreferences sharedPreferences;

    @Inject
    public MessageListPreferences(Application application) {
        // The default preferences file is shared by the whole application, so the two key names
        // must not clash with keys used elsewhere.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    //Getter and Setters

    public long getLastUpdateSince() {
        long timeInMilli = sharedPreferences.getLong(KEY_LAST_UPDATE_SINCE, 0); //Defaults to 0 if the key doesn't exist
        return timeInMilli;
    }

    public void setLastUpdateSince(long timeInMilli) {
        sharedPreferences.edit().putLong(KEY_LAST_UPDATE_SINCE, timeInMilli).apply();
    }

    public long getLastUpdateLimit() {
        long timeInMilli = sharedPreferences.getLong(KEY_LAST_UPDATE_LIMIT, 0); //Defaults to 0 if the key doesn't exist
        return timeInMilli;
    }

    /**
     * Writing 0 gives the same value a getter returns for a missing key, so callers cannot tell a
     * reset from a value that was never set.
     */
    public void resetPreference() {
        setLastUpdateLimit(0);
        setLastUpdateSince(0);
    }

    public void setLastUpdateLimit(long timeInMilli) {
        sharedPreferences.edit().putLong(KEY_LAST_UPDATE_LIMIT, timeInMilli).apply();
    }
}
