/*
 * One-shot worker whose only job is to enqueue NotificationWorkManager as unique periodic work,
 * every 12 hours, while the device has a network connection.
 */
package com.sm.faceapplock.notification.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class NotificationWorkStart extends Worker {
    public NotificationWorkStart(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    private PeriodicWorkRequest mPeriodicWorkRequest;

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = builder.build();

        // Twelve hours is well above WorkManager's 15-minute minimum period; the tag lets all such
        // work be looked up or cancelled by class name.
        mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(NotificationWorkManager.class, 12, TimeUnit.HOURS)
                .addTag(NotificationWorkManager.class.getName())
                .setConstraints(constraints)
                .build();

        // The class name is the unique work name, and KEEP leaves an existing schedule untouched,
        // so running this worker again does not restart the 12-hour period or add a second chain.
        WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(
                NotificationWorkManager.class.getName(), ExistingPeriodicWorkPolicy.KEEP, mPeriodicWorkRequest);
        return ListenableWorker.Result.success();
    }
}
