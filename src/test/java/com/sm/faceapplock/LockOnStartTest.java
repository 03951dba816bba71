/*
 * Checks the lock that SplashActivity shows in place of its splash when IS_STOP is set and a
 * password is stored. setUp resets state, brings the network up, grants phone-state access and
 * stores an enabled app and face lock with a security question. splashWith then stores the
 * password and lock type, starts the splash and asserts that the lock layout, not the splash, is
 * showing. Lock type 1 is the PIN keypad and 0 the pattern, stored as dot numbers joined by
 * dashes. The tests enter right and wrong secrets, raise a call through FaceDetectionService, and
 * walk forgot password through SecurityQuestionsActivity.
 */
package com.sm.faceapplock;

import static com.sm.faceapplock.Screens.click;
import static com.sm.faceapplock.Screens.draw;
import static com.sm.faceapplock.Screens.shownWrong;
import static com.sm.faceapplock.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabefen.patternlockview.PatternLockView;
import com.sm.faceapplock.activities.AlternateLockActivity;
import com.sm.faceapplock.activities.MainActivity;
import com.sm.faceapplock.activities.SecurityQuestionsActivity;
import com.sm.faceapplock.activities.SplashActivity;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.service.FaceDetectionService;

import app.ads.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Issue 7: with IS_STOP set and a lock stored, the app starts on the splash's own lock; forgot
 * password turns the lock off through the security question.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockOnStartTest {

    @Before
    public void setUp() {
        Screens.reset();
        // A static flag kept across tests; clearing it lets the forgot-password test see this
        // run's own setting.
        AppConstants.isForgotPasswordOpen = false;
        Screens.networkUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppPref prefs = Screens.prefs();
        prefs.setValue("IS_FIRST_TIME_INFO", true);
        // IS_STOP makes the splash start on its lock. The call test clears it to see a ringing
        // call set the lock again.
        prefs.setValue("IS_STOP", true);
        prefs.setValue("IS_ENABLE_APP_LOCK", true);
        prefs.setValue("IS_ENABLE_FACE", true);
        prefs.setValue("SECURITY_QUESTION", "Name of my first bike?");
        prefs.setValue("SECURITY_ANSWER", "Blue");
    }

    private static Activity splashWith(String password, int lockType) {
        Screens.prefs().setValue("LOCK_PASSWORD", password);
        Screens.prefs().setValue("ALTERNATE_LOCK", lockType);
        Activity splash = Screens.start(SplashActivity.class);
        // Both layouts are checked, so a splash that shows its own layout and the lock together
        // fails here.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rlLock).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.rlSplash).getVisibility());
        return splash;
    }

    @Test
    public void rightPinOpensTheMainScreen() {
        Activity splash = splashWith("1234", 1);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llKeyBoard).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.plvPattern).getVisibility());
        // 1111 against the stored 1234 is wrong. The message changes and the fourth entry dot
        // returns to its unselected look, so the entry is cleared.
        click(splash, R.id.tvOne, R.id.tvOne, R.id.tvOne, R.id.tvOne, R.id.cvOk);
        assertEquals(splash.getString(R.string.enter_correct_pin), text(splash, R.id.tvAlternateMessage));
        // Drawables are compared by constant state, because each getDrawable call gives a new
        // instance.
        assertEquals(splash.getDrawable(R.drawable.drawable_unselected_edt).getConstantState(),
                ((ImageView) splash.findViewById(R.id.ivFour)).getBackground().getConstantState());
        // The splash's own wait for its ad passes: the lock stays.
        Screens.idle(Duration.ofSeconds(20));
        // peek leaves the queue as it is, so the right PIN's launch is the next one that follow
        // reads.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        click(splash, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.cvOk);
        assertTrue(Screens.follow(splash) instanceof MainActivity);
    }

    @Test
    public void rightPatternOpensTheMainScreen() {
        // With PATTERN_VISIBLE off, a wrong pattern is not put into the wrong state on the view;
        // only the message reports it.
        Screens.prefs().setValue("PATTERN_VISIBLE", false);
        Activity splash = splashWith("1-2-3-6-9", 0);
        assertEquals(View.GONE, splash.findViewById(R.id.llKeyBoard).getVisibility());
        PatternLockView pattern = splash.findViewById(R.id.plvPattern);
        // Dots are numbered 1 to 9. This path does not match the stored "1-2-3-6-9", which the
        // second draw follows dot for dot.
        draw(pattern, 1, 4, 7, 8, 9);
        assertEquals(splash.getString(R.string.enter_correct_pattern), text(splash, R.id.tvAlternateMessage));
        assertFalse(shownWrong(pattern));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        draw(pattern, 1, 2, 3, 6, 9);
        assertTrue(Screens.follow(splash) instanceof MainActivity);
    }

    @Test
    public void aCallSetsTheLockForTheNextStart() {
        // The lock is off at first, so only the ringing call below can turn it on for the next
        // start.
        Screens.prefs().setValue("IS_STOP", false);
        Robolectric.buildService(FaceDetectionService.class).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Zero-length idle runs the work the broadcast queued without moving the clock.
        Screens.idle(Duration.ZERO);
        // Asserts that the splash now starts on its lock because of the call.
        splashWith("1234", 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        Screens.idle(Duration.ZERO);
        // After the call goes idle, a fresh splash shows no lock, so the idle state undoes what
        // ringing set.
        assertEquals(View.GONE, Screens.start(SplashActivity.class).findViewById(R.id.rlLock).getVisibility());
    }

    @Test
    public void rightAnswerTurnsTheLockOffForANewOne() {
        Activity splash = splashWith("1234", 1);
        click(splash, R.id.tvForgotPassword);
        // The tap sets the shared flag before the questions screen starts.
        assertTrue(AppConstants.isForgotPasswordOpen);
        Activity questions = Screens.follow(splash);
        assertTrue(questions instanceof SecurityQuestionsActivity);
        assertEquals("Name of my first bike?", text(questions, R.id.tvSelectedQuestion));
        TextView answer = questions.findViewById(R.id.edtAnswer);
        click(questions, R.id.cvSave);
        // An empty answer sets answer_err on the field.
        assertEquals(questions.getString(R.string.answer_err), String.valueOf(answer.getError()));
        answer.setText("Red");
        click(questions, R.id.cvSave);
        // A wrong answer sets a different error and leaves the stored password untouched.
        assertEquals(questions.getString(R.string.correct_security_ans), String.valueOf(answer.getError()));
        assertEquals("1234", Screens.prefs().getValue("LOCK_PASSWORD", ""));
        answer.setText("Blue");
        click(questions, R.id.cvSave);
        assertTrue(Screens.follow(questions) instanceof AlternateLockActivity);
        AppPref prefs = Screens.prefs();
        assertFalse(prefs.getValue("IS_ENABLE_APP_LOCK", true));
        assertFalse(prefs.getValue("IS_ENABLE_FACE", true));
        // The defaults differ from the expected values, so these checks pass only if the keys were
        // written, not merely missing.
        assertEquals("", prefs.getValue("LOCK_PASSWORD", "?"));
        assertEquals(0, prefs.getValue("ALTERNATE_LOCK", -1));
        // A right answer also stops FaceDetectionService.
        assertEquals(FaceDetectionService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
