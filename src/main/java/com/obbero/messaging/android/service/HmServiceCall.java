/*
 * Static helpers that wrap a request to the core service in an Intent, with an action string and
 * optional extras, and pass it straight to the running HmCoreService through handleCommand instead
 * of calling startService. The two callService overloads are the shared path: one builds an Intent
 * from a bare action, and the other points a caller-built Intent at HmCoreService.
 * HmCoreService.getInstance() must return a non-null instance before any helper other than
 * logFeaturePress is called. logFeaturePress is the one helper that skips the service and logs an
 * analytics event instead.
 */
package com.obbero.messaging.android.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

public class HmServiceCall {

    public HmServiceCall() {
    }

    public static void callService(String action) {
        Intent serviceIntent = new Intent(HmApplication.getContext(), HmCoreService.class);
        serviceIntent.setAction(action);
        HmCoreService.getInstance().handleCommand(serviceIntent);
    }

    /**
     * setClass replaces any component the caller set, so the action and extras are kept but the
     * target is always HmCoreService.
     */
    public static void callService(Intent serviceIntent) {
        serviceIntent.setClass(HmApplication.getContext(), HmCoreService.class);
        HmCoreService.getInstance().handleCommand(serviceIntent);
    }

    public static void cancelSignIn() {
        callService("com.obbero.messaging.service.signin.cancel");
    }

    public static void logFeaturePress(String type) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "FeaturePress");
        // The event name is the caller's type string, and every such event carries the same
        // FeaturePress category, so features are told apart only by event name.
        FirebaseAnalytics.getInstance(HmApplication.getContext()).logEvent(type, params);
    }

    public static void logCallBack(HmXMLMessage hmXMLMessage) {
        Intent intent = new Intent("com.obbero.messaging.log.action.callback");
        intent.putExtra("message", hmXMLMessage);
        callService(intent);
    }

    public static void deleteToken(String provider) {
        Intent intent = new Intent("com.obbero.messaging.token.delete");
        intent.putExtra("token.provider", provider);
        callService(intent);
    }

    public static void logServiceAlertResponse(String alertId, int logType, boolean fromDetail) {
        Intent intent = new Intent("com.obbero.messaging.log.alert");
        intent.putExtra("alert.id", alertId);
        intent.putExtra("alert.type", logType);
        intent.putExtra("alert.from.detail", fromDetail);
        callService(intent);
    }

    public static void setIndividualGreeting(String greetingFileName, HmContactListEntry personalGreetingContact) {
        Intent intent = new Intent("com.obbero.messaging.service.greeting.individual.set");
        intent.putExtra("filename", greetingFileName);
        // The cast to Parcelable selects the putExtra overload that stores the contact as a
        // parcelable extra.
        intent.putExtra("contact.list.entry", (Parcelable) personalGreetingContact);
        callService(intent);
    }

    public static void signOut(String token) {
        Intent intent = new Intent("com.obbero.messaging.service.sign.out");
        intent.putExtra("token", token);
        callService(intent);
    }

    public static void terminate() {
        callService("com.obbero.messaging.service.terminate");
    }

    public static void submitActiveContactsBook(String google, String providerId) {
        Intent intent = new Intent("com.obbero.messaging.service.active.contacts.book");
        intent.putExtra("Google", google);
        intent.putExtra("provider.id", providerId);
        callService(intent);
    }

    public static void deletePushId() {
        callService(new Intent("com.obbero.messaging.service.push.id"));
    }
}
