package com.obbero.messaging.android.service.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2PushIdResource;
import com.obbero.messaging.android.webapi.Method;

/**
 * Uploads a new push (FCM) token to the web service. The token comes in the input data under
 * "token"; a failed upload is retried with the backoff set by the enqueuer.
 */
public class HmPushIdUploadWorker extends Worker {
    private static final String TAG = "HmPushIdUploadWorker";

    private static final String KEY_TOKEN = "token";

    public HmPushIdUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String token = getInputData().getString(KEY_TOKEN);
        // A missing token is a permanent failure, since retrying cannot add the input data.
        if (token == null) {
            Log.w(TAG, "No push token to upload");
            return Result.failure();
        }

        Hm2PushIdResource pushIdResource = new Hm2PushIdResource();
        pushIdResource.id = token;
        // The POST call runs synchronously on the worker thread.
        pushIdResource.handleStatelessAPI(Method.POST);

        // Any unsuccessful upload is retried. This worker sets no limit on the number of attempts.
        if (pushIdResource.submitSuccess) {
            Log.i(TAG, "Push token uploaded");
            return Result.success();
        }
        Log.w(TAG, "Push token upload failed, will retry");
        return Result.retry();
    }
}
