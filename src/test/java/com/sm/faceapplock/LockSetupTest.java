/*
 * Robolectric tests that drive lock setup from the main screen's lock switch. The flow goes
 * through the security-question screen and the pattern or PIN screen, then to the face-scan screen
 * or past it. Each test then checks the app preferences, the lock-image directory and the face
 * map. Every test begins from Screens.reset() with the tutorial flag set and camera and image
 * permissions granted. Face tests hand the directory of a generated PNG to the code under test
 * through the faceapplock.camera.dir system property. Private helpers open the question spinner's
 * popup and recompute the expected 192-value face embedding.
 */
package com.sm.faceapplock;

import static com.sm.faceapplock.Screens.click;
import static com.sm.faceapplock.Screens.draw;
import static com.sm.faceapplock.Screens.shownWrong;
import static com.sm.faceapplock.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabefen.patternlockview.PatternLockView;
import com.caldalix.dlib.DirectoryUtils;
import com.sm.faceapplock.activities.AddPersonNewActivity;
import com.sm.faceapplock.activities.AlternateLockActivity;
import com.sm.faceapplock.activities.MainActivity;
import com.sm.faceapplock.activities.SecurityQuestionsActivity;
import com.sm.faceapplock.datalayers.storage.AppPref;

import app.ads.AppConstants;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Issue 6: a new user turns the lock on from the main screen and sets a security question, a PIN
 * or pattern and a face.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockSetupTest {

    /**
     * A fresh folder exists for each test and is deleted afterwards; faceImage writes face.png
     * into it, so its parent is the directory handed to the camera property.
     */
    @Rule
    public TemporaryFolder camera = new TemporaryFolder();

    @Before
    public void setUp() {
        // Reset runs before the preference writes below, so those writes apply to the fresh state.
        Screens.reset();
        // With this flag false, a start detours through InformationTutorialActivity, as
        // MainScreenTest shows, so it is set to go straight to the main screen.
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", true);
        // Granted up front so the face screen starts scanning; the settings test revokes CAMERA
        // itself to reach the permission panel.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        // System properties outlive a test in the same JVM, so a leftover value would point later
        // tests at an already deleted temporary folder.
        System.clearProperty("faceapplock.camera.dir");
    }

    @Test
    public void questionPinAndFaceTurnTheLockOn() throws Exception {
        // An embedding left from an earlier lock gives way to the new face.
        RuntimeEnvironment.getApplication().getSharedPreferences("HashMap", 0).edit()
                .putString("map", "{\"faceOne\":{\"category\":\"0\",\"tag\":[[0.5]]}}").commit();
        File face = faceImage();
        System.setProperty("faceapplock.camera.dir", face.getParent());
        // Read from the inside out: open main and flip the switch, follow to the question screen,
        // answer "Other" with a typed question, then follow to the lock screen.
        Activity pin = Screens.follow(answer(Screens.follow(turnLockOn()), 6, "Name of my first bike?", "Blue"));
        // The lock screen starts on the pattern (see the pattern test); the ivMore menu's tvPin
        // entry switches it to PIN entry.
        click(pin, R.id.ivMore, R.id.tvPin);
        click(pin, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.cvSavePassword);
        // The confirmation 1111 differs from the first entry 1234, so the screen stays put and
        // asks again, and the later 1234 must still match the first entry.
        click(pin, R.id.tvOne, R.id.tvOne, R.id.tvOne, R.id.tvOne, R.id.cvSavePassword);
        assertEquals(pin.getString(R.string.reenter_correct_pin), text(pin, R.id.tvMessage));
        click(pin, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.cvSavePassword);
        // Only a matching confirmation starts the face screen, which receives the chosen lock.
        Activity faceScreen = Screens.follow(pin);
        assertTrue(faceScreen instanceof AddPersonNewActivity);
        // The analyzer runs on its own thread and hands each frame back to the main looper.
        assertTrue(Screens.waitUntil(faceScreen::isFinishing, 50));
        assertTrue(Screens.follow(faceScreen) instanceof MainActivity);
        AppPref prefs = Screens.prefs();
        assertEquals("Name of my first bike?", prefs.getValue("SECURITY_QUESTION", ""));
        assertEquals("Blue", prefs.getValue("SECURITY_ANSWER", ""));
        assertEquals("1234", prefs.getValue("LOCK_PASSWORD", ""));
        // ALTERNATE_LOCK is 1 after a PIN and 0 after a pattern, as the pattern test checks.
        assertEquals(1, prefs.getValue("ALTERNATE_LOCK", -1));
        assertTrue(prefs.getValue("IS_ENABLE_APP_LOCK", false));
        assertTrue(prefs.getValue("IS_ENABLE_FACE", false));
        // The captured face is saved under the same key as in the face map, faceOne, as a .jpg in
        // the lock-image directory.
        assertTrue(new File(DirectoryUtils.getLockImageDirectory(pin), "faceOne.jpg").exists());
        // The expected values are recomputed from the same PNG with embedding(), so the test needs
        // no fixed table of numbers.
        float[] expected = embedding(BitmapFactory.decodeFile(face.getPath()));
        JSONArray stored = Screens.faceMap().getJSONObject("faceOne").getJSONArray("tag").getJSONArray(0);
        // 192 values is 8 × 8 cells × 3 channels; the one-value tag written before the test would
        // fail here if it were kept.
        assertEquals(192, stored.length());
        double max = 0;
        for (int i = 0; i < 192; i++) {
            max = Math.max(max, Math.abs(expected[i] - stored.getDouble(i)));
        }
        // A bound of 0.02 per value allows small differences from decoding and scaling while still
        // catching a different picture or channel order.
        assertTrue("max diff " + max, max < 0.02f);
    }

    /**
     * The scan must start when the user comes back from settings with the camera now allowed,
     * without another tap.
     */
    @Test
    public void faceScanStartsWhenTheCameraIsAllowedInTheSettings() throws Exception {
        System.setProperty("faceapplock.camera.dir", faceImage().getParent());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<AddPersonNewActivity> scan = Robolectric.buildActivity(AddPersonNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPersonNewActivity.class)
                        .putExtra(AppConstants.PASSWORD_KEY, "1234").putExtra(AppConstants.ALTERNATE_LOCK_KEY, 1)).setup();
        assertEquals(View.VISIBLE, scan.get().findViewById(R.id.rlPermissions).getVisibility());
        // The user allows the camera in the app's system settings and comes back.
        scan.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.restart().start().resume();
        assertTrue(Screens.waitUntil(scan.get()::isFinishing, 50));
        // No face map was stored before this test, so faceOne must be newly written.
        assertTrue(Screens.faceMap().has("faceOne"));
        assertTrue(Screens.prefs().getValue("IS_ENABLE_FACE", false));
    }

    @Test
    public void patternAndRemindLaterTurnTheLockOnWithoutFace() {
        // Question 0 is a listed question, so no question is typed and the stored question is the
        // que1 string.
        Activity questions = Screens.follow(turnLockOn());
        Activity lock = Screens.follow(answer(questions, 0, null, "Rex"));
        PatternLockView pattern = lock.findViewById(R.id.plvPattern);
        draw(pattern, 1, 2, 3, 6, 9);
        // After a first valid drawing the message asks for it again; the second drawing must
        // match.
        assertEquals(lock.getString(R.string.redraw_pattern), text(lock, R.id.tvMessage));
        draw(pattern, 1, 2, 3, 6, 9);
        Activity faceScreen = Screens.follow(lock);
        // Remind later skips face capture yet still leads back to main with the lock on.
        click(faceScreen, R.id.tvRemindLater);
        assertTrue(Screens.follow(faceScreen) instanceof MainActivity);
        AppPref prefs = Screens.prefs();
        assertEquals(questions.getString(R.string.que1), prefs.getValue("SECURITY_QUESTION", ""));
        // A pattern is stored as its dot numbers joined by '-', for example 1, 2, 3, 6, 9 gives
        // "1-2-3-6-9".
        assertEquals("1-2-3-6-9", prefs.getValue("LOCK_PASSWORD", ""));
        assertEquals(0, prefs.getValue("ALTERNATE_LOCK", -1));
        assertTrue(prefs.getValue("IS_ENABLE_APP_LOCK", false));
        // The default true means that only a stored false passes.
        assertFalse(prefs.getValue("IS_ENABLE_FACE", true));
        assertFalse(new File(DirectoryUtils.getLockImageDirectory(lock), "faceOne.jpg").exists());
    }

    /**
     * Each missing field gets its own error, and nothing is saved while any field is missing.
     */
    @Test
    public void questionScreenSaysWhatIsMissing() {
        Activity screen = Screens.start(SecurityQuestionsActivity.class);
        TextView spinner = screen.findViewById(R.id.spSecType);
        click(screen, R.id.cvSave);
        // String.valueOf turns a null error into "null", so a missing error fails with a readable
        // mismatch.
        assertEquals(screen.getString(R.string.select_security_question), String.valueOf(spinner.getError()));
        // A question of only spaces counts as not typed.
        answer(screen, 6, "   ", "Blue");
        assertEquals(screen.getString(R.string.type_security_question), String.valueOf(spinner.getError()));
        answer(screen, 6, "Name of my first bike?", "");
        assertEquals(screen.getString(R.string.answer_err),
                String.valueOf(((TextView) screen.findViewById(R.id.edtAnswer)).getError()));
        assertFalse(screen.isFinishing());
        assertEquals("", Screens.prefs().getValue("SECURITY_QUESTION", ""));
        // A listed question, then "Other" again with the typed question left as it was.
        answer(screen, 0, null, "");
        answer(screen, 6, null, "Blue");
        assertEquals("Name of my first bike?", Screens.prefs().getValue("SECURITY_QUESTION", ""));
    }

    /**
     * Four dots are too short and two different drawings don't match; neither saves a password or
     * closes the screen.
     */
    @Test
    public void shortOrDifferingPatternIsRefused() {
        Activity lock = Screens.start(AlternateLockActivity.class);
        PatternLockView pattern = lock.findViewById(R.id.plvPattern);
        // A four-dot pattern is shown as wrong and the prompt stays at draw_pattern instead of
        // asking to redraw.
        draw(pattern, 1, 2, 3, 6);
        assertTrue(shownWrong(pattern));
        assertEquals(lock.getString(R.string.draw_pattern), text(lock, R.id.tvMessage));
        draw(pattern, 1, 2, 3, 6, 9);
        assertFalse(shownWrong(pattern));
        // The second drawing differs from the accepted first one (1, 2, 3, 6, 9), so it is marked
        // wrong.
        draw(pattern, 1, 4, 7, 8, 9);
        assertTrue(shownWrong(pattern));
        assertFalse(lock.isFinishing());
        assertEquals("", Screens.prefs().getValue("LOCK_PASSWORD", ""));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity turnLockOn() {
        // With no lock set, tapping the switch starts setup, and callers pick up the started
        // screen with Screens.follow.
        MainActivity main = Screens.start(MainActivity.class);
        main.findViewById(R.id.switchEnableLock).performClick();
        return main;
    }

    /** Picks question number {@code question} (6 is "Other", then typed) and answers it. */
    private static Activity answer(Activity screen, int question, String typed, String answer) {
        // Clicking the spinner opens its dropdown as a popup window, which is what the next line
        // fetches.
        screen.findViewById(R.id.spSecType).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position and id are both the question number; 6 selects "Other", which shows edtOther.
        list.performItemClick(null, question, question);
        // Passing null leaves edtOther as it was, so a question typed earlier survives a later
        // save.
        if (typed != null) {
            ((TextView) screen.findViewById(R.id.edtOther)).setText(typed);
        }
        ((TextView) screen.findViewById(R.id.edtAnswer)).setText(answer);
        // cvSave validates and, when all fields are set, saves and moves on; the same screen is
        // returned for follow or for checking its errors.
        click(screen, R.id.cvSave);
        return screen;
    }

    /** A face-like picture: a skin oval with eyes and a mouth on a dark background, as a PNG. */
    private File faceImage() throws Exception {
        // A 224 × 224 ARGB picture with a skin-coloured oval, two dark eyes and a red mouth bar on
        // a dark blue background.
        Bitmap bitmap = Bitmap.createBitmap(224, 224, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 60, 90));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 180, 150));
        canvas.drawOval(40, 20, 184, 210, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        canvas.drawCircle(82, 90, 12, paint);
        canvas.drawCircle(142, 90, 12, paint);
        paint.setColor(Color.rgb(180, 40, 50));
        canvas.drawRect(80, 150, 144, 166, paint);
        // The PNG is written into the per-test folder, so its parent directory is the one the
        // tests hand to the camera property.
        return Screens.png(bitmap, camera.newFile("face.png"));
    }

    /** The stand-in model's output for the picture: means of (value - 128) / 128 per channel and 14 x 14 cell at 112 x 112. */
    private static float[] embedding(Bitmap picture) {
        // The picture is scaled to 112 × 112, which splits into 8 × 8 cells of 14 × 14 pixels.
        Bitmap scaled = Bitmap.createScaledBitmap(picture, 112, 112, true);
        float[] out = new float[192];
        for (int y = 0; y < 112; y++) {
            for (int x = 0; x < 112; x++) {
                int pixel = scaled.getPixel(x, y);
                // Cell index is row × 8 + column, times 3 for the channels; for example pixel x =
                // 20, y = 30 is in row 2, column 1, so its values go to out[51..53].
                int cell = ((y / 14) * 8 + x / 14) * 3;
                // Shifting by 16 and 8 picks the red and green bytes and the plain mask picks
                // blue; (v − 128) / 128 maps 0..255 to −1..0.992, and dividing by 196 pixels per
                // cell makes each sum a mean.
                out[cell] += (((pixel >> 16) & 0xFF) - 128) / 128f / 196;
                out[cell + 1] += (((pixel >> 8) & 0xFF) - 128) / 128f / 196;
                out[cell + 2] += ((pixel & 0xFF) - 128) / 128f / 196;
            }
        }
        return out;
    }
}
