package com.sm.faceapplock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sm.faceapplock.activities.BaseActivity;
import com.sm.faceapplock.datalayers.storage.AppPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Test helpers: start a screen as Android would, follow the screen it opens, let time pass.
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
            // Butter Knife ignores clicks until the main looper runs the post that re-enables
            // them; a test's unrun post is dropped at its end.
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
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
}
