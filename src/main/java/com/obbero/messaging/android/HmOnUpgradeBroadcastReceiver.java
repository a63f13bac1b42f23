/*
 * On receiving a broadcast, queues one HmOnAppUpdateInitWorker run under the unique name WORK_NAME
 * that waits until a network is connected. ExistingWorkPolicy.KEEP keeps an already-queued run and
 * drops the new request, so repeated broadcasts do not stack duplicate jobs.
 */
package com.obbero.messaging.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the app init work after an app upgrade.
 */
public class HmOnUpgradeBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // Network is required because the worker's init runs through the core service and only
            // helps once a connection is possible.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(HmOnAppUpdateInitWorker.class)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();

            // Uses the application context from HmApplication rather than the receiver's context
            // argument.
            WorkManager.getInstance(HmApplication.getContext())
                    .enqueueUniqueWork(HmOnAppUpdateInitWorker.WORK_NAME, ExistingWorkPolicy.KEEP, oneTimeWorkRequest);

        } catch (Throwable ex)
        {
            // Any failure is only reported to Crashlytics and not rethrown, so onReceive always
            // returns normally.
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

}
