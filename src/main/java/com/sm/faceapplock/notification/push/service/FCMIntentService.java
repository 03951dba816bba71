package com.sm.faceapplock.notification.push.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sm.faceapplock.activities.SplashActivity;
import com.sm.faceapplock.application.BaseApplication;
import com.sm.faceapplock.datalayers.storage.AppPref;

import app.ads.AppUtils;

import java.util.Date;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {

    public int NOTIFICATION_ID = 0;
    String channelId = null;

    private void sendOtherNotification(RemoteMessage message) {
        // Data-only messages have no notification part and are dropped here.
        if (message.getNotification() == null)
            return;

        String title = message.getNotification().getTitle();
        String messageBody = message.getNotification().getBody();
        boolean openSplash = true;

        // Reading this static field can trigger BaseApplication's class initialization. If that
        // fails, openSplash stays true and the splash screen remains the target.
        try {
            openSplash = BaseApplication.canOpenSplash;
        } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }

        Intent myIntent = null;

        if (openSplash){
            myIntent = new Intent(getApplicationContext(), SplashActivity.class);
        }

        // Falls back to an empty Intent so showNotification never receives null.
        if (myIntent == null) {
            myIntent = new Intent();
        }

        if (!AppPref.getInstance(this).getValue(AppPref.REMOVE_ADS_KEY, false)) {
            AppUtils.showNotification(this, channelId, NOTIFICATION_ID, title, messageBody, myIntent);
        }

    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        channelId = getPackageName() + "PUSH";
        try {
            // Notification id derived from the current time in seconds
            Date date = new Date();
            long unixTime = date.getTime() / 1000;
            // Keeps the value within int range before the cast. Current second counts are below
            // Integer.MAX_VALUE, so the modulo leaves them unchanged.
            unixTime = unixTime % Integer.MAX_VALUE;
            NOTIFICATION_ID = (int) unixTime;
        } catch (Exception e) {
            e.printStackTrace();
            // nextInt(8999) gives 0 to 8998, so the ids fall in 10 to 9008.
            NOTIFICATION_ID = new Random().nextInt(9000 - 1) + 10;
        }

        sendOtherNotification(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
