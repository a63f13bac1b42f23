/*
 * WorkManager job that fetches new messages with a GET through HmPollResource, unless push
 * notifications are on. It reads the pref_push_notification flag from the app preferences and
 * polls when the flag is absent. When push is on, it calls HmApplication.stopNotificationAlarm and
 * ends without polling.
 */
package com.obbero.messaging.android.service.polling;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Method;
import com.obbero.messaging.android.webapi.polling.HmPollResource;

/**
 * A class that is periodically called to check if the
 * notification service has any new messages for the user
 */
public class HmMessagePollWorker extends Worker {
    private static final String TAG = "HmMessagePollWorker";

    public static final String WORK_NAME = "MessagePollWorker";

    public HmMessagePollWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i(TAG, "Poll worker has awoken");
        SharedPreferences params = HmApplication.prefs();
        boolean usePushNotificationService = params.getBoolean("pref_push_notification", false);
        if (usePushNotificationService) {
            Log.i(TAG, "Push is enabled stopping the poll worker");
            HmApplication.stopNotificationAlarm();
            return Result.success();
        }
        HmPollResource pollResource = new HmPollResource();
        pollResource.handleStatelessAPI(Method.GET);

        // Success is returned whatever the poll did, so this job never asks WorkManager for a
        // retry.
        return Result.success();
    }

}
