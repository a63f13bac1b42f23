/*
 * Background job that asks the core service singleton to run its application init once, queued by
 * HmOnUpgradeBroadcastReceiver. It reports success whatever happens, so WorkManager never
 * schedules a retry of this work.
 */
package com.obbero.messaging.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.Log;

public class HmOnAppUpdateInitWorker extends Worker
{
    private static final String TAG = "HmOnAppUpdateInitWorker";
    public final static String WORK_NAME = "OnAppUpdateInit";

    public HmOnAppUpdateInitWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    @Override
    public Result doWork()
    {
        Log.d(TAG, "Init from app update");
        try
        {
            // Catching Throwable means even Errors raised during init end as success instead of
            // failing the job.
            HmCoreService.getInstance().applicationInitRequest();
        } catch (Throwable ex)
        {
            // Init failures are ignored
        }

        //All I care about is to try connecting
        return Result.success();
    }
}
