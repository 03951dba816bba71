package com.sm.faceapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sm.faceapplock.activities.AdvertisementActivity;
import com.sm.faceapplock.activities.AppsForLockActivity;
import com.sm.faceapplock.activities.ExitActivity;
import com.sm.faceapplock.activities.InformationTutorialActivity;
import com.sm.faceapplock.activities.LicenseDetailActivity;
import com.sm.faceapplock.activities.LockTypeActivity;
import com.sm.faceapplock.activities.MainActivity;
import com.sm.faceapplock.activities.PrivacyPolicyActivity;
import com.sm.faceapplock.activities.SplashActivity;

import app.ads.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

/**
 * Issue 5: the start (splash to main) and each entry of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Screens.reset();
    }

    private MainActivity startMain() {
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", true);
        return Screens.start(MainActivity.class);
    }

    /** Clicks the entry and starts the screen it opened. */
    private Activity open(int id) {
        main.findViewById(id).performClick();
        Screens.idle(Duration.ofSeconds(1));
        return Screens.follow(main);
    }

    /** Clicks the entry and returns the dialog it shows, which holds the view {@code marker}. */
    private void dialog(int id, int marker) {
        main.findViewById(id).performClick();
        Screens.idle(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(marker));
        dialog.dismiss();
    }

    @Test
    public void startGoesFromSplashThroughTheTutorialToMain() throws Exception {
        List<Class<?>> screens = StartApp.run(false).stream().<Class<?>>map(Object::getClass).toList();
        // A new user: the splash opens the main screen, which sends a first run to the tutorial.
        assertEquals(Arrays.asList(SplashActivity.class, MainActivity.class, InformationTutorialActivity.class,
                MainActivity.class), screens);
    }

    @Test
    public void tilesAndDrawerEntriesOpenTheirScreens() {
        main = startMain();
        assertEquals(AppsForLockActivity.class, open(R.id.ivAppList).getClass());
        assertEquals(LockTypeActivity.class, open(R.id.ivLock).getClass());
        assertEquals(AdvertisementActivity.class, open(R.id.ivAppCenter).getClass());
        Activity info = open(R.id.ivInfo);
        assertEquals(InformationTutorialActivity.class, info.getClass());
        assertFalse(info.getIntent().hasExtra(AppConstants.IS_SPLASH_KEY));
        assertEquals(LicenseDetailActivity.class, open(R.id.rlLicence).getClass());
        Activity privacy = open(R.id.rlPrivacy);
        assertEquals(PrivacyPolicyActivity.class, privacy.getClass());
        assertEquals(main.getString(R.string.privacy_policy_url), privacy.getIntent().getStringExtra("url"));

        main.findViewById(R.id.rlShareApp).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getPackageName()));

        main.onBackPressed();
        assertEquals(ExitActivity.class, Screens.follow(main).getClass());
    }

    @Test
    public void entriesOpenTheirDialogsAndTheDrawer() {
        main = startMain();
        dialog(R.id.rlCheckUpdate, R.id.tvUpdateNow);
        dialog(R.id.rlRateApp, R.id.ratingView);
        dialog(R.id.rlInApp, R.id.tvBuy);

        // Consent: the consent service has no form here, and the flow ends by hiding the indicator.
        main.findViewById(R.id.rlConsent).performClick();
        Screens.idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.aviLoading).getVisibility());

        DuoDrawerLayout drawer = main.findViewById(R.id.drawer);
        main.findViewById(R.id.ivNavigationDrawer).performClick();
        assertTrue(drawer.isDrawerOpen());
        // Back with the drawer open closes it and stays on the main screen.
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.ivNavigationDrawer).performClick();
        main.findViewById(R.id.ivNavigationDrawer).performClick();
        assertFalse(drawer.isDrawerOpen());
    }
}
