/*
 * Runs FaceDetectionService against a locked mail package and checks the lock overlay it adds over
 * other apps. setUp resets state, stores PIN 1234 and grants the permissions, overlay drawing and
 * usage access, and installs a camera app. lockMail stores the package in the room database, and
 * startWithMailInFront starts the service and reports that package as last used. Face tests point
 * the faceapplock.camera.dir property at a folder holding one drawn face picture, after
 * registering a face through AddPersonNewActivity. The tests enter PINs, pick items, scan faces,
 * ring a call and restart the service, and read the overlays from the window manager's shadow.
 */
package com.sm.faceapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.faceapplock.activities.AddPersonNewActivity;
import com.sm.faceapplock.roomdatabase.SelectedAppDatabase;
import com.sm.faceapplock.service.FaceDetectionService;
import com.sm.faceapplock.service.JobRestartSchedulerService;

import app.ads.AppConstants;
import app.ads.AppUtils;
import com.caldalix.dlib.DirectoryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockServiceTest {

    /**
     * Package that every test locks. After an unlock, LAST_PACKAGE holds it.
     */
    private static final String MAIL = "com.example.mail";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        Screens.reset();
        AppConstants.SKIP_LOCK = false;
        AppConstants.IN_APP_LOCK_SHOWN = false;
        app = RuntimeEnvironment.getApplication();
        Screens.prefs().setValue("LOCK_PASSWORD", "1234");
        Screens.prefs().setValue("ALTERNATE_LOCK", 1);
        Screens.prefs().setValue("IS_ENABLE_APP_LOCK", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).grantPermissions(AppUtils.getPermissions());
        ShadowSettings.setCanDrawOverlays(true);
        Screens.usageAccess(true);
        // The phone's camera app, which the face scan needs to exist.
        Screens.install("com.example.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT);
    }

    @After
    public void tearDown() {
        // Clears the camera folder so one test's picture cannot reach the next test.
        System.clearProperty("faceapplock.camera.dir");
    }

    private void lockMail(int face) {
        // The face argument is 1 in the face tests and 0 where only the PIN lock is wanted.
        SelectedAppDatabase.getInstance(app).getAppDao().insertApp(Screens.lockedApp(MAIL, "Mail", face, 0));
    }

    /** Starts the service and brings the locked app to the front. */
    private FaceDetectionService startWithMailInFront() {
        FaceDetectionService service = Robolectric.buildService(FaceDetectionService.class).create().startCommand(0, 1).get();
        long now = System.currentTimeMillis();
        // One second of daily usage ending now makes the mail package the most recently used one.
        ShadowUsageStatsManager.UsageStatsBuilder stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(MAIL).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now);
        ((ShadowUsageStatsManager) Shadow.extract(app.getSystemService(UsageStatsManager.class)))
                .addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats.build());
        // 600 ms gives the service time to see the mail package in front and add its overlay.
        Screens.idle(Duration.ofMillis(600));
        return service;
    }

    /** The views added over other apps (screens' own windows are left out). */
    private List<View> overlays() {
        // Only TYPE_APPLICATION_OVERLAY windows are kept. The cast assumes every added view
        // carries WindowManager layout params.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()
                .stream().filter(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type
                        == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    private ViewGroup overlay() {
        List<View> views = overlays();
        // Exactly one overlay must be present; none, or a second lock window, fails here.
        assertEquals(1, views.size());
        return (ViewGroup) views.get(0);
    }

    private void enterPin(String pin) {
        ViewGroup overlay = overlay();
        for (char c : pin.toCharArray()) {
            // Subtracting '0' turns a digit character into its index in Screens.DIGITS, so '3'
            // clicks DIGITS[3]. Non-digits would fall outside the array.
            overlay.findViewById(Screens.DIGITS[c - '0']).performClick();
        }
        overlay.findViewById(R.id.cvOk).performClick();
    }

    /** A camera folder holding one picture: a face oval of {@code skin} with two eyes on {@code background}. */
    private String cameraWith(int background, int skin) throws IOException {
        // On a 240 by 320 picture, the oval spans x 50 to 190 and y 60 to 270. The two 10-pixel
        // eyes sit at y 140, 25 pixels either side of the middle, x 120.
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint();
        paint.setColor(skin);
        canvas.drawOval(50, 60, 190, 270, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(95, 140, 10, paint);
        canvas.drawCircle(145, 140, 10, paint);
        File dir = folder.newFolder();
        Screens.png(bitmap, new File(dir, "face.png"));
        return dir.getAbsolutePath();
    }

    /**
     * Skin colour used for the registered face and for the ringing test's face.
     */
    private static final int SKIN = Color.rgb(224, 172, 105);

    @Test
    public void pinUnlocksTheLockedApp() {
        lockMail(0);
        startWithMailInFront();
        ViewGroup overlay = overlay();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.llKeyBoard).getVisibility());

        enterPin("9999");
        // A wrong PIN changes the message and leaves the overlay in place.
        assertEquals(app.getString(R.string.enter_correct_pin),
                ((TextView) overlay.findViewById(R.id.tvAlternateMessage)).getText().toString());
        assertEquals(1, overlays().size());

        enterPin("1234");
        assertTrue(overlays().isEmpty());
        assertEquals(MAIL, Screens.prefs().getValue("LAST_PACKAGE", ""));
        // A right PIN removes the overlay, records the package and schedules a
        // JobRestartSchedulerService job.
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().stream().anyMatch(
                job -> job.getService().getClassName().equals(JobRestartSchedulerService.class.getName())));
    }

    /** Registers a face by the app's own face screen; returns the camera folder that shows it. */
    private String registerFace() throws IOException {
        // The face is registered from a picture by the app's own face screen, into the face folder
        // that the screen makes when it is granted its permissions.
        new File(DirectoryUtils.getLockImageDirectory(app)).mkdirs();
        // The registered face is the light-grey picture with SKIN; the same folder is handed back
        // for later scans.
        System.setProperty("faceapplock.camera.dir", cameraWith(Color.LTGRAY, SKIN));
        // The screen gets the PIN and lock type as extras, matching the values stored in setUp.
        Screens.start(AddPersonNewActivity.class, new Intent(app, AddPersonNewActivity.class)
                .putExtra(AppConstants.PASSWORD_KEY, "1234").putExtra(AppConstants.ALTERNATE_LOCK_KEY, 1));
        // Registration runs in the background, so the test waits until the face map holds faceOne
        // and face lock is enabled.
        assertTrue(Screens.waitUntil(() -> Screens.faceMap().has("faceOne"), 10));
        assertTrue(Screens.prefs().getValue("IS_ENABLE_FACE", false));
        return System.getProperty("faceapplock.camera.dir");
    }

    @Test
    public void registeredFaceUnlocksAfterCloseFramesAndAnotherFaceDoesNot() throws Exception {
        String registered = registerFace();

        lockMail(1);
        // A different face: green skin on blue, which must not unlock.
        System.setProperty("faceapplock.camera.dir", cameraWith(Color.rgb(30, 60, 160), Color.rgb(90, 200, 90)));
        startWithMailInFront();
        ViewGroup overlay = overlay();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rlCameraView).getVisibility());
        // Over three waits, the wrong face never removes the overlay.
        assertFalse(Screens.waitUntil(() -> overlays().isEmpty(), 3));
        assertEquals(1, overlays().size());

        // Back leaves the app; opened again, it is locked again.
        overlay.requestFocus();
        // Back is sent to the focused overlay, which removes it.
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(overlays().isEmpty());
        Screens.idle(Duration.ofMillis(500));
        // The mail package is still in front, so after 500 ms the service adds a new overlay.
        overlay = overlay();

        // Back to the face scan with the registered face in front of the camera.
        System.setProperty("faceapplock.camera.dir", registered);
        // Two taps switch the lock away from the face scan and back, so the scan starts again with
        // the folder set just above.
        overlay.findViewById(R.id.ivChangeLock).performClick();
        overlay.findViewById(R.id.ivChangeLock).performClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rlCameraView).getVisibility());
        Screens.idle(Duration.ofMillis(1000));
        assertEquals("fewer than 13 close frames keep the lock", 1, overlays().size());
        // With the registered face, the overlay goes within six waits and the unlock records the
        // package.
        assertTrue(Screens.waitUntil(() -> overlays().isEmpty(), 6));
        assertEquals(MAIL, Screens.prefs().getValue("LAST_PACKAGE", ""));
    }

    @Test
    public void registeredFaceUnlocksWithTheFacePicturesGone() throws Exception {
        registerFace();
        for (String picture : new String[]{"faceOne.jpg", "faceTwo.jpg"}) {
            // Only the saved pictures are deleted; the face map written at registration stays.
            new File(DirectoryUtils.getLockImageDirectory(app), picture).delete();
        }
        lockMail(1);
        startWithMailInFront();
        // The lock shows the PIN alone, while the face scan runs and finds the face.
        assertTrue(Screens.waitUntil(() -> overlays().isEmpty(), 6));
        assertEquals(MAIL, Screens.prefs().getValue("LAST_PACKAGE", ""));
    }

    @Test
    public void pictureItemsAfterThePin() {
        Screens.prefs().setValue("IS_DOUBLE_SECURITY", true);
        Screens.prefs().setValue("DOUBLE_SECURITY_TYPE", app.getString(R.string.choose_item));
        // The stored items are 1, 2 and 3, which are adapter positions 0, 1 and 2 in the overlay's
        // grid.
        Screens.prefs().setValue("DOUBLE_PWD", "-1-2-3");
        lockMail(0);
        startWithMailInFront();
        enterPin("1234");
        ViewGroup overlay = overlay();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.llItemLock).getVisibility());
        RecyclerView items = overlay.findViewById(R.id.rvItem);

        // Positions 3, 1, 0 are items 4, 2, 1. The third pick submits without any Verify tap,
        // fails and keeps the overlay.
        for (int position : new int[]{3, 1, 0}) {
            pick(items, position);
        }
        assertEquals(app.getString(R.string.fingerprint_auth_error),
                ((TextView) overlay.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(1, overlays().size());
        // The matching items in the stored order remove the overlay.
        for (int position : new int[]{0, 1, 2}) {
            pick(items, position);
        }
        assertTrue(overlays().isEmpty());
    }

    private static void pick(RecyclerView items, int position) {
        // The overlay's grid is measured and laid out at 1080 wide, up to 1920 tall, so that a
        // holder exists for the position being picked.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, items.getMeasuredHeight());
        items.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivItemIcon).performClick();
    }

    /** The stand-in camera observes its owner's lifecycle from binding until it is stopped. */
    private static boolean cameraBound(FaceDetectionService service) {
        // An observer left on the service's lifecycle is taken to mean the camera is bound.
        return ((LifecycleRegistry) service.getLifecycle()).getObserverCount() > 0;
    }

    @Test
    public void ringingCallOrForgotPasswordRemovesTheOverlayAndStopsTheCamera() throws IOException {
        Screens.prefs().setValue("IS_ENABLE_FACE", true);
        File faceOne = new File(DirectoryUtils.getLockImageDirectory(app), "faceOne.jpg");
        faceOne.getParentFile().mkdirs();
        // An empty faceOne.jpg is enough to make the overlay show the face scan.
        faceOne.createNewFile();
        System.setProperty("faceapplock.camera.dir", cameraWith(Color.LTGRAY, SKIN));
        lockMail(1);
        FaceDetectionService service = startWithMailInFront();
        assertEquals(View.VISIBLE, overlay().findViewById(R.id.rlCameraView).getVisibility());
        assertTrue(cameraBound(service));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        Screens.idle(Duration.ofMillis(10));
        // A ringing call removes the overlay, sends the user to the home screen and unbinds the
        // camera.
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(cameraBound(service));

        // Without the face pictures the lock shows the PIN, and forgot password, over the face scan.
        faceOne.delete();
        // The mail package is still in front, so the overlay comes back, this time with the PIN
        // lock shown and the camera bound again.
        Screens.idle(Duration.ofMillis(500));
        ViewGroup overlay = overlay();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rlAlternateLock).getVisibility());
        assertTrue(cameraBound(service));
        overlay.findViewById(R.id.tvForgotPassword).performClick();
        // Forgot password removes the overlay and unbinds the camera as well.
        assertTrue(overlays().isEmpty());
        assertFalse(cameraBound(service));
    }

    @Test
    public void bootJobAndTaskRemovalRestartTheServiceOnlyWhileTheLockIsOn() {
        for (boolean on : new boolean[]{true, false}) {
            Screens.prefs().setValue("IS_ENABLE_APP_LOCK", on);
            // Drains the shadow's queue of started services so that the count below covers this
            // round only.
            while (shadowOf(app).getNextStartedService() != null) {
                // Leaves out the starts before this round.
            }
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            Screens.idle(Duration.ofMillis(10));
            // The boot broadcast, the restart job, task removal and destroy are all fired before
            // the starts are counted.
            assertFalse("the job's work is done", Robolectric.buildService(JobRestartSchedulerService.class).create().get().onStartJob(null));
            ServiceController<FaceDetectionService> service = Robolectric.buildService(FaceDetectionService.class).create();
            service.get().onTaskRemoved(null);
            service.destroy();
            int starts = 0;
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                // Other services may be started, but only FaceDetectionService starts are counted.
                starts += started.getComponent().getClassName().equals(FaceDetectionService.class.getName()) ? 1 : 0;
            }
            // With the lock on, the four triggers give four starts; with it off, they give none.
            assertEquals("lock on: " + on, on ? 4 : 0, starts);
        }
    }
}
