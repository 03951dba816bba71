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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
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

    private static final String STORE_PAGE = "market://details?id=com.sm.faceapplock";

    private MainActivity main;

    @Before
    public void setUp() {
        Screens.reset();
        AdManager.canShowAds = false;
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", true);
        main = Screens.start(MainActivity.class);
    }

    /** Taps a view as a user would, leaving time before the next tap. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.idle(Duration.ofMillis(100));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String openedUrl(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static int activeDot(Activity tutorial) {
        LinearLayout dots = tutorial.findViewById(R.id.llSliderDots);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.drawable_active_dot) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void firstTimeTutorialPagesThroughAndEndsOnTheMainScreen() {
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", false);
        Activity first = Screens.start(MainActivity.class);
        InformationTutorialActivity tutorial = (InformationTutorialActivity) Screens.follow(first);
        ViewPager pager = tutorial.findViewById(R.id.pagerInfo);
        ServedAds.await(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.ivIcon)).getDrawable() != null);
        assertEquals("Skip", text(tutorial, R.id.tvPrevious));
        assertEquals("Next", text(tutorial, R.id.tvNext));

        assertEquals(0, activeDot(tutorial));
        tap(tutorial, R.id.tvNext);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, activeDot(tutorial));
        assertEquals("Previous", text(tutorial, R.id.tvPrevious));
        assertEquals("Next", text(tutorial, R.id.tvNext));
        tap(tutorial, R.id.tvNext);
        assertEquals("Start", text(tutorial, R.id.tvNext));
        tap(tutorial, R.id.tvPrevious);
        assertEquals(1, pager.getCurrentItem());
        tap(tutorial, R.id.tvNext);
        assertFalse(Screens.prefs().getValue("IS_FIRST_TIME_INFO", false));

        tap(tutorial, R.id.tvNext);
        assertTrue(Screens.prefs().getValue("IS_FIRST_TIME_INFO", false));
        assertTrue(tutorial.isFinishing());
        assertTrue(Screens.follow(tutorial) instanceof MainActivity);
    }

    @Test
    public void tutorialFromTheMainScreenIsAHelpScreenThatSkipOrFinishCloses() {
        tap(main, R.id.ivInfo);
        InformationTutorialActivity help = (InformationTutorialActivity) Screens.follow(main);
        assertEquals(View.VISIBLE, help.findViewById(R.id.ivBack).getVisibility());
        tap(help, R.id.tvNext);
        tap(help, R.id.tvNext);
        assertEquals("Finish", text(help, R.id.tvNext));
        tap(help, R.id.tvNext);
        assertTrue(help.isFinishing());
        assertNull(shadowOf(help).getNextStartedActivity());

        tap(main, R.id.ivInfo);
        InformationTutorialActivity again = (InformationTutorialActivity) Screens.follow(main);
        tap(again, R.id.tvPrevious);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void licencePageLoadsTheLicenceAsset() {
        tap(main, R.id.rlLicence);
        LicenseDetailActivity licences = (LicenseDetailActivity) Screens.follow(main);
        assertEquals("file:///android_asset/license/licenses.html",
                shadowOf((WebView) licences.findViewById(R.id.wvAll)).getLastLoadedUrl());
    }

    @Test
    public void privacyEntryLoadsTheAppsPolicyAndUpGoesBack() {
        tap(main, R.id.rlPrivacy);
        PrivacyPolicyActivity privacy = (PrivacyPolicyActivity) Screens.follow(main);
        assertEquals(main.getString(R.string.privacy_policy_url),
                shadowOf((WebView) privacy.findViewById(R.id.wvAll)).getLastLoadedUrl());
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void rateDialogStepsToTheFourthSmileyThenItsButtonOpensTheStore() {
        tap(main, R.id.rlRateApp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.idle(Duration.ofSeconds(2));
        assertEquals(SmileRating.GREAT, ((SmileRating) dialog.findViewById(R.id.ratingView)).getSelectedSmile());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llRateApp).getVisibility());
        dialog.findViewById(R.id.tvRateApp).performClick();
        assertEquals(STORE_PAGE, openedUrl(main));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        tap(main, R.id.rlShareApp);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.sm.faceapplock", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateNowOpensTheStorePage() {
        tap(main, R.id.rlCheckUpdate);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdateNow).performClick();
        assertEquals(STORE_PAGE, openedUrl(main));
    }

    @Test
    public void removeAdsEndsUnpaidUntilTheStoreReportsAnAcknowledgedPurchase() {
        AdManager.canShowAds = true;
        tap(main, R.id.rlInApp);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy).performClick();
        Screens.idle(Duration.ofSeconds(1));
        assertFalse(Screens.prefs().getValue("REMOVE_ADS_KEY", false));
        assertTrue(AdManager.canShowAds);

        BillingClient.deliverPurchaseForTest(new Purchase("ad_free", Purchase.PurchaseState.PURCHASED, true, "t"));
        Screens.idle(Duration.ofSeconds(1));
        assertTrue(Screens.prefs().getValue("REMOVE_ADS_KEY", false));
        assertFalse(AdManager.canShowAds);

        // While a purchase is pending, the entry only shows the pending notice.
        Screens.prefs().setValue("IS_PURCHASE_PENDING", true);
        tap(main, R.id.rlInApp);
        Dialog pending = ShadowDialog.getLatestDialog();
        assertNotNull(pending.findViewById(R.id.tvBuy));
        assertNull(pending.findViewById(R.id.tvCancel));
    }

    @Test
    public void consentCompletesWithoutAForm() {
        tap(main, R.id.rlConsent);
        Screens.idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.aviLoading).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
