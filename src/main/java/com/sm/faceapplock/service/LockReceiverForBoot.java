/*
 * Starts FaceDetectionService when this receiver gets a broadcast, but only while the stored
 * IS_ENABLE_APP_LOCK flag is true; the intent's action is not checked.
 */
package com.sm.faceapplock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sm.faceapplock.datalayers.storage.AppPref;

/**
 * Starts the lock service after boot, while the app lock is on.
 */
public class LockReceiverForBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The default is false, so nothing starts if the flag was never saved.
        if (AppPref.getInstance(context).getValue("IS_ENABLE_APP_LOCK", false)) {
            // From Android O on, a start from the background must go through
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, FaceDetectionService.class));
            } else {
                context.startService(new Intent(context, FaceDetectionService.class));
            }
        }
    }
}
