/*
 * Watches every notification posted on the device while IS_ENABLE_APP_LOCK is on. It hides the
 * ones from apps whose stored row has isNotification equal to 1. For such an app it posts a
 * replacement titled with the app's label and a generic text, reusing the original's tap action,
 * and then cancels the original. Ongoing notifications and this app's own notifications, including
 * the replacements, are never intercepted. The database and NotificationManager set in onCreate
 * are fetched again on demand if they are null.
 */
package com.sm.faceapplock.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.roomdatabase.SelectedAppDatabase;

import app.ads.AnalyticsLogger;

public class NotificationLockService extends NotificationListenerService {

    SelectedAppDatabase database;
    NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        database = SelectedAppDatabase.getInstance(this);
        notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);



        // Ongoing notifications, such as those of foreground services, are left as they are and
        // never replaced.
        if (sbn.isOngoing()) {
            return;
        }

        boolean serviceStatus = AppPref.getInstance(this).getValue("IS_ENABLE_APP_LOCK", false);
        if (serviceStatus) {
            if (database == null) {
                database = SelectedAppDatabase.getInstance(this);
            }

            if (notificationManager == null) {
                notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }

            String packageName = sbn.getPackageName();

            // Skipping this app's own package keeps the replacement notifications posted below
            // from being intercepted again.
            if (!packageName.equals(this.getApplicationContext().getPackageName())) {
                //fetch lock status
                if (database.getAppDao().getAppByPackage(sbn.getPackageName()) != null) {
                    if (database.getAppDao().getAppByPackage(sbn.getPackageName()).getIsNotification() == 1) {
                        AnalyticsLogger.logEvent("Not","Enable");

                        //as notification is not ongoing , but from selected app ----->
                        postLockNotification(sbn, database.getAppDao().getAppByPackage(sbn.getPackageName()).getAppId());
                        // The replacement is posted first, and only then is the original removed
                        // from the status bar.
                        cancelStatusBarNotification(sbn);

                    }else {
                        AnalyticsLogger.logEvent("Not","Disable");
                    }
                }else {
                    AnalyticsLogger.logEvent("Not","Disable");
                }
            }
        }
    }


    private void postLockNotification(StatusBarNotification sbn, int appId) {
        String channelId = "INCOMING_LOCK_NOTIFICATION";

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets the replacement alert with sound and may show it as a heads-up
            // notification.
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.notification_lock), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getString(R.string.notification_lock));
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        try {
            // If the source package cannot be resolved, the exception is caught and the
            // notification is built without a title or text.
            notificationBuilder.setContentTitle(getApplicationContext().getPackageManager().getApplicationLabel(this.getPackageManager().getApplicationInfo(sbn.getPackageName(), PackageManager.GET_META_DATA)));
            notificationBuilder.setContentText("You received a message");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        try {
            notificationBuilder.setLargeIcon(toBitmap(this.getPackageManager().getApplicationIcon(sbn.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationBuilder.setAutoCancel(true);
        // Reusing the original contentIntent means tapping the replacement opens whatever the
        // hidden notification would have opened.
        notificationBuilder.setContentIntent(sbn.getNotification().contentIntent);
        // Using appId as the notification id gives one replacement per locked app, so a newer
        // message from the same app replaces the earlier one.
        notificationManager.notify(appId, notificationBuilder.build());
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable that holds one; otherwise it
     * draws the drawable into a new ARGB_8888 bitmap of its intrinsic size.
     */
    public Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size report -1, as a ColorDrawable does; for example, width
        // -1 and height 48 still give a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        // render the drawable into the bitmap
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas before draw(), or the drawable paints only within
        // whatever bounds it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private void cancelStatusBarNotification(final StatusBarNotification sbn) {
        // Cancelling by key is available from Lollipop; older versions cancel by package, tag and
        // id instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removal events need no handling here, since the class keeps no per-notification state.
        super.onNotificationRemoved(sbn);
    }
}
