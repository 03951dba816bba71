package com.sm.faceapplock.application;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.sm.faceapplock.notification.workmanager.NotificationWorkStart;

import app.ads.AnalyticsLogger;

/**
 * The application class named in the manifest; screens reach the application through getInstance().
 */
public class BaseApplication extends Application implements Configuration.Provider {
    private static BaseApplication instance;
    public static boolean isAppInBackground;
    public static boolean isForeground;
    public static boolean canOpenSplash = true;
    private int notificationId = 2000;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * A new id for each reminder, so one does not replace the last.
     */
    public int getNotificationId() {
        return notificationId++;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AnalyticsLogger.init(this);
        // The starter registers the 12-hour reminder; KEEP enqueues it once.
        WorkManager.getInstance(this).enqueueUniqueWork(NotificationWorkStart.class.getName(),
                ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(NotificationWorkStart.class));
    }
}
