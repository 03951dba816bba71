/*
 * Worker that, on each run, posts one notification titled with the app name, unless REMOVE_ADS_KEY
 * is true in AppPref. NotificationWorkStart schedules it as unique periodic work every 12 hours.
 */
package com.sm.faceapplock.notification.workmanager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sm.faceapplock.R;
import com.sm.faceapplock.application.BaseApplication;
import com.sm.faceapplock.datalayers.storage.AppPref;

import app.ads.AppUtils;

public class NotificationWorkManager extends Worker {

    private Context context;
    public NotificationWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // Channel id is the package name plus "ANDROID", separate from the "PUSH" channel used for
        // Firebase messages.
        String channelId = context.getPackageName() + "ANDROID";

        Intent intent = AppUtils.getNotificationIntent(context);
        String title = context.getResources().getString(R.string.app_name);
        String body = context.getResources().getString(R.string.notification_description);

        if (!AppPref.getInstance(context).getValue(AppPref.REMOVE_ADS_KEY, false)) {
            // The id comes from the application object, so the application context must be a
            // BaseApplication or this cast throws.
            AppUtils.showNotification(context, channelId, ((BaseApplication)context.getApplicationContext()).getNotificationId(), title, body, intent);
        }

        // Success is returned even when the notification is skipped, so WorkManager does not retry
        // the run.
        return ListenableWorker.Result.success();
    }
}
