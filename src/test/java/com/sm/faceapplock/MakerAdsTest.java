/*
 * Robolectric tests of the maker's ad screens, fed by ServedAds, a local server that the tests
 * start and stop. setUp resets state, clears AdManager.canShowAds, marks the tutorial as seen and
 * opens the main screen. tearDown stops the server after every test, so the next test starts from
 * a stopped server. confirmStore confirms the store dialog that an ad tap opens and returns the
 * page that then started. The tests cover the app-centre list and its failure text, the exit
 * screen with ads on and off, and the demo banner and screen driven by a served changeStatus
 * entry.
 */
package com.sm.faceapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.faceapplock.activities.AdvertisementActivity;
import com.sm.faceapplock.activities.DemoActivity;
import com.sm.faceapplock.activities.ExitActivity;
import com.sm.faceapplock.activities.MainActivity;
import com.sm.faceapplock.activities.PrivacyPolicyActivity;
import com.sm.faceapplock.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.ads.AdManager;

/**
 * Issue 13: the maker's own ads (app centre, demo banner and screen, exit screen) served by the
 * ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MakerAdsTest {

    /**
     * Store page prefix; an app's page appends its id, such as "apptwo" for Sample App Two.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.";
    /**
     * The four app names in the served list; they are compared as a set, so their order is not
     * checked.
     */
    private static final Set<String> NAMES = new HashSet<>(Arrays.asList(
            "Sample App One", "Sample App Two", "Sample App Three", "Sample App Four"));

    private MainActivity main;

    @Before
    public void setUp() {
        Screens.reset();
        AdManager.canShowAds = false;
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", true);
        main = Screens.start(MainActivity.class);
    }

    @After
    public void tearDown() {
        ServedAds.stop();
    }

    /**
     * The cast fails the test if the app-centre tile starts any other screen.
     */
    private AdvertisementActivity openAppCentre() {
        main.findViewById(R.id.ivAppCenter).performClick();
        return (AdvertisementActivity) Screens.follow(main);
    }

    /** Taps Yes in the store dialog that a tap opened and returns the store page it opened. */
    private static String confirmStore(Activity activity) {
        // An ad tap only opens a confirm dialog; tvYes in the latest dialog then starts an
        // ACTION_VIEW intent whose data is the store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void appCentreListsTheServedAppsAndOpensTheTappedOnesStorePage() throws Exception {
        ServedAds.start();
        AdvertisementActivity centre = openAppCentre();
        RecyclerView list = centre.findViewById(R.id.rvAdvertise);
        // The list loads asynchronously, so the wait is for both four adapter items and four
        // laid-out children before getChildAt(0..3) is read.
        assertTrue(Screens.waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4, 10));
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvAdvAppName)).getText().toString());
        }
        assertEquals(NAMES, names);

        // Position 1 must open the apptwo page, so the served order holds at that position.
        list.getChildAt(1).performClick();
        assertEquals(STORE + "apptwo", confirmStore(centre));
        // Queued work is run before the next tap, so the two started intents are read in order.
        Screens.idle(Duration.ofMillis(100));

        // The "ads by" row opens PrivacyPolicyActivity with the served privacy page as its url
        // extra.
        centre.findViewById(R.id.rlAdsbyAdtorque).performClick();
        Intent privacy = shadowOf(centre).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/privacy", privacy.getStringExtra("url"));
    }

    /**
     * No server was started, so the fetch fails and the empty view shows "Store Error".
     */
    @Test
    public void appCentreShowsStoreErrorWhenTheServerIsDown() {
        AdvertisementActivity centre = openAppCentre();
        assertTrue(Screens.waitUntil(() -> Screens.text(centre, R.id.tvEmptyTitle).equals("Store Error"), 10));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.llEmptyViewMain).getVisibility());
    }

    @Test
    public void exitScreenShowsFourDistinctTilesAndItsButtonsLeaveOrReturn() throws Exception {
        ServedAds.start();
        // With the drawer closed, back on main opens ExitActivity.
        main.onBackPressed();
        ExitActivity exit = (ExitActivity) Screens.follow(main);
        int[] tiles = {R.id.tvAds1, R.id.tvAds2, R.id.tvAds3, R.id.tvAds4};
        Set<String> names = new HashSet<>();
        // The test waits until the fourth tile has text, then reads all four and requires four
        // distinct served names.
        assertTrue(Screens.waitUntil(() -> ((TextView) exit.findViewById(R.id.tvAds4)).length() > 0, 10));
        for (int tile : tiles) {
            names.add(((TextView) exit.findViewById(tile)).getText().toString());
        }
        assertEquals(NAMES, names);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rlAdLayout).getVisibility());

        exit.findViewById(R.id.llAds3).performClick();
        String name = ((TextView) exit.findViewById(R.id.tvAds3)).getText().toString();
        // Tile order is not fixed, so the expected id comes from the tapped tile's name: "Sample
        // App Three" gives "three" and the page STORE + "appthree".
        String app = name.substring("Sample App ".length()).toLowerCase();
        assertEquals(STORE + "app" + app, confirmStore(exit));
        Screens.idle(Duration.ofMillis(100));

        exit.findViewById(R.id.rlPolicy).performClick();
        // With ads shown, the policy link opens the served privacy page.
        assertEquals("http://127.0.0.1:8089/privacy", shadowOf(exit).getNextStartedActivity().getStringExtra("url"));
        Screens.idle(Duration.ofMillis(100));

        // btnNo finishes the exit screen only, leaving main open.
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ExitActivity again = (ExitActivity) Screens.follow(main);
        // A second back opens a fresh exit screen, and btnYes finishes it too.
        again.findViewById(R.id.btnYes).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void exitScreenWithAdsRemovedShowsNoTilesAndCentresTheButtons() throws Exception {
        ServedAds.start();
        Screens.prefs().setValue("REMOVE_ADS_KEY", true);
        main.onBackPressed();
        ExitActivity exit = (ExitActivity) Screens.follow(main);
        // Two seconds of idle give any ad fetch time to finish, so empty tiles really mean that
        // none are shown.
        Screens.idle(Duration.ofSeconds(2));
        assertEquals(View.GONE, exit.findViewById(R.id.rlAdLayout).getVisibility());
        assertEquals(0, ((TextView) exit.findViewById(R.id.tvAds1)).length());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) exit.findViewById(R.id.llExitButtonLayout).getLayoutParams();
        // Without the ad tiles, the button row is centred in its parent.
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_IN_PARENT));

        exit.findViewById(R.id.rlPolicy).performClick();
        // With ads removed, the policy link uses the app's own privacy_policy_url string instead
        // of the served page.
        assertEquals(exit.getString(R.string.privacy_policy_url), shadowOf(exit).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void changedStatusTurnsBannersIntoTheDemoAndOfflineSplashOpensDemoScreen() throws Exception {
        // replaceFirst puts a changeStatus object at the start of the served JSON; its buttonText
        // "New App##Install" is split at ## into the shown name and the button text.
        ServedAds.start(ServedAds.ads().replaceFirst("\\{", "{\"changeStatus\":{\"appLogo\":\"\",\"description\":\"Try the new app\","
                + "\"buttonText\":\"New App##Install\",\"playStoreUrl\":\"" + STORE + "newapp\"},"));
        AdvertisementActivity centre = openAppCentre();
        // Waiting for the app-centre list to load lets the changed status from the same response
        // take effect.
        assertTrue(Screens.waitUntil(() -> ((RecyclerView) centre.findViewById(R.id.rvAdvertise)).getAdapter().getItemCount() == 4, 10));

        // A main screen opened after the load shows the demo banner built from changeStatus.
        MainActivity next = Screens.start(MainActivity.class);
        View banner = next.findViewById(R.id.rlAds);
        assertEquals("Try the new app", ((TextView) banner.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("New App", ((TextView) banner.findViewById(R.id.tvName)).getText().toString());
        banner.findViewById(R.id.rlMain).performClick();
        assertEquals(STORE + "newapp", shadowOf(next).getNextStartedActivity().getDataString());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and READ_PHONE_STATE granted, the splash goes to DemoActivity
        // instead of main after four seconds of idle.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Screens.start(SplashActivity.class);
        Screens.idle(Duration.ofSeconds(4));
        Activity demo = Screens.follow(splash);
        assertTrue(demo instanceof DemoActivity);
        assertEquals("Try the new app", ((TextView) demo.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("New App", ((TextView) demo.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Install", ((TextView) demo.findViewById(R.id.tvNavigate)).getText().toString());
    }

    @Test
    public void changedStatusWithoutAStoredAdFileHidesTheDemoBanner() {
        // The flag alone, with no stored ad file behind it, must hide the banner's first child
        // instead of showing an empty demo.
        Screens.prefs().setValue("isStatusChanged", true);
        MainActivity next = Screens.start(MainActivity.class);
        ViewGroup ads = next.findViewById(R.id.rlAds);
        assertEquals(View.GONE, ads.getChildAt(0).getVisibility());
    }
}
