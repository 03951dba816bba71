/*
 * Drives the settings screen and the screens it opens, then checks what they store: preferences,
 * face image files, the face map kept in the "HashMap" shared preferences, and the locked-apps
 * table. setUp stores the PIN "1234", a security question and answer, and app lock on, so every
 * test starts behind a PIN lock. Each step starts a screen through Screens, taps views, and
 * follows the activity that the tap started. Native graphics mode makes drawing real, so the tests
 * can write images and compare pixels.
 */
package com.sm.faceapplock;

import static com.sm.faceapplock.Screens.click;
import static com.sm.faceapplock.Screens.faceMap;
import static com.sm.faceapplock.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.dlib.DirectoryUtils;
import com.sm.faceapplock.activities.AddNewFaceActivity;
import com.sm.faceapplock.activities.AddPersonNewActivity;
import com.sm.faceapplock.activities.LockTypeActivity;
import com.sm.faceapplock.activities.MainActivity;
import com.sm.faceapplock.activities.SecurityQuestionsActivity;
import com.sm.faceapplock.activities.SplashActivity;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.roomdatabase.SelectedAppDatabase;
import com.sm.faceapplock.service.FaceDetectionService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Issue 10: the settings screen (LockTypeActivity) and the screens it opens, with a PIN lock set up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * A fresh folder per test, used for the camera frames that addFace writes.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Context context;
    private AppPref prefs;

    @Before
    public void setUp() {
        Screens.reset();
        context = RuntimeEnvironment.getApplication();
        prefs = Screens.prefs();
        prefs.setValue("IS_FIRST_TIME_INFO", true);
        // The PIN every test enters to get past the lock screens.
        prefs.setValue("LOCK_PASSWORD", "1234");
        prefs.setValue("ALTERNATE_LOCK", 1);
        prefs.setValue("SECURITY_QUESTION", context.getString(R.string.que1));
        prefs.setValue("SECURITY_ANSWER", "rex");
        prefs.setValue("IS_ENABLE_APP_LOCK", true);
        // The reset and face tests create and check image files in this directory.
        new File(DirectoryUtils.getLockImageDirectory(context)).mkdirs();
    }

    /** Opens the settings tile {@code row} and the screen it starts. */
    private Activity openFromSettings(int row) {
        // Starts settings, taps the tile, and starts whatever screen the tap opened;
        // Screens.follow throws AssertionError if the tap opened none.
        LockTypeActivity settings = Screens.start(LockTypeActivity.class);
        click(settings.findViewById(row));
        return Screens.follow(settings);
    }

    /**
     * Each character picks its key by digit value, so '7' gives DIGITS[7], which is tvSeven. The
     * PIN must hold only the characters '0' to '9', or the index falls outside the array; the save
     * key is tapped after the last digit.
     */
    private static void enterPin(Activity lock, String pin) {
        for (char digit : pin.toCharArray()) {
            click(lock.findViewById(Screens.DIGITS[digit - '0']));
        }
        click(lock.findViewById(R.id.cvSavePassword));
    }

    @Test
    public void changesPinAfterTheCurrentOne() {
        Activity lock = openFromSettings(R.id.llChangeAlternateLock);
        assertEquals(lock.getString(R.string.current_pin), text(lock, R.id.tvMessage));
        // A wrong current PIN leaves the prompt unchanged.
        enterPin(lock, "9999");
        assertEquals(lock.getString(R.string.current_pin), text(lock, R.id.tvMessage));
        enterPin(lock, "1234");
        // The right PIN moves the screen on to asking for a new one.
        assertEquals(lock.getString(R.string.enter_pin), text(lock, R.id.tvMessage));
        // The new PIN is entered twice, as entry and confirmation, before it is stored and the
        // screen returns to MainActivity.
        enterPin(lock, "5678");
        enterPin(lock, "5678");
        assertEquals("5678", prefs.getValue("LOCK_PASSWORD", ""));
        assertTrue(lock.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesSecurityQuestionAfterThePin() {
        Activity lock = openFromSettings(R.id.llChangeSecurityQuestion);
        enterPin(lock, "1234");
        // Only after the PIN is accepted does the lock screen open the questions screen.
        Activity questions = Screens.follow(lock);
        assertTrue(questions instanceof SecurityQuestionsActivity);
        ((TextView) questions.findViewById(R.id.spSecType)).setText(context.getString(R.string.que2));
        ((TextView) questions.findViewById(R.id.edtAnswer)).setText(" blue ");
        click(questions.findViewById(R.id.cvSave));
        assertEquals(context.getString(R.string.que2), prefs.getValue("SECURITY_QUESTION", ""));
        // The answer typed as " blue " is stored trimmed.
        assertEquals("blue", prefs.getValue("SECURITY_ANSWER", ""));
        assertTrue(questions.isFinishing());
    }

    @Test
    public void hidesPatternTrail() {
        LockTypeActivity settings = Screens.start(LockTypeActivity.class);
        // PATTERN_VISIBLE defaults to true here, so one tap turns it off. A newly started settings
        // screen shows the switch unchecked, which shows it reads the stored value.
        click(settings.findViewById(R.id.rlPatternVisible));
        assertFalse(prefs.getValue("PATTERN_VISIBLE", true));
        assertFalse(((Switch) Screens.start(LockTypeActivity.class).findViewById(R.id.switchPatternVisible)).isChecked());
    }

    @Test
    public void savesTheThirdWallpaperAndTheLockScreenShowsIt() throws Exception {
        Activity wallpapers = openFromSettings(R.id.llSetWallpaper);
        // Lets the RecyclerView lay out; findViewHolderForAdapterPosition returns null for
        // positions not laid out yet.
        Screens.idle(Duration.ofMillis(100));
        RecyclerView list = wallpapers.findViewById(R.id.rvWallpapers);
        click(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivWallpaperDemo));
        click(wallpapers.findViewById(R.id.ivSave));
        // Tile position 3 is saved as an android.resource URI to img_three, with index 3.
        assertEquals("android.resource://com.sm.faceapplock/" + R.drawable.img_three, prefs.getValue("WALLPAPER", ""));
        assertEquals(3, prefs.getValue("SELECTED_WALLPAPER", 0));
        assertTrue(wallpapers.isFinishing());
        // Save without choosing a tile keeps the saved wallpaper.
        Activity again = openFromSettings(R.id.llSetWallpaper);
        // A second save with no tile chosen must not overwrite the stored wallpaper.
        click(again.findViewById(R.id.ivSave));
        assertEquals("android.resource://com.sm.faceapplock/" + R.drawable.img_three, prefs.getValue("WALLPAPER", ""));
        assertEquals(3, prefs.getValue("SELECTED_WALLPAPER", 0));
        assertTrue(again.isFinishing());

        // With IS_STOP set, the splash screen is started and its ivBgLock is expected to receive a
        // drawable.
        prefs.setValue("IS_STOP", true);
        ImageView background = Screens.start(SplashActivity.class).findViewById(R.id.ivBgLock);
        // The drawable may arrive later, so this runs the looper and background threads for up to
        // 10 seconds.
        assertTrue(Screens.waitUntil(() -> background.getDrawable() != null, 10));
        Bitmap expected = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_three);
        // Compares the top-left pixel of the decoded resource with the top-left pixel of the shown
        // drawable rendered at 8x8.
        assertEquals(expected.getPixel(0, 0), cornerPixel(background.getDrawable()));
    }

    @Test
    public void resetWithThePinClearsTheLock() throws Exception {
        // Sets up a stored face (a flag, the red faceOne.jpg and its map entry) and one locked
        // app, all of which the reset must clear.
        prefs.setValue("IS_ENABLE_FACE", true);
        File face = new File(DirectoryUtils.getLockImageDirectory(context), "faceOne.jpg");
        writeImage(face, Color.RED);
        context.getSharedPreferences("HashMap", Context.MODE_PRIVATE).edit()
                .putString("map", "{\"faceOne\":{\"category\":\"0\",\"tag\":[[0.5]]}}").commit();
        SelectedAppDatabase.getInstance(context).getAppDao().insertApp(Screens.lockedApp("com.example.mail", "Mail", 0, 0));

        LockTypeActivity settings = Screens.start(LockTypeActivity.class);
        click(settings.findViewById(R.id.llResetAppLock));
        // Confirms the reset dialog, after which settings opens the PIN lock screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvYes));
        Activity lock = Screens.follow(settings);
        enterPin(lock, "4321");
        // A wrong PIN (4321) leaves everything stored in place.
        assertEquals("1234", prefs.getValue("LOCK_PASSWORD", ""));
        enterPin(lock, "1234");

        assertEquals("", prefs.getValue("LOCK_PASSWORD", ""));
        assertFalse(prefs.getValue("IS_ENABLE_APP_LOCK", true));
        assertFalse(prefs.getValue("IS_ENABLE_FACE", true));
        assertEquals("", prefs.getValue("SECURITY_QUESTION", "x"));
        assertFalse(face.exists());
        assertEquals("{}", faceMap().toString());
        assertTrue(SelectedAppDatabase.getInstance(context).getAppDao().getAllApps().isEmpty());
        // The reset also stops FaceDetectionService and returns to MainActivity.
        assertEquals(FaceDetectionService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addsASecondFaceAndMovesItUpWhenTheFirstIsDeleted() throws Exception {
        // Granted up front so the face screens do not stop at permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // With no face yet, ticking "enable face" goes to add one.
        AddNewFaceActivity faces = addFace(Screens.start(AddNewFaceActivity.class), R.id.tvEnableFace, Color.RED);
        // The second face is added as installed from the store and online.
        prefs.setValue("IS_FROM_PLAY_STORE", true);
        // Marks the second face as installed from the store with the network up, so it is added
        // under those conditions.
        Screens.networkUp();
        faces = addFace(faces, R.id.ivSecond, Color.BLUE);
        File one = new File(DirectoryUtils.getLockImageDirectory(context), "faceOne.jpg");
        File two = new File(DirectoryUtils.getLockImageDirectory(context), "faceTwo.jpg");
        // Keeps the second face's bytes and embedding, so the move into slot one can be checked
        // exactly; the red and blue frames must give different embeddings.
        byte[] secondImage = Files.readAllBytes(two.toPath());
        String secondEmbedding = faceMap().getJSONObject("faceTwo").get("tag").toString();
        assertFalse(secondEmbedding.equals(faceMap().getJSONObject("faceOne").get("tag").toString()));

        // Deleting the first of two faces moves the second's image and embedding into slot one,
        // removes faceTwo, and leaves the lock on.
        click(faces.findViewById(R.id.ivDeleteFirst));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvYes));
        assertArrayEquals(secondImage, Files.readAllBytes(one.toPath()));
        assertFalse(two.exists());
        assertEquals(secondEmbedding, faceMap().getJSONObject("faceOne").get("tag").toString());
        assertFalse(faceMap().has("faceTwo"));
        assertTrue(prefs.getValue("IS_ENABLE_APP_LOCK", false));

        // Deleting the only face asks to turn face unlock off first, and the lock goes off.
        click(faces.findViewById(R.id.ivDeleteFirst));
        // With only one face left, deletion asks first; confirming removes the face and turns both
        // app lock and face lock off.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.first_disable_enable_face), ((TextView) ask.findViewById(R.id.tvPermissionText)).getText().toString());
        click(ask.findViewById(R.id.tvYes));
        assertFalse(one.exists());
        assertEquals("{}", faceMap().toString());
        assertFalse(prefs.getValue("IS_ENABLE_APP_LOCK", true));
        assertFalse(prefs.getValue("IS_ENABLE_FACE", true));
    }

    /** Taps the slot, lets the camera show an image of {@code color}, and returns the face screen it goes back to. */
    private AddNewFaceActivity addFace(AddNewFaceActivity faces, int slot, int color) throws Exception {
        // Each call writes its frame into a new folder and sets the faceapplock.camera.dir system
        // property to that folder before tapping the slot.
        File camera = temp.newFolder();
        writeImage(new File(camera, "frame.png"), color);
        System.setProperty("faceapplock.camera.dir", camera.getPath());
        click(faces.findViewById(slot));
        Activity scan = Screens.follow(faces);
        // The slot must open AddPersonNewActivity in add-new mode.
        assertTrue(scan instanceof AddPersonNewActivity && scan.getIntent().getBooleanExtra("isAddNew", false));
        // Waits up to 10 seconds for the scan to finish, then starts the face screen it opened.
        assertTrue(Screens.waitUntil(scan::isFinishing, 10));
        return (AddNewFaceActivity) Screens.follow(scan);
    }

    /** A non-blank image: {@code color} with a black square in the middle. */
    private static void writeImage(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Overwrites a 16x16 block (256 values, stride 16) at x and y from 24 to 39, the centre of
        // the 64x64 image, with zero-valued pixels.
        bitmap.setPixels(new int[256], 0, 16, 24, 24, 16, 16);
        Screens.png(bitmap, file);
    }

    private static int cornerPixel(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Scales the drawable onto an 8x8 bitmap, so its top-left corner lands on pixel (0, 0)
        // whatever its real size.
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }
}
