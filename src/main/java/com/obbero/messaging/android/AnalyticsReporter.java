/*
 * Gives implementing classes default methods that forward analytics events and user properties to
 * an AnalyticsManager. Each forwarding method first asks getAnalyticsManager for the manager. When
 * it is null, the method logs an error under TAG and returns without recording anything; otherwise
 * it passes its arguments straight through. Implementers can override getAnalyticsManager to
 * supply a manager other than the application-wide one.
 */
package com.obbero.messaging.android;

import android.content.Context;

import com.obbero.messaging.android.analytics.AnalyticsManager;
import com.obbero.messaging.android.utils.Log;

import java.util.Map;

/**
 * Interface used as a mechanism for adding helper functionality for handling analytics.
 */
public interface AnalyticsReporter {

    /**
     * This is a private static interface method, so TAG is computed once when the interface is
     * initialized, and getSimpleName yields the interface's own name rather than that of an
     * implementing class.
     */
    static private String createTag(){
        return AnalyticsReporter.class.getSimpleName();
    }

    final static String TAG = createTag();

    /**
     * Passing a bare null selects the Map overload, since it is the only three-argument form, so a
     * parameterless event goes through the same null-manager check and is passed on with null
     * params.
     */
    default void logAnalyticsEvent(Context appContext, String event){
        logAnalyticsEvent(appContext, event, null);
    }

    /**
     * The two-, three- and four-pair overloads below follow the same pattern. getAnalyticsManager
     * is called once for the null check and again for the call, so an override should return the
     * same manager both times.
     */
    default void logAnalyticsEvent(Context appContext, String event, String paramKey1, String paramVal1){
        if (getAnalyticsManager() == null){
            Log.e(TAG, "No analytics manager was wired for event " + event);
            return;
        }
        getAnalyticsManager().logEvent(appContext, event, paramKey1, paramVal1);
    }

    default void logAnalyticsEvent(Context appContext, String event, String paramKey1, String paramVal1, String paramKey2, String paramVal2){
        if (getAnalyticsManager() == null){
            Log.e(TAG, "No analytics manager was wired for event " + event);
            return;
        }
        getAnalyticsManager().logEvent(appContext, event, paramKey1, paramVal1, paramKey2, paramVal2);
    }

    default void logAnalyticsEvent(Context appContext, String event, String paramKey1, String paramVal1, String paramKey2, String paramVal2, String paramKey3, String paramVal3){
        if (getAnalyticsManager() == null){
            Log.e(TAG, "No analytics manager was wired for event " + event);
            return;
        }
        getAnalyticsManager().logEvent(appContext, event, paramKey1, paramVal1, paramKey2, paramVal2, paramKey3, paramVal3);
    }

    default void logAnalyticsEvent(Context appContext, String event, String paramKey1, String paramVal1, String paramKey2, String paramVal2, String paramKey3, String paramVal3, String paramKey4, String paramVal4){
        if (getAnalyticsManager() == null){
            Log.e(TAG, "No analytics manager was wired for event " + event);
            return;
        }
        getAnalyticsManager().logEvent(appContext, event, paramKey1, paramVal1, paramKey2, paramVal2, paramKey3, paramVal3, paramKey4, paramVal4);
    }

    /**
     * params is handed over as given; this overload does not check, copy or filter it.
     */
    default void logAnalyticsEvent(Context appContext, String event, Map<String, String> params){
        if (getAnalyticsManager() == null){
            Log.e(TAG, "No analytics manager was wired for event " + event);
            return;
        }
        getAnalyticsManager().logEvent(appContext, event, params);
    }

    /**
     * Unlike the event overloads, the error message here names the attribute rather than an event.
     */
    default void logAnalyticsUserProperty(final Context appContext, final String attribute, final String attributeValue){
        if (getAnalyticsManager() == null){
            Log.e(TAG, "No analytics manager was wired for attribute " + attribute);
            return;
        }
        getAnalyticsManager().setUserProperty(appContext, attribute, attributeValue);
    }

    /**
     * This is the default source of the manager used by every method above, and it reads the
     * static value held by HmApplication.
     */
    default AnalyticsManager getAnalyticsManager(){
        return HmApplication.getAnalyticsManager();
    }
}
