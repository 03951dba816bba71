/*
 * Keeps one app-open ad in memory and shows it over the activity most recently started or resumed,
 * which it tracks by registering itself for the application's activity lifecycle callbacks. A
 * loaded ad is usable for expiryHours after it loads. showAppOpenAd displays a usable ad if none
 * is already on screen, and otherwise starts a load; dismissal clears the ad and loads the next
 * one. Both entry points return at once unless all three boolean arguments are true.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.sm.faceapplock.application.BaseApplication;

import java.util.Date;

public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created once by getInstance and holds the application and the current activity for the life
     * of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppOpenAdManager instance;

    private static AppOpenAd appOpenAd = null;
    private static boolean isShowingAd = false;
    private final BaseApplication application;
    private Activity currentActivity;
    private long loadTime = 0;
    /**
     * A worked case: 4 h × 3,600,000 ms = 14,400,000 ms. An ad checked 3 h 59 min after loading is
     * still usable; at exactly 4 h it is not, because the difference must be strictly smaller.
     */
    private long expiryHours = 4;

    private AppOpenAdManager(BaseApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static AppOpenAdManager getInstance(BaseApplication application) {
        if (instance == null) {
            instance = new AppOpenAdManager(application);
        }
        return instance;
    }

    private boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithin(expiryHours);
    }

    // True if the ad was loaded less than the given number of hours ago
    private boolean isLoadedWithin(long expirationTime) {
        long dateDifference = (new Date()).getTime() - loadTime;
        return dateDifference < (expirationTime * DateUtils.HOUR_IN_MILLIS);
    }

    public void loadAppOpenAd(boolean isAdEnabled, boolean isPurchase, boolean isOpen) {
        if (!isAdEnabled || !isPurchase || !isOpen) {
            return;
        }
        // A fresh ad makes this a no-op; an expired or missing ad leads to a new request.
        if (isAdAvailable()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        AppOpenAd.load(application,
                "YOUR_APP_OPEN_AD_UNIT_ID",
                adRequest,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        // The load time is stamped only on success, and that stamp starts the
                        // expiry window.
                        loadTime = new Date().getTime();
                    }

                });
    }

    public void showAppOpenAd(boolean isAdEnabled, boolean isPurchase, boolean isOpen) {
        if (!isAdEnabled || !isPurchase || !isOpen) {
            return;
        }
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clears the shown ad and loads the next one with the same flags, so a later
                    // call has a new ad to show.
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAppOpenAd(isAdEnabled, isPurchase, isOpen);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }


            };
            // Without a tracked activity the ad is not shown this time and stays cached; the
            // callback is still attached.
            if (currentActivity != null)
                appOpenAd.show(currentActivity);
            if (appOpenAd != null) {
                appOpenAd.setFullScreenContentCallback(callback);
            }

        } else {
            // Nothing showable: a request is made so that a later call can show the result.
            loadAppOpenAd(isAdEnabled, isPurchase, isOpen);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Started and resumed activities both become the show target, so the latest foreground
        // activity is always used.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity,
                                            @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the tracked activity is destroyed.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }


}
