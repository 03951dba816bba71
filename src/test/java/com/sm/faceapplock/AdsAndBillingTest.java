/*
 * Robolectric tests of the shared ad and billing layer. They cover banner loading and app-open ad
 * requests, which are gated by three switches (store install, ads removed, ads allowed). They also
 * cover purchase updates, which set the pending and remove-ads preferences, and the download of
 * the maker's ad data into the ad file. Each test starts from Screens.reset with ads disallowed
 * and no pending ad refresh. gates() sets all three switches in one call, and ServedAds is stopped
 * after each test so that a served answer does not carry over to the next test.
 */
package com.sm.faceapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.sm.faceapplock.activities.BaseActivity;
import com.sm.faceapplock.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdManager;
import app.ads.FileUtils;

/**
 * Issue 4: the ad gates, the purchase handling and the maker's ad data download of the shared
 * layer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    @Before
    public void setUp() {
        Screens.reset();
        AdManager.canShowAds = false;
        BaseActivity.adRefreshPending = false;
        Screens.prefs().setValue("IS_FIRST_TIME_INFO", true);
    }

    @After
    public void tearDown() {
        ServedAds.stop();
    }

    /**
     * fromStore and removed go into preferences, while canShow goes into the static AdManager
     * flag. Only (true, false, true) opens all three gates.
     */
    private static void gates(boolean fromStore, boolean removed, boolean canShow) {
        Screens.prefs().setValue("IS_FROM_PLAY_STORE", fromStore);
        Screens.prefs().setValue("REMOVE_ADS_KEY", removed);
        AdManager.canShowAds = canShow;
    }

    @Test
    public void bannerLoadsOnlyForStoreInstallsWithAdsAllowed() {
        MainActivity main = Screens.start(MainActivity.class);
        FrameLayout group = new FrameLayout(main);
        group.setVisibility(View.INVISIBLE);

        // Not a store install: the group is left untouched, still INVISIBLE and with no child.
        gates(false, false, true);
        AdManager.loadBanner(main, group);
        assertEquals(View.INVISIBLE, group.getVisibility());
        assertEquals(0, group.getChildCount());

        // Ads removed: the group is hidden with GONE instead of being left as it was.
        gates(true, true, true);
        AdManager.loadBanner(main, group);
        assertEquals(View.GONE, group.getVisibility());

        gates(true, false, false);
        // The group is reset to INVISIBLE so that the GONE checked next must come from this call.
        group.setVisibility(View.INVISIBLE);
        AdManager.loadBanner(main, group);
        assertEquals(View.GONE, group.getVisibility());
        assertEquals(0, group.getChildCount());

        // All gates are open: an AdView is added and the group is shown.
        gates(true, false, true);
        AdManager.loadBanner(main, group);
        assertEquals(View.VISIBLE, group.getVisibility());
        assertTrue(group.getChildAt(0) instanceof AdView);
        // No ad fills: the failed AdView is removed so that a later call may try again.
        Screens.idle(Duration.ofSeconds(1));
        assertEquals(0, group.getChildCount());
    }

    /**
     * An app-open ad is requested on resume only for a store install with ads neither removed nor
     * disallowed. The stand-in's request is a message it posts to the main looper.
     */
    @Test
    public void appOpenAdRequestedOnResumeOnlyWhenAllGatesOpen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Each row is {fromStore, removed, canShow}, and only the last row opens every gate. The
        // pause and five idle seconds drain messages left by the previous round, so any request
        // found after resume belongs to this round. adRefreshPending is set before each resume so
        // that the gates are the only thing that differs between rounds.
        for (boolean[] g : new boolean[][]{{false, false, true}, {true, true, true}, {true, false, false}, {true, false, true}}) {
            gates(g[0], g[1], g[2]);
            controller.pause();
            Screens.idle(Duration.ofSeconds(5));
            BaseActivity.adRefreshPending = true;
            controller.resume();
            // The message carries the gate values, so a failure shows which round broke.
            assertEquals("gates " + g[0] + g[1] + g[2], g[0] && !g[1] && g[2], appOpenAdRequestQueued());
        }
    }

    /**
     * Walks the main looper's queue through its private mMessages and next fields. It reports
     * whether a queued callback's class name begins with AppOpenAd's class name, a prefix that
     * also matches nested and anonymous classes of AppOpenAd.
     */
    private static boolean appOpenAdRequestQueued() throws ReflectiveOperationException {
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(AppOpenAd.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void purchaseUpdatesSetRemoveAdsOnlyForCompletedAdFreePurchases() {
        Screens.networkUp();
        Screens.start(MainActivity.class);
        Screens.idle(Duration.ofSeconds(1));

        // A pending ad_free purchase sets only the pending flag.
        deliver(new Purchase("ad_free", Purchase.PurchaseState.PENDING, false, "t1"));
        assertTrue(Screens.prefs().getValue("IS_PURCHASE_PENDING", false));
        assertFalse(Screens.prefs().getValue("REMOVE_ADS_KEY", false));

        // UNSPECIFIED_STATE clears the pending flag and still leaves ads on.
        deliver(new Purchase("ad_free", Purchase.PurchaseState.UNSPECIFIED_STATE, false, "t1"));
        assertFalse(Screens.prefs().getValue("IS_PURCHASE_PENDING", false));
        assertFalse(Screens.prefs().getValue("REMOVE_ADS_KEY", false));

        // A completed purchase of another product never removes ads.
        deliver(new Purchase("other", Purchase.PurchaseState.PURCHASED, true, "t2"));
        assertFalse(Screens.prefs().getValue("REMOVE_ADS_KEY", false));

        // Not yet acknowledged: the app acknowledges it, then removes the ads.
        AdManager.canShowAds = true;
        deliver(new Purchase("ad_free", Purchase.PurchaseState.PURCHASED, false, "t1"));
        assertTrue(Screens.prefs().getValue("REMOVE_ADS_KEY", false));
        assertFalse(AdManager.canShowAds);

        // The flag is reset so the next check shows that an already acknowledged purchase sets it
        // again.
        Screens.prefs().setValue("REMOVE_ADS_KEY", false);
        deliver(new Purchase("ad_free", Purchase.PurchaseState.PURCHASED, true, "t1"));
        assertTrue(Screens.prefs().getValue("REMOVE_ADS_KEY", false));
    }

    /**
     * After the test hook delivers the purchase, one idle second lets work posted to the main
     * looper finish before the caller asserts.
     */
    private static void deliver(Purchase purchase) {
        BillingClient.deliverPurchaseForTest(purchase);
        Screens.idle(Duration.ofSeconds(1));
    }

    @Test
    public void loadServerAdsWritesTheAdFileAndReportsFalseOnAnEmptyList() throws Exception {
        MainActivity main = Screens.start(MainActivity.class);
        ServedAds.start();
        assertEquals(Boolean.TRUE, load(main));
        String file = FileUtils.readDataFile(main);
        assertTrue(file, file.contains("Sample App Two") && file.contains("Sample App Four"));
        // The preference is read with a default of true, so false shows the download wrote it.
        assertFalse(Screens.prefs().getValue("isStatusChanged", true));

        // An empty first category reports false and keeps the earlier file.
        ServedAds.start("{\"isError\":false,\"data\":[{\"adsOfThisCategory\":[]}],\"changeStatus\":{\"description\":\"d\"}}");
        assertEquals(Boolean.FALSE, load(main));
        assertEquals(file, FileUtils.readDataFile(main));
        // The changeStatus object in this answer sets the flag true.
        assertTrue(Screens.prefs().getValue("isStatusChanged", false));

        // An answer with isError true also reports false.
        ServedAds.start("{\"isError\":true,\"data\":[]}");
        assertEquals(Boolean.FALSE, load(main));

        // With nothing serving, the callback still arrives, with false.
        ServedAds.stop();
        assertEquals(Boolean.FALSE, load(main));
    }

    /**
     * Starts the download and waits, with a limit of 10, for the callback. The reference stays
     * null until the callback runs, so assertTrue fails the test if no answer comes in time.
     */
    private static Boolean load(BaseActivity activity) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        activity.loadServerAds(result::set);
        assertTrue(Screens.waitUntil(() -> result.get() != null, 10));
        return result.get();
    }
}
