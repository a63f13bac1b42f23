/*
 * Routes every analytics call to one AnalyticsSystem held in a replaceable field, checking only
 * that a user-property system exists before user-data calls. Unlike the multi-system manager it
 * catches nothing, so failures from initialize or any forwarded call reach the caller, and a
 * failing system stays in place. Preferences are never delivered, because
 * setSharedPreferencesProvider does nothing here.
 */
package com.obbero.messaging.android.analytics;

import android.content.Context;

import com.obbero.messaging.android.utils.Log;

import java.util.Date;
import java.util.Map;

public class SingleSystemAnalyticsManager implements AnalyticsManager {
    private final static String TAG = "SingleSystemAnalyticsManager";
    /**
     * Not final: setAnalyticsSystem can swap it at any time, and all later calls go to the new
     * system.
     */
    private AnalyticsSystem analyticsSystem;

    public SingleSystemAnalyticsManager(AnalyticsSystem analyticsSystem) {
        Log.d(TAG, "Constructing SingleSystemAnalyticsManager instance.. ");
        this.analyticsSystem = analyticsSystem;
    }

    @Override
    public void initialize(boolean isUserConsent) {
        // Exceptions propagate; nothing removes or replaces the system on failure.
        analyticsSystem.initialize(isUserConsent);
    }

    /**
     * Drops the provider, so a SharedPreferencesNeeded system receives no preferences through this
     * manager.
     */
    @Override
    public void setSharedPreferencesProvider(SharedPreferencesProvider spp) {
        // NOOP
    }

    public AnalyticsSystem getAnalyticsSystem() {
        return analyticsSystem;
    }

    /**
     * The new system is not initialized here; call initialize afterwards if it needs setup, since
     * earlier initialization applied only to the previous system.
     */
    public void setAnalyticsSystem(AnalyticsSystem analyticsSystem) {
        this.analyticsSystem = analyticsSystem;
    }

    @Override
    public void logEvent(Context context, String eventId, Map<String, String> parameters) {
        analyticsSystem.logEvent(context, eventId, parameters);
    }

    @Override
    public void logException(Context context, String eventId, Exception e) {
        analyticsSystem.logException(context, eventId, e);
    }

    @Override
    public void setUserProperty(Context context, String propertyName, String value) {
        // A null UserPropertySystem makes this call a no-op; each user-property and link method
        // below applies the same check.
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().setUserProperty(context, propertyName, value);
    }

    @Override
    public void setUserProperty(Context context, String propertyName, int value) {
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().setUserProperty(context, propertyName, value);
    }

    @Override
    public void incrementUserProperty(Context context, String propertyName, int value) {
        // The arithmetic of the increment belongs to the UserPropertySystem; value is passed
        // through unchanged.
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().incrementUserProperty(context, propertyName, value);
    }

    @Override
    public void setUserProperty(Context context, String propertyName, boolean value) {
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().setUserProperty(context, propertyName, value);
    }

    @Override
    public void setUserProperty(Context context, String propertyName, Date value) {
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().setUserProperty(context, propertyName, value);
    }

    @Override
    public void linkUserId(String id) {
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().linkUserId(id);
    }

    @Override
    public void linkUserEmail(String email) {
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().linkUserEmail(email);
    }

    @Override
    public void linkUserFirstName(String firstName) {
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().linkUserFirstName(firstName);
    }

    @Override
    public void linkUserLastName(String lastName) {
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().linkUserLastName(lastName);
    }

    @Override
    public void linkUserDevicePhone(String phone) {
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().linkUserDevicePhone(phone);
    }

    @Override
    public void setFirebaseToken(Context context, String token) {
        // Only the token is forwarded; what happens to it depends on the system's
        // UserPropertySystem.
        if (analyticsSystem.getUserPropertySystem() != null)
            analyticsSystem.getUserPropertySystem().setFirebaseToken(context, token);
    }

}
