package com.sm.faceapplock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brabefen.patternlockview.PatternLockView;
import com.sm.faceapplock.activities.BaseActivity;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.roomdatabase.InstalledAppModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: start a screen as Android would, follow the screen it opens, let time pass, tap
 * views, and the shared fixtures (installed apps, pictures, the phone's settings).
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Robolectric makes a new application for each test but keeps static fields: the singletons
     * that hold the last test's context start afresh. Call it first in each test's setup.
     */
    public static void reset() {
        try {
            for (String[] field : new String[][]{{"com.sm.faceapplock.datalayers.storage.AppPref", "instance"},
                    {"com.sm.faceapplock.roomdatabase.SelectedAppDatabase", "instance"},
                    {"app.ads.AppOpenAdManager", "instance"}}) {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            // Butter Knife ignores clicks until the main looper runs the re-enabling task it posts
            // after each click; a test that ends before that leaves clicks off for the next.
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BaseActivity.visibleActivityNames.clear();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Starts the screen that {@code from} opened last, which must be a screen of this app.
     */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen of the app: " + next);
        }
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static AppPref prefs() {
        return AppPref.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The PIN pad's keys, by digit. */
    public static final int[] DIGITS = {R.id.tvZero, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour,
            R.id.tvFive, R.id.tvSix, R.id.tvSeven, R.id.tvEight, R.id.tvNine};

    /** A tap; Butter Knife then ignores taps until the main looper has run once. */
    public static void click(View view) {
        view.performClick();
        idle(Duration.ZERO);
    }

    public static void click(Activity screen, int... ids) {
        for (int id : ids) {
            click(screen.findViewById(id));
        }
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Lets the main looper and the app's background threads run until {@code done}, for at most
     * {@code seconds} of the looper's time; returns whether it is done.
     */
    public static boolean waitUntil(BooleanSupplier done, int seconds) {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            idle(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return done.getAsBoolean();
    }

    /** Drags across the nodes (1..9, row by row) once the last result has cleared. */
    public static void draw(PatternLockView view, int... nodes) {
        idle(Duration.ofMillis(700));
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= nodes.length; i++) {
            int node = nodes[Math.min(i, nodes.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    (node % 3 + 0.5f) * view.getWidth() / 3, (node / 3 + 0.5f) * view.getHeight() / 3, 0));
        }
    }

    /** Whether the pattern starting at node 1 is shown red, as a wrong one. */
    public static boolean shownWrong(PatternLockView view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 6, view.getHeight() / 6) == Color.RED;
    }

    /** Installs an app named {@code label} whose activity pkg.Main answers {@code action} in {@code category}. */
    public static void install(String pkg, String label, String action, String category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** A row of the locked-apps table as the app list stores a ticked app. */
    public static InstalledAppModel lockedApp(String pkg, String name, int face, int notification) {
        InstalledAppModel model = new InstalledAppModel();
        model.setPackageName(pkg);
        model.setAppName(name);
        model.setIsSelected(1);
        model.setIsFace(face);
        model.setIsNotification(notification);
        model.setIsAdvance(0);
        model.setIsPersonal(0);
        model.setPersonalLock("");
        return model;
    }

    public static File png(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Grants or denies the app usage access in the phone's settings. */
    public static void usageAccess(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The system's sticky network broadcast, which Android delivers to every receiver of it. */
    public static void networkUp() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The stored face embeddings, by slot name (faceOne, faceTwo). */
    public static JSONObject faceMap() {
        try {
            return new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("HashMap", 0).getString("map", "{}"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
