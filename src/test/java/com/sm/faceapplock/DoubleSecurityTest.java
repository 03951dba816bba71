/*
 * Drives the main screen's double-security switch under Robolectric and checks what
 * DoubleSecurityActivity stores for a picture-item or spoken-word second secret. setUp resets
 * shared state and marks the tutorial as seen, so each test starts on MainActivity. choose opens
 * the set-up screen for one type. The tests then work that screen, check the DOUBLE_PWD and
 * DOUBLE_SECURITY_TYPE preferences, and pass the result back through returnToMain. Both types ask
 * for the secret twice, and a mismatch makes the next entry count as a first one again.
 */
package com.sm.faceapplock;

import static com.sm.faceapplock.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.faceapplock.activities.DoubleSecurityActivity;
import com.sm.faceapplock.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Issue 11: the main screen's double-security switch and the set-up of a spoken word or three
 * picture items in DoubleSecurityActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleSecurityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Screens.reset();
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", true);
        main = Screens.start(MainActivity.class);
    }

    /** Turns the main screen's switch on, picks {@code type} and opens the set-up screen. */
    private DoubleSecurityActivity choose(int type) {
        // Flipping the switch opens the type popup, which is read below as the latest popup menu.
        click(main.findViewById(R.id.switchDoubleSecurity));
        PopupMenu chooser = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < chooser.getMenu().size(); i++) {
            MenuItem item = chooser.getMenu().getItem(i);
            // Items are matched by their shown title against the string resource. The listener is
            // fired straight through the shadow, so no popup view has to be clicked.
            if (item.getTitle().toString().equals(main.getString(type))) {
                shadowOf(chooser).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        // The cast fails if the chosen item started anything other than the set-up screen.
        return (DoubleSecurityActivity) Screens.follow(main);
    }

    /** Hands the finished set-up's result back to the main screen. */
    private void returnToMain(DoubleSecurityActivity setup) {
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        // Delivers the set-up's own result code and intent into the main screen's result handling,
        // as the system would after finishing.
        shadowOf(main).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        assertTrue(Screens.prefs().getValue("IS_DOUBLE_SECURITY", false));
    }

    /** Taps the picture items numbered {@code numbers} (1 to 16), then Verify. */
    private static void pickAndVerify(Activity setup, int... numbers) {
        RecyclerView grid = setup.findViewById(R.id.rvItem);
        for (int number : numbers) {
            // Numbers are 1-based and adapter positions are 0-based, so item 3 is the holder at
            // position 2. A holder that is not laid out comes back null and fails the click.
            click(grid.findViewHolderForAdapterPosition(number - 1).itemView.findViewById(R.id.ivItemIcon));
        }
        click(setup.findViewById(R.id.tvVerify));
    }

    @Test
    public void setsUpThreePictureItems() {
        DoubleSecurityActivity setup = choose(R.string.choose_item);
        // Lets 20 ms of queued screen work run so the grid's holders exist before the first tap.
        Screens.idle(Duration.ofMillis(20));
        // Fewer than three items are refused and stay picked; taps on them again are ignored.
        click(setup.findViewById(R.id.tvVerify));
        assertEquals(setup.getString(R.string.item_msg), ShadowToast.getTextOfLatestToast());
        pickAndVerify(setup, 3, 10);
        // With only two items picked, the message appears in the title rather than as a toast.
        assertEquals(setup.getString(R.string.item_msg), Screens.text(setup, R.id.tvTitle));
        // 3 and 10 are still picked, so only 1 and 5 are added, making four, which is refused as
        // well.
        pickAndVerify(setup, 3, 10, 1, 5);
        assertEquals(setup.getString(R.string.item_msg), ShadowToast.getTextOfLatestToast());
        // This entry is taken as the first of the pair; the next one is compared against it.
        pickAndVerify(setup, 3, 10, 1);
        // Same items in a different order fail: the order of picking is part of the secret.
        pickAndVerify(setup, 3, 1, 10);
        assertEquals(setup.getString(R.string.fingerprint_auth_error), ShadowToast.getTextOfLatestToast());
        // After the mismatch this entry counts as a first one again, so the screen stays open
        // until it is repeated.
        pickAndVerify(setup, 3, 10, 1);
        assertFalse(setup.isFinishing());
        pickAndVerify(setup, 3, 10, 1);

        // Each picked number is prefixed with a dash in pick order, so 3, 10, 1 becomes "-3-10-1".
        assertEquals("-3-10-1", Screens.prefs().getValue("DOUBLE_PWD", ""));
        assertEquals(setup.getString(R.string.choose_item), Screens.prefs().getValue("DOUBLE_SECURITY_TYPE", ""));
        returnToMain(setup);
    }

    @Test
    public void setsUpASpokenWord() {
        DoubleSecurityActivity setup = choose(R.string.choose_speech);
        TextView word = setup.findViewById(R.id.edtWord);
        click(setup.findViewById(R.id.cvSave));
        // Saving an empty word sets the type_here error on the field.
        assertEquals(setup.getString(R.string.type_here), String.valueOf(word.getError()));
        word.setText("watermelons");
        // This error appears from typing alone, with no save tap; eleven letters are over the
        // limit.
        assertEquals(setup.getString(R.string.max_length), String.valueOf(word.getError()));
        // The surrounding spaces are dropped, since the stored word below is "apple".
        word.setText(" apple ");
        click(setup.findViewById(R.id.cvSave));
        // A saved word shows the microphone row for the spoken checks.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.llVoiceIcon).getVisibility());

        // The microphone permission is asked first; once granted, the recogniser starts.
        click(setup.findViewById(R.id.ivVoiceInput));
        ShadowActivity.PermissionsRequest request = shadowOf(setup).getLastRequestedPermission();
        // The screen's permission request uses code 78, and the reply below must carry the same
        // code.
        assertEquals(78, request.requestCode);
        // The grant goes into the shadow first, so any permission check the screen makes after the
        // reply sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        setup.onRequestPermissionsResult(78, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        recognise(setup, "Apple");
        recognise(setup, "maple", "grape");
        // Neither alternative matches the saved word, so the screen shows the speech error.
        assertEquals(setup.getString(R.string.error_speech), ShadowToast.getTextOfLatestToast());
        recognise(setup, "apple");
        // One right answer after the failed pair is not enough to finish.
        assertFalse(setup.isFinishing());
        // One matching alternative is enough: pineapple is passed over and apple completes the
        // pair.
        recognise(setup, "pineapple", "apple");

        assertEquals("apple", Screens.prefs().getValue("DOUBLE_PWD", ""));
        assertEquals(setup.getString(R.string.choose_speech), Screens.prefs().getValue("DOUBLE_SECURITY_TYPE", ""));
        returnToMain(setup);
    }

    /** Answers the recogniser that the set-up screen started with the alternatives {@code heard}. */
    private static void recognise(DoubleSecurityActivity setup, String... heard) {
        // Takes the recogniser launch that the screen made. It must be the speech action with
        // request code 123, or the assertions fail.
        ShadowActivity.IntentForResult speech = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals(123, speech.requestCode);
        // The heard words go in as the recogniser's list of alternatives, in the given order.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard)));
        shadowOf(setup).receiveResult(speech.intent, Activity.RESULT_OK, result);
        if (!setup.isFinishing()) {
            // Tapping the microphone again queues the next recogniser launch, which the next call
            // reads. A finished screen gets no tap.
            click(setup.findViewById(R.id.ivVoiceInput));
        }
    }
}
