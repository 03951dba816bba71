/*
 * Drives the app through its screens under Robolectric. It resolves the launcher activity through
 * the package manager and builds each screen with full setup. It then advances the main looper one
 * second at a time, for up to 30 seconds, granting permission requests and paging the tutorial
 * until the screen starts another activity of this app. At most six screens are followed, and save
 * can draw each one to a PNG. The static answered field outlives a call, so run clears it first.
 */
package com.sm.faceapplock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sm.faceapplock.activities.InformationTutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): launches the launcher activity from the manifest, lets each screen
 * run its course, follows the screens it opens and saves a screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        List<Activity> shown = run(true);
        // run adds the launcher screen before it can return, so the list has at least one entry
        // here.
        System.out.println("Shown last: " + shown.get(shown.size() - 1).getClass().getName());
    }

    /**
     * Runs the app from its launcher activity and returns the screens it showed, in order; with
     * screenshots, saves one of each.
     */
    public static List<Activity> run(boolean screenshots) throws Exception {
        // Starts each run with no request marked as answered.
        answered = null;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Throws if the manifest declares no launcher activity. If several match, the first one is
        // used.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // setClassName changes this same intent and makes it explicit, so getComponent at the loop
        // head is not null for the first screen.
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Screens.networkUp();
        List<Activity> shown = new ArrayList<>();
        // Ends early when a screen starts nothing within its 30 seconds, and after six screens in
        // any case.
        for (int screen = 0; intent != null && screen < 6; screen++) {
            // The started intent is passed on so the next screen receives its extras.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shown.add(activity);
            if (screenshots) {
                save(activity, screen);
            }
            // Cleared so that the wait below looks only for an activity this screen starts.
            intent = null;
            // For example, a screen that starts the next one after 3 seconds is left on the third
            // pass.
            for (int second = 0; intent == null && second < 30; second++) {
                // Moves the looper clock forward one second, running any posted delayed tasks that
                // fall due.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                allowRequestedPermissions(activity);
                // A new user pages through the first-run tutorial.
                View next = activity.findViewById(R.id.tvNext);
                if (activity instanceof InformationTutorialActivity && next != null) {
                    next.performClick();
                }
                // Takes the intent off the shadow's queue, so each start is seen only once.
                intent = shadowOf(activity).getNextStartedActivity();
                // An implicit intent has no component, so it cannot be built as a screen of this
                // app.
                if (intent != null && intent.getComponent() == null) {
                    // The system's permission dialog, answered above, or a screen of another app.
                    if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                        System.out.println("Opened outside the app: " + intent);
                    }
                    // Discarded so the wait goes on for the same screen.
                    intent = null;
                }
            }
        }
        return shown;
    }

    /**
     * Compared by identity, because getLastRequestedPermission keeps returning the same request on
     * every later second.
     */
    private static ShadowActivity.PermissionsRequest answered;

    /**
     * Answers a permission request as a user who taps Allow.
     */
    private static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            // Grants the permissions in the shadow application, so later permission checks pass.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // The array is zero-filled, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // permission is reported as granted.
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /**
     * Writes target/screens/<screen>-<simple class name>.png, for example
     * 0-InformationTutorialActivity.png.
     */
    private static void save(Activity activity, int screen) throws Exception {
        // Runs pending main-thread work first, so layout is done before drawing.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, which a view that has not been laid out
        // reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on the first save.
        file.getParentFile().mkdirs();
        Screens.png(bitmap, file);
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
