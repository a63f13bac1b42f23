/*
 * Fans every analytics call out to a list of AnalyticsSystem instances, in list order, so callers
 * talk to one AnalyticsManager while several back ends receive the same events, exceptions and
 * user data. The list is the one piece of shared state: initialize and
 * setSharedPreferencesProvider drop any system that throws, and every later call skips it. The
 * stored SharedPreferencesProvider links those two setup calls, so preferences reach
 * SharedPreferencesNeeded systems whichever of them runs first. User-property and link calls reach
 * only systems whose getUserPropertySystem is non-null.
 */
package com.obbero.messaging.android.analytics;

import android.content.Context;

import com.obbero.messaging.android.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultipleSystemAnalyticsManager implements AnalyticsManager {
    private static final String TAG = "MultipleSystemAnalyticsManager";
    /**
     * Held by reference, not copied: removals during setup change the caller's list, so that list
     * must support Iterator.remove.
     */
    private List<AnalyticsSystem> analyticsSystemList;
    /**
     * Null until setSharedPreferencesProvider runs; initialize checks it so systems initialized
     * afterwards still get preferences.
     */
    private SharedPreferencesProvider spp;

    public MultipleSystemAnalyticsManager(List<AnalyticsSystem> analyticsSystemList) {
        Log.d(TAG, "Constructing MultipleSystemAnalyticsManager instance id=" + System.identityHashCode(this));
        this.analyticsSystemList = analyticsSystemList;
    }

    public void initialize(boolean isUserConsent) {
        // Uses an explicit iterator rather than for-each so a failing system can be removed
        // mid-loop without a ConcurrentModificationException.
        final Iterator<AnalyticsSystem> asIterator = analyticsSystemList.iterator();
        while (asIterator.hasNext()){
            final AnalyticsSystem analyticsSystem = asIterator.next();
            // Any Throwable, including Errors, from initialize or setSharedPreferences removes
            // that system; e.g. with [A, B, C] and B failing, the list becomes [A, C] and later
            // events reach only A and C.
            try {
                analyticsSystem.initialize(isUserConsent);
                if (spp != null && analyticsSystem instanceof SharedPreferencesNeeded)
                    ((SharedPreferencesNeeded)analyticsSystem).setSharedPreferences(spp.getSharedPreferences());
            } catch (Throwable e) {
                Log.e(TAG, "Fatal error intializing analytics system {"+analyticsSystem.getClass()+"}", e);
                asIterator.remove();
            }
        }
    }

    @Override
    public void setSharedPreferencesProvider(SharedPreferencesProvider spp) {
        // Stored first so a later initialize call can also pass preferences to the systems it sets
        // up.
        this.spp = spp;
        final Iterator<AnalyticsSystem> asIterator = analyticsSystemList.iterator();
        while (asIterator.hasNext()){
            final AnalyticsSystem analyticsSystem = asIterator.next();
            try {
                // A null spp makes this throw NullPointerException, which removes each
                // SharedPreferencesNeeded system; other systems are untouched.
                if (analyticsSystem instanceof SharedPreferencesNeeded)
                    ((SharedPreferencesNeeded)analyticsSystem).setSharedPreferences(spp.getSharedPreferences());
            } catch (Throwable e) {
                Log.e(TAG, "Fatal error setting sharedPrefs in analytics system {"+analyticsSystem.getClass()+"}", e);
                asIterator.remove();
            }
        }
    }

    public void logEvent(Context context, String eventId) {
        // Forwards a null parameter map, so every system receives null rather than an empty map.
        logEvent(context, eventId, (Map<String, String>) null);
    }

    public void logEvent(Context context, String eventId, Map<String, String> parameters){
        // No try/catch here: an exception from one system stops delivery to the systems after it
        // and reaches the caller.
        for (AnalyticsSystem as: analyticsSystemList) {
            as.logEvent(context, eventId, parameters);
        }
    }

    @Override
    public void logException(Context context, String eventId, Exception e){
        for (AnalyticsSystem as: analyticsSystemList) {
            as.logException(context, eventId, e);
        }
    }

    public void logEvent(Context context, String eventId, String param1Name, String param1Value){
        Map<String, String> parameters = new HashMap<String, String>(1);
        parameters.put(param1Name, param1Value);
        logEvent(context, eventId, parameters);
    }

    public void logEvent(Context context, String eventId, String param1Name, String param1Value, String param2Name, String param2Value){
        // If param1Name equals param2Name, the second put overwrites the first and only
        // param2Value is sent.
        Map<String, String> parameters = new HashMap<String, String>(1);
        parameters.put(param1Name, param1Value);
        parameters.put(param2Name, param2Value);
        logEvent(context, eventId, parameters);
    }


    public void setUserProperty(Context context, String propertyName, String value){
        for (AnalyticsSystem as: analyticsSystemList) {
            // Systems with no UserPropertySystem are skipped; the same null check guards every
            // property and link method below.
            if (as.getUserPropertySystem() != null)
                as.getUserPropertySystem().setUserProperty(context, propertyName, value);
        }
    }

    public void setUserProperty(Context context, String propertyName, boolean value){
        for (AnalyticsSystem as: analyticsSystemList) {
            if (as.getUserPropertySystem() != null)
                as.getUserPropertySystem().setUserProperty(context, propertyName, value);
        }
    }

    @Override
    public void setUserProperty(Context context, String propertyName, int value) {
        for (AnalyticsSystem as: analyticsSystemList) {
            if (as.getUserPropertySystem() != null)
                as.getUserPropertySystem().setUserProperty(context, propertyName, value);
        }

    }

    @Override
    public void incrementUserProperty(Context context, String propertyName, int value) {
        // The increment itself is left to each UserPropertySystem; this loop only forwards
        // propertyName and value.
        for (AnalyticsSystem as: analyticsSystemList) {
            if (as.getUserPropertySystem() != null)
                as.getUserPropertySystem().incrementUserProperty(context, propertyName, value);
        }
    }


    public void setUserProperty(Context context, String propertyName, Date value){
        for (AnalyticsSystem as: analyticsSystemList) {
            if (as.getUserPropertySystem() != null)
                as.getUserPropertySystem().setUserProperty(context, propertyName, value);
        }

    }

    @Override
    public void setFirebaseToken(Context context, String token) {
        for (AnalyticsSystem as: analyticsSystemList) {
            if (as.getUserPropertySystem() != null)
                as.getUserPropertySystem().setFirebaseToken(context, token);
        }
    }

    public void linkUserId(String id) {
        for (AnalyticsSystem system: analyticsSystemList) {
            if (system.getUserPropertySystem() != null)
                system.getUserPropertySystem().linkUserId(id);
        }
    }

    public void linkUserEmail(String email) {
        for (AnalyticsSystem system: analyticsSystemList) {
            if (system.getUserPropertySystem() != null)
                system.getUserPropertySystem().linkUserEmail(email);
        }
    }

    public void linkUserFirstName(String firstName) {
        for (AnalyticsSystem system: analyticsSystemList) {
            if (system.getUserPropertySystem() != null)
                system.getUserPropertySystem().linkUserFirstName(firstName);
        }
    }

    public void linkUserLastName(String lastName) {
        for (AnalyticsSystem system: analyticsSystemList) {
            if (system.getUserPropertySystem() != null)
                system.getUserPropertySystem().linkUserLastName(lastName);
        }
    }

    public void linkUserDevicePhone(String phone) {
        for (AnalyticsSystem system: analyticsSystemList) {
            if (system.getUserPropertySystem() != null)
                system.getUserPropertySystem().linkUserDevicePhone(phone);
        }
    }
}
