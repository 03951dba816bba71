/*
 * Robolectric tests of app start and of the main screen. StartApp.run(false) launches the splash
 * and returns every activity shown, in order, which the start tests compare or read the last of.
 * Splash tests write a picture into the lock-image directory and check which names reach the face
 * map. The remaining tests tap the main screen's tiles, navigation drawer and switches, then check
 * the started screens, the app preferences and the stopped service. setUp resets state and marks
 * the tutorial as seen; the first test clears that flag to see the tutorial.
 */
package com.sm.faceapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Switch;

import com.caldalix.dlib.DirectoryUtils;
import com.sm.faceapplock.activities.AppsForLockActivity;
import com.sm.faceapplock.activities.InformationTutorialActivity;
import com.sm.faceapplock.activities.LockTypeActivity;
import com.sm.faceapplock.activities.MainActivity;
import com.sm.faceapplock.activities.SplashActivity;
import com.sm.faceapplock.service.FaceDetectionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

/**
 * Issue 5: the start (splash to main) and the main screen's tiles, drawer and switches. The
 * drawer's entries are tested in DrawerEntriesTest, the app centre and exit screen in MakerAdsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Set by the tests that open the main screen; setUp leaves it unset.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Screens.reset();
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", true);
    }

    @Test
    public void startGoesFromSplashThroughTheTutorialToMain() throws Exception {
        // A first run is when this flag is false; setUp set it true, so it is cleared here.
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", false);
        // Each shown activity is reduced to its class, so the list compares the screen sequence
        // only.
        List<Class<?>> screens = StartApp.run(false).stream().<Class<?>>map(Object::getClass).toList();
        // A new user: the splash opens the main screen, which sends a first run to the tutorial.
        assertEquals(Arrays.asList(SplashActivity.class, MainActivity.class, InformationTutorialActivity.class,
                MainActivity.class), screens);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashRegistersAStoredFaceTwoAndOpensMain() throws Exception {
        // The splash reads pictures from the lock-image directory, which may not exist yet in a
        // fresh test.
        File dir = new File(DirectoryUtils.getLockImageDirectory(RuntimeEnvironment.getApplication()));
        dir.mkdirs();
        // A dark circle on light grey is drawn so that detection finds a face in the picture.
        Bitmap face = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.LTGRAY);
        new Canvas(face).drawCircle(60, 80, 40, new Paint());
        // The file name decides the face-map key, faceTwo, even though the bytes are PNG.
        Screens.png(face, new File(dir, "faceTwo.jpg"));
        // With ads removed the splash is asked for its setup twice in onCreate: it runs once.
        Screens.prefs().setValue("REMOVE_ADS_KEY", true);
        List<Activity> shown = StartApp.run(false);
        assertEquals(MainActivity.class, shown.get(shown.size() - 1).getClass());
        assertTrue(Screens.faceMap().has("faceOne"));
        assertTrue(Screens.faceMap().has("faceTwo"));
        // The count is exact, so both missing and extra FaceDetectEvent log lines fail the test.
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("event FaceDetectEvent")).count());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashOpensMainWhenTheStoredImageHoldsNoFace() throws Exception {
        File dir = new File(DirectoryUtils.getLockImageDirectory(RuntimeEnvironment.getApplication()));
        dir.mkdirs();
        // A new bitmap with nothing drawn holds no face; start must still reach main without
        // writing faceOne.
        Screens.png(Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888), new File(dir, "faceTwo.jpg"));
        Screens.prefs().setValue("REMOVE_ADS_KEY", true);
        List<Activity> shown = StartApp.run(false);
        assertEquals(MainActivity.class, shown.get(shown.size() - 1).getClass());
        assertFalse(Screens.faceMap().has("faceOne"));
    }

    @Test
    public void tilesOpenTheirScreensAndTheDrawerToggles() {
        main = Screens.start(MainActivity.class);
        Screens.click(main, R.id.ivAppList);
        // Each tile tap starts its screen, and follow returns that started activity.
        assertEquals(AppsForLockActivity.class, Screens.follow(main).getClass());
        Screens.click(main, R.id.ivLock);
        assertEquals(LockTypeActivity.class, Screens.follow(main).getClass());

        DuoDrawerLayout drawer = main.findViewById(R.id.drawer);
        main.findViewById(R.id.ivNavigationDrawer).performClick();
        assertTrue(drawer.isDrawerOpen());
        // Back with the drawer open closes it and stays on the main screen.
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen());
        // With the drawer open, back only closes it; with it closed, back opens the exit screen,
        // as MakerAdsTest shows.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.ivNavigationDrawer).performClick();
        // Two taps open and then close the drawer, so the icon toggles rather than only opening.
        main.findViewById(R.id.ivNavigationDrawer).performClick();
        assertFalse(drawer.isDrawerOpen());
    }

    @Test
    public void switchesTurnTheLockOffAndDoubleSecurityToFingerprintAndOff() {
        // A stored password with the lock on means that the switch tap turns the lock off instead
        // of starting setup.
        Screens.prefs().setValue("LOCK_PASSWORD", "1234");
        Screens.prefs().setValue("IS_ENABLE_APP_LOCK", true);
        main = Screens.start(MainActivity.class);
        Screens.click(main, R.id.switchEnableLock);
        assertFalse(Screens.prefs().getValue("IS_ENABLE_APP_LOCK", true));
        // Turning the lock off also stops FaceDetectionService.
        assertEquals(FaceDetectionService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // Fingerprint needs no set-up screen: it is stored at once.
        Screens.click(main, R.id.switchDoubleSecurity);
        // The switch shows a popup menu of double-security types, whose item 0 is the fingerprint
        // entry.
        PopupMenu chooser = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem finger = chooser.getMenu().getItem(0);
        assertEquals(main.getString(R.string.choose_finger), finger.getTitle().toString());
        // The menu listener is called directly with the fingerprint item, as a tap on it would do.
        shadowOf(chooser).getOnMenuItemClickListener().onMenuItemClick(finger);
        assertEquals(main.getString(R.string.choose_finger), Screens.prefs().getValue("DOUBLE_SECURITY_TYPE", ""));
        assertTrue(Screens.prefs().getValue("IS_DOUBLE_SECURITY", false));
        assertTrue(((Switch) main.findViewById(R.id.switchDoubleSecurity)).isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());

        Screens.click(main, R.id.switchDoubleSecurity);
        assertFalse(Screens.prefs().getValue("IS_DOUBLE_SECURITY", true));
        // The default "?" means that only a type written back as "" passes.
        assertEquals("", Screens.prefs().getValue("DOUBLE_SECURITY_TYPE", "?"));
    }
}
