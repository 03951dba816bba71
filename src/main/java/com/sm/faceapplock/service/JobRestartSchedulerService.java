/*
 * Runs as a scheduled job and always asks AppUtils to schedule the next run. When the
 * IS_ENABLE_APP_LOCK preference is on, it first moves itself to the foreground with a quiet
 * notification and starts FaceDetectionService. createForegroundNotification builds the channel,
 * the tap action from createLaunchIntent and the notification, and it is only called on Android O
 * and later, before startForegroundService.
 */
package com.sm.faceapplock.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sm.faceapplock.R;
import com.sm.faceapplock.activities.SplashActivity;
import com.sm.faceapplock.datalayers.storage.AppPref;

import app.ads.AppConstants;
import app.ads.AppUtils;
import app.ads.AnalyticsLogger;

public class JobRestartSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        AnalyticsLogger.logEvent("jobservice","start");

        // The default is false, so with no stored preference the detection service is not started,
        // though the job is still rescheduled below.
        if(AppPref.getInstance(this).getValue("IS_ENABLE_APP_LOCK",false))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createForegroundNotification();
            }
            AnalyticsLogger.logEvent("jobservice","notstart");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O a service started in the background must use
                // startForegroundService, and the service it starts must then call startForeground
                // itself.
                startForegroundService(new Intent(this, FaceDetectionService.class));
            } else {
                startService(new Intent(this, FaceDetectionService.class));
            }
        }
        // Runs on every job, whether or not the lock is enabled, so the chain of scheduled runs
        // keeps going.
        AppUtils.scheduleRestartJob(getApplicationContext(),1);
        // The work above is done when this returns: false reports the job as finished.
        return false;
    }

    private void createForegroundNotification() {
        String channelId = getPackageName()+"ANDROID_CUSTOM";

        Intent launchIntent = createLaunchIntent();

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        PendingIntent pendingIntent;
        // Android 12 and later require a mutability flag on a PendingIntent, hence FLAG_IMMUTABLE;
        // earlier versions use FLAG_ONE_SHOT, so the tap intent can be sent only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        } else
            pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);

        int bcgColor = ContextCompat.getColor(this, R.color.colorPrimary);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE keeps this channel's notifications out of sight, and the single-zero
            // vibration pattern gives no actual vibration.
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_NONE);
            channel.setDescription(getString(R.string.running_notification));
            channel.setShowBadge(false);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(getString(R.string.running_notification));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setColor(bcgColor);
        notificationBuilder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Moves this JobService itself to the foreground, using the shared NOTIFICATION_ID for
            // its notification.
            startForeground(AppConstants.NOTIFICATION_ID, notificationBuilder.build());
        } else
            notificationManager.notify(AppConstants.NOTIFICATION_ID, notificationBuilder.build());
    }
    private Intent createLaunchIntent() {

        Intent launchIntent = new Intent(this, SplashActivity.class);
        // The extra tells SplashActivity it was opened by tapping this notification.
        launchIntent.putExtra(AppConstants.LAUNCHED_FROM_NOTIF, true);

        return launchIntent;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AnalyticsLogger.logEvent("jobservice","stop");
        // Returning true asks the system to reschedule the job when it is stopped before it
        // finishes.
        return true;
    }
}
