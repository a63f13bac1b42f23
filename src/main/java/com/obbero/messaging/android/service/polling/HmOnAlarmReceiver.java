/*
 * Alarm broadcast receiver that either stops polling or asks HmCoreService to poll. It reads
 * pref_push_notification from the default shared preferences and treats a missing value as false.
 * When push is on, it cancels the alarm through HmApplication; otherwise it starts HmCoreService
 * with the poll action.
 */
package com.obbero.messaging.android.service.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.Log;

/**
 * A class that is periodically called to check if the
 * notification service has any new messages for the user.
 */

public class HmOnAlarmReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "HmOnAlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(LOG_TAG, "Waking up the polling service");
        SharedPreferences params = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        boolean usePushNotificationService = params.getBoolean("pref_push_notification", false);
        if (usePushNotificationService) {
            Log.i(LOG_TAG, "Push is enabled stopping the polling alarm");
            HmApplication.stopNotificationAlarm();
            return;
        } else {
            Intent pollIntent = new Intent("com.obbero.messaging.service.poll");
            // setClass makes the intent explicit, so it goes straight to HmCoreService instead of
            // being resolved by its action.
            pollIntent.setClass(context, HmCoreService.class);
            context.startService(pollIntent);
        }
    }
}
