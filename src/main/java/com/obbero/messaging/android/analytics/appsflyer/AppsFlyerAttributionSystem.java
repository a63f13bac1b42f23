/*
 * Connects the app's analytics pipeline to the AppsFlyer SDK. initialize starts the SDK once, and
 * only with user consent, registering a listener that just logs conversion and attribution data.
 * reportEvent sends an event to AppsFlyer only when its id is in a fixed allow-list, copying its
 * string parameters, and turns the paid-plan event into an af_purchase with revenue parsed from
 * the parameters. The inner user-property system passes the user id and Firebase token to
 * AppsFlyer and ignores every other property.
 */
package com.obbero.messaging.android.analytics.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbero.messaging.android.analytics.AnalyticsSystemInitializationStrategy;
import com.obbero.messaging.android.analytics.UserPropertySystem;
import com.obbero.messaging.android.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppsFlyerAttributionSystem extends AnalyticsSystemInitializationStrategy {
    /**
     * Allow-list checked by exact string match in reportEvent; ids not listed, including
     * account-plan.did-become-paid, are never sent under their own name.
     */
    private static Set<String> TRACKED_EVENT_IDS = new HashSet<>();

    static {
        TRACKED_EVENT_IDS.add("reg.hello.next");
        TRACKED_EVENT_IDS.add("not-signed.sign-up");
        TRACKED_EVENT_IDS.add("reg.no_account.test-call.initiated");
        TRACKED_EVENT_IDS.add("reg.no_account.test-call.failed");
        TRACKED_EVENT_IDS.add("reg.no_account.test-call.success");
        TRACKED_EVENT_IDS.add("reg.funnel.no_account.started");
        TRACKED_EVENT_IDS.add("phone.blocking.spam");
        TRACKED_EVENT_IDS.add("folder.view");
        TRACKED_EVENT_IDS.add("message.view.started");
        TRACKED_EVENT_IDS.add("nav.drawer.upgrade");
        TRACKED_EVENT_IDS.add("marketing.loyal-message-user");
        TRACKED_EVENT_IDS.add("paid-plan.ordered");
        TRACKED_EVENT_IDS.add("paid-plan.canceled");
        TRACKED_EVENT_IDS.add("not-signed.sign-up-personal");
        TRACKED_EVENT_IDS.add("not-signed.sign-up-professional");
        TRACKED_EVENT_IDS.add("reg.plan-grade-personal.started");
        TRACKED_EVENT_IDS.add("reg.plan-grade-professional.started");
        TRACKED_EVENT_IDS.add("reg.plan-blocker.clicked");
        TRACKED_EVENT_IDS.add("reg.plan-free.clicked");
        TRACKED_EVENT_IDS.add("reg.plan-pro.clicked");
        TRACKED_EVENT_IDS.add("reg.hello.started");
        TRACKED_EVENT_IDS.add("reg.signup-complete.started");
        TRACKED_EVENT_IDS.add("reg.funnel.no_account.completed");
        TRACKED_EVENT_IDS.add("reg.funnel.prior_account.completed");
        TRACKED_EVENT_IDS.add("reg.plan-upgrade.web-started");
        TRACKED_EVENT_IDS.add("reg.plan-upgrade.web-done");
        TRACKED_EVENT_IDS.add("reg.plan-upgrade.web-canceled");
        TRACKED_EVENT_IDS.add("app.started");

        TRACKED_EVENT_IDS.add("signup.started");
        TRACKED_EVENT_IDS.add("signup.completed");
        TRACKED_EVENT_IDS.add("signup.failed");
        TRACKED_EVENT_IDS.add("signin.started");
        TRACKED_EVENT_IDS.add("signin.completed");
        TRACKED_EVENT_IDS.add("signin.failed");

        TRACKED_EVENT_IDS.add("subscription.started");
        TRACKED_EVENT_IDS.add("subscription.started.completed");
        TRACKED_EVENT_IDS.add("subscription.expired");

    }

    private static final String TAG = "AppsFlyerAttributionSystem";
    /**
     * Kept alongside the base-class context because AppsFlyerLib.start takes the Application
     * itself.
     */
    Application application = null;
    private static final String APPSFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";


    UserPropertySystem userPropertySystem;

    public AppsFlyerAttributionSystem(Application app){
        super(app.getApplicationContext());
        application = app;
        // One user-property system per instance; the inner class reaches the enclosing instance's
        // applicationContext.
        userPropertySystem = new AppsFlyerUserPropertySystem();
    }

    @Override
    public UserPropertySystem getUserPropertySystem() {
        return userPropertySystem;
    }

    /**
     * Non-static so it can use the outer applicationContext; only linkUserId and setFirebaseToken
     * do anything, and the remaining methods are empty.
     */
    class AppsFlyerUserPropertySystem implements UserPropertySystem {
        private String lastUsedUserId = "NOT_LOGGED_IN";

        @Override
        public void setUserProperty(Context applicationContext, String propertyName, String value) {

        }

        @Override
        public void setUserProperty(Context context, String propertyName, int value) {

        }

        @Override
        public void incrementUserProperty(Context context, String propertyName, int value) {

        }

        @Override
        public void setUserProperty(Context applicationContext, String propertyName, boolean value) {

        }

        @Override
        public void setUserProperty(Context applicationContext, String propertyName, Date value) {

        }

        @Override
        public void linkUserId(String id) {
            lastUsedUserId = id;
            // String concatenation passes the id as text, so a null id reaches AppsFlyer as the
            // string "null".
            AppsFlyerLib.getInstance().setCustomerUserId("" + id);
        }

        @Override
        public void linkUserEmail(String email) {

        }

        @Override
        public void linkUserFirstName(String firstName) {

        }

        @Override
        public void linkUserLastName(String lastName) {

        }

        @Override
        public void linkUserDevicePhone(String phone) {

        }

        @Override
        public void setFirebaseToken(Context context, String token) {
            // Uses the outer applicationContext, not the context argument, for the uninstall-token
            // update.
            AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token);
        }
    }


    @Override
    public void initialize(boolean isUserConsent) {
        // Without consent this returns without setting initialized, so a later call with consent
        // still starts the SDK; once started, repeat calls do nothing.
        if (!isUserConsent || initialized) return;
        // Set before the try, so a failed start is not retried by later calls.
        initialized = true;
        try {
            Log.d(TAG, "Initializing AppsFlyer..");
            // The listener only writes conversion and attribution results to the debug log;
            // nothing is stored or forwarded.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet())
                        Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData) {
                    for (String attrName : conversionData.keySet())
                        Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
                }
            };

            // Runs init and then start; any failure from either is logged and swallowed rather
            // than reaching the manager, so the multi-system manager keeps this system even when
            // the SDK fails to start.
            AppsFlyerLib.getInstance().init(APPSFLYER_KEY, conversionListener, applicationContext);
            AppsFlyerLib.getInstance().start(application);
        } catch (Throwable e) {
            Log.e(TAG, "Could not start AppsFlyer" , e);
        }
    }

    @Override
    protected void reportEvent(Context context, String eventId, Map<String, String> parameters) {
        // The purchase is reported in addition to the allow-list check below; since this id is not
        // in the list, only af_purchase reaches AppsFlyer.
        if (TextUtils.equals("account-plan.did-become-paid", eventId)) {
            trackPurchase(parameters.get("plan"), parameters.get("value"));
        }

        if (TRACKED_EVENT_IDS.contains(eventId)) {
            // Values are widened from String to Object because AppsFlyerLib.logEvent takes a
            // Map<String, Object>.
            Map<String, Object> eventValues = new HashMap<>();
            //add event parameters
            if (parameters != null) {
                for (Map.Entry<String,String> e : parameters.entrySet()) {
                    eventValues.put(e.getKey(), e.getValue());
                }
            }

            AppsFlyerLib.getInstance().logEvent(context, eventId, eventValues);
        }
    }

    private void trackPurchase(String plan, String priceString) {
        try {
            // A missing or non-numeric value throws here and is caught below, so no af_purchase is
            // sent; e.g. "9.99" gives af_revenue 9.99f with af_content_type set to the plan.
            Float price = Float.parseFloat(priceString);

            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("af_revenue", price.floatValue());
            eventValues.put("af_content_type", plan);
            // Currency is always USD; nothing in the parameters can change it.
            eventValues.put("af_currency", "USD");

            // Uses the stored applicationContext because this helper receives no context.
            AppsFlyerLib.getInstance().logEvent(applicationContext, "af_purchase", eventValues);
        } catch (Throwable e) {
            Log.e(TAG, "Could not send purchase to AppsFlyer" , e);
        }

    }

    private void sendInstallToFirebase(Map<String, String> data) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);

        Bundle bundle = new Bundle();
        bundle.putString("install_time", data.get("install_time") == null ? String.valueOf(new Date().getTime()) : data.get("install_time"));
        bundle.putString("click_time", data.get("click_time"));
        bundle.putString("media_source", data.get("media_source") == null ? "organic" : data.get("media_source"));
        bundle.putString("campaign", data.get("campaign") != null ? data.get("campaign") : "organic");
        bundle.putString("install_type", data.get("af_status"));

        mFirebaseAnalytics.logEvent("install", bundle);
    }

}
