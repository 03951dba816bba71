/*
 * Checks three notification paths of the app under Robolectric. A listener service replaces
 * notifications from locked apps with a generic one. A push-message handler posts a notification
 * unless the remove-ads preference is set. Application start-up enqueues a reminder as unique
 * work, and the reminder posts a notification once its constraints are met. Each test drives the
 * services directly and reads what was posted through the shadow notification manager.
 */
package com.sm.faceapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.sm.faceapplock.activities.SplashActivity;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.notification.push.service.FCMIntentService;
import com.sm.faceapplock.notification.workmanager.NotificationWorkManager;
import com.sm.faceapplock.roomdatabase.SelectedAppDatabase;
import com.sm.faceapplock.service.NotificationLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.List;

/**
 * Issue 12: notification lock, push notifications and the 12-hour reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Robolectric builds a new application for every test, so this is fetched again in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        // Must run before any AppPref or database access, so that those singletons bind to this
        // test's application rather than to the previous test's.
        Screens.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The shadow records every notification posted through the real manager, keyed by id; the
     * tests count and read them here.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** An installed app with that label, stored as the app list stores it. */
    private void installApp(String pkg, String label, int isNotification) {
        // Registers the package with a launcher activity and an icon, then stores it as a ticked
        // row. The tests expect a row whose notification flag is 1 to have its notifications
        // replaced, and a row with 0 to keep them.
        Screens.install(pkg, label, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        SelectedAppDatabase.getInstance(app).getAppDao().insertApp(Screens.lockedApp(pkg, label, 0, isNotification));
    }

    /**
     * Returns null when the extra is absent, and otherwise a plain String, so assertEquals
     * compares text rather than a CharSequence implementation.
     */
    private static String text(Notification n, String key) {
        CharSequence value = n.extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    @Test
    public void lockedAppsNotificationIsReplacedOthersStay() {
        Screens.prefs().setValue(AppPref.IS_ENABLE_APP_LOCK, true);
        installApp("com.example.mail", "Mail", 1);
        installApp("com.example.chat", "Chat", 0);
        NotificationLockService service = Robolectric.setupService(NotificationLockService.class);
        // Posts four notifications with ids 7 to 10: Mail, Chat, the app's own package, and Mail
        // again, where only the last (i == 3) is ongoing. keys keeps each one's key for comparison
        // with what remains active.
        String[] keys = new String[4];
        int i = 0;
        for (String pkg : new String[]{"com.example.mail", "com.example.chat", app.getPackageName(), "com.example.mail"}) {
            Notification original = new Notification.Builder(app, "c").setContentTitle("secret").setOngoing(i == 3).build();
            keys[i] = shadowOf(service).addActiveNotification(pkg, 7 + i, original);
            i++;
        }
        // Feeds each active notification to the listener, as the system would when it is posted.
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            service.onNotificationPosted(sbn);
        }

        // The keys still active, in posting order.
        List<String> active = Arrays.stream(service.getActiveNotifications()).map(StatusBarNotification::getKey).toList();
        // The locked app's message is cancelled; the unlocked app's, the app's own and an ongoing one stay.
        assertEquals(Arrays.asList(keys[1], keys[2], keys[3]), active);
        // Exactly one replacement is shown, posted under the id that the database gave the Mail
        // row.
        assertEquals(1, notifications().size());
        int mailId = SelectedAppDatabase.getInstance(app).getAppDao().getAppByPackage("com.example.mail").getAppId();
        Notification replacement = notifications().getNotification(mailId);
        assertEquals("Mail", text(replacement, Notification.EXTRA_TITLE));
        assertEquals("You received a message", text(replacement, Notification.EXTRA_TEXT));
        assertEquals("INCOMING_LOCK_NOTIFICATION", replacement.getChannelId());

        // With the lock off nothing is replaced.
        Screens.prefs().setValue(AppPref.IS_ENABLE_APP_LOCK, false);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The earlier replacement was cancelled first, so the size check below sees only what this
        // new Mail notification (id 20) causes; with the lock off, the notification stays and
        // nothing is posted.
        String again = shadowOf(service).addActiveNotification("com.example.mail", 20, new Notification.Builder(app, "c").build());
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            service.onNotificationPosted(sbn);
        }
        assertTrue(Arrays.stream(service.getActiveNotifications()).anyMatch(sbn -> sbn.getKey().equals(again)));
        assertEquals(0, notifications().size());
    }

    @Test
    public void pushMessageShowsUnlessAdsRemoved() {
        FCMIntentService service = Robolectric.setupService(FCMIntentService.class);
        Bundle message = new Bundle();
        // The gcm.notification.* keys give the RemoteMessage a notification payload; the data-only
        // bundle below has none, and only the first message is expected to show.
        message.putString("gcm.notification.title", "Hello");
        message.putString("gcm.notification.body", "World");
        service.onMessageReceived(new RemoteMessage(message));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("key", "value");
        service.onMessageReceived(new RemoteMessage(dataOnly));

        assertEquals(1, notifications().size());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Hello", text(shown, Notification.EXTRA_TITLE));
        assertEquals("World", text(shown, Notification.EXTRA_TEXT));
        // The shadow exposes the intent saved in the PendingIntent, showing that a tap opens
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The same message that showed before now posts nothing once REMOVE_ADS_KEY is true.
        Screens.prefs().setValue(AppPref.REMOVE_ADS_KEY, true);
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(0, notifications().size());
    }

    @Test
    public void appStartEnqueuesTheReminderWhichShowsWhenRun() throws Exception {
        // Installs a synchronous test WorkManager; it must come before onCreate so that the
        // enqueue lands on it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // The application starts (again, now on the test WorkManager) and its starter enqueues
        // the reminder; a second start keeps the one already enqueued.
        app.onCreate();
        // The unique work is looked up by the worker's class name; a count of one after two starts
        // shows the existing work is kept.
        app.onCreate();
        List<WorkInfo> works = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(NotificationWorkManager.class.getName()).get();
        assertEquals(1, works.size());
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
        assertEquals(0, notifications().size());

        // The network constraint met, the reminder runs.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(works.get(0).getId());
        // The test driver runs the worker synchronously, so its notification is present right
        // after the constraints are marked met.
        assertEquals(1, notifications().size());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), text(shown, Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_description), text(shown, Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
