/*
 * Checks the tutorial screen and each main-screen drawer entry under Robolectric. setUp resets
 * shared state, turns ads off and marks the tutorial as seen, so most tests start on MainActivity.
 * The first test clears that flag to see the tutorial on first launch. Each test clicks an entry,
 * then follows the started activity or reads the latest dialog and checks what it loads, opens or
 * stores. openedUrl reads a started view intent's address and activeDot finds the highlighted
 * slider dot.
 */
package com.sm.faceapplock;

import static com.sm.faceapplock.Screens.click;
import static com.sm.faceapplock.Screens.text;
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.hsalf.smilerating.SmileRating;
import com.sm.faceapplock.activities.InformationTutorialActivity;
import com.sm.faceapplock.activities.LicenseDetailActivity;
import com.sm.faceapplock.activities.MainActivity;
import com.sm.faceapplock.activities.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ads.AdManager;

/**
 * Issue 14: the tutorial and the main screen's drawer entries (licences, privacy policy, rate,
 * share, update, remove ads, consent).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerEntriesTest {

    /**
     * The store page that both the rate dialog and the update dialog are expected to open.
     */
    private static final String STORE_PAGE = "market://details?id=com.sm.faceapplock";

    private MainActivity main;

    @Before
    public void setUp() {
        Screens.reset();
        // Ads are off for every test here; the remove-ads test turns them on again itself.
        AdManager.canShowAds = false;
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", true);
        main = Screens.start(MainActivity.class);
    }

    private static String openedUrl(Activity activity) {
        // Consumes the next started activity, so two calls read two separate launches. A missing
        // launch makes getAction throw.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static int activeDot(Activity tutorial) {
        LinearLayout dots = tutorial.findViewById(R.id.llSliderDots);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as active when its drawable was created from the active-dot resource.
            // The first such dot's index is returned, or -1 if none is.
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.drawable_active_dot) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void firstTimeTutorialPagesThroughAndEndsOnTheMainScreen() {
        // With the flag false, MainActivity forwards to the tutorial instead of staying on the
        // main screen.
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", false);
        Activity first = Screens.start(MainActivity.class);
        InformationTutorialActivity tutorial = (InformationTutorialActivity) Screens.follow(first);
        ViewPager pager = tutorial.findViewById(R.id.pagerInfo);
        // Waits until the first page's icon has been loaded before checking the button labels.
        assertTrue(Screens.waitUntil(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.ivIcon)).getDrawable() != null, 10));
        assertEquals("Skip", text(tutorial, R.id.tvPrevious));
        assertEquals("Next", text(tutorial, R.id.tvNext));

        assertEquals(0, activeDot(tutorial));
        click(tutorial, R.id.tvNext);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, activeDot(tutorial));
        assertEquals("Previous", text(tutorial, R.id.tvPrevious));
        assertEquals("Next", text(tutorial, R.id.tvNext));
        // On the third page the Next button reads Start.
        click(tutorial, R.id.tvNext);
        assertEquals("Start", text(tutorial, R.id.tvNext));
        click(tutorial, R.id.tvPrevious);
        assertEquals(1, pager.getCurrentItem());
        click(tutorial, R.id.tvNext);
        // Going back and forward to the last page does not set the flag; only pressing Start does.
        assertFalse(Screens.prefs().getValue("IS_FIRST_TIME_INFO", false));

        click(tutorial, R.id.tvNext);
        // Start saves the flag, finishes the tutorial and opens MainActivity.
        assertTrue(Screens.prefs().getValue("IS_FIRST_TIME_INFO", false));
        assertTrue(tutorial.isFinishing());
        assertTrue(Screens.follow(tutorial) instanceof MainActivity);
    }

    @Test
    public void tutorialFromTheMainScreenIsAHelpScreenThatSkipOrFinishCloses() {
        click(main, R.id.ivInfo);
        InformationTutorialActivity help = (InformationTutorialActivity) Screens.follow(main);
        // Opened from the info icon, the tutorial shows a back icon.
        assertEquals(View.VISIBLE, help.findViewById(R.id.ivBack).getVisibility());
        click(help, R.id.tvNext);
        click(help, R.id.tvNext);
        assertEquals("Finish", text(help, R.id.tvNext));
        // Here the last page's button reads Finish. It only closes the screen, with no
        // MainActivity started, unlike the first-run case.
        click(help, R.id.tvNext);
        assertTrue(help.isFinishing());
        assertNull(shadowOf(help).getNextStartedActivity());

        click(main, R.id.ivInfo);
        InformationTutorialActivity again = (InformationTutorialActivity) Screens.follow(main);
        // On the first page the Previous slot is Skip, which also just closes the help screen.
        click(again, R.id.tvPrevious);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void licencePageLoadsTheLicenceAsset() {
        click(main, R.id.rlLicence);
        LicenseDetailActivity licences = (LicenseDetailActivity) Screens.follow(main);
        assertEquals("file:///android_asset/license/licenses.html",
                shadowOf((WebView) licences.findViewById(R.id.wvAll)).getLastLoadedUrl());
    }

    @Test
    public void privacyEntryLoadsTheAppsPolicyAndUpGoesBack() {
        click(main, R.id.rlPrivacy);
        PrivacyPolicyActivity privacy = (PrivacyPolicyActivity) Screens.follow(main);
        // The privacy page loads the address held in the privacy_policy_url string resource.
        assertEquals(main.getString(R.string.privacy_policy_url),
                shadowOf((WebView) privacy.findViewById(R.id.wvAll)).getLastLoadedUrl());
        // The toolbar's up item, sent as android.R.id.home, finishes the screen.
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void rateDialogStepsToTheFourthSmileyThenItsButtonOpensTheStore() {
        click(main, R.id.rlRateApp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two seconds let the rating view step through its smileys. Afterwards GREAT is selected
        // and the rate row is visible.
        Screens.idle(Duration.ofSeconds(2));
        assertEquals(SmileRating.GREAT, ((SmileRating) dialog.findViewById(R.id.ratingView)).getSelectedSmile());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llRateApp).getVisibility());
        dialog.findViewById(R.id.tvRateApp).performClick();
        assertEquals(STORE_PAGE, openedUrl(main));
        // The dialog closes once the store is opened.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        click(main, R.id.rlShareApp);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser as its EXTRA_INTENT, and its text is the
        // store's web link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.sm.faceapplock", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateNowOpensTheStorePage() {
        click(main, R.id.rlCheckUpdate);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdateNow).performClick();
        assertEquals(STORE_PAGE, openedUrl(main));
    }

    @Test
    public void removeAdsEndsUnpaidAndWhilePendingShowsOnlyTheNotice() {
        // Ads are on before the purchase is tried, so the assertions below show that no purchase
        // turned them off.
        AdManager.canShowAds = true;
        click(main, R.id.rlInApp);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy).performClick();
        // After a second no purchase has completed, so REMOVE_ADS_KEY stays false and ads stay on.
        Screens.idle(Duration.ofSeconds(1));
        assertFalse(Screens.prefs().getValue("REMOVE_ADS_KEY", false));
        assertTrue(AdManager.canShowAds);

        // While a purchase is pending, the entry only shows the pending notice.
        Screens.prefs().setValue("IS_PURCHASE_PENDING", true);
        click(main, R.id.rlInApp);
        Dialog pending = ShadowDialog.getLatestDialog();
        // The pending notice has a view with the tvBuy id but no cancel button, unlike the normal
        // remove-ads dialog.
        assertNotNull(pending.findViewById(R.id.tvBuy));
        assertNull(pending.findViewById(R.id.tvCancel));
    }

    @Test
    public void consentCompletesWithoutAForm() {
        click(main, R.id.rlConsent);
        Screens.idle(Duration.ofSeconds(1));
        // Once consent completes, the loading indicator is hidden and no dialog has been shown.
        assertEquals(View.GONE, main.findViewById(R.id.aviLoading).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
