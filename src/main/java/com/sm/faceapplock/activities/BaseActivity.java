/*
 * Base activity for the app's screens. It inflates and binds the layout a subclass supplies,
 * tracks which activities are started so it can run an app-lock check after each start and stop,
 * and runs the ad-free in-app purchase, ad consent and server-ad download flows. In the usual
 * path, onStart registers the connectivity receiver. When ads are neither removed nor allowed, the
 * receiver builds and connects the billing client, and restorePurchases then either marks the app
 * ad-free or moves on to requestConsentInfo. Most billing and consent branches end in
 * completeCallback, which hands control back to the subclass's listener. Static fields are shared
 * by every instance.
 */
package com.sm.faceapplock.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sm.faceapplock.application.BaseApplication;
import com.sm.faceapplock.datalayers.model.AdData;
import com.sm.faceapplock.datalayers.model.AdDataResponse;
import com.sm.faceapplock.datalayers.retrofit.ApiInterface;
import com.sm.faceapplock.datalayers.retrofit.RetrofitProvider;
import com.sm.faceapplock.datalayers.serverad.OnAdLoaded;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.service.FaceDetectionService;

import app.base.CompletionListener;
import app.ads.AdManager;
import app.ads.AnalyticsLogger;
import app.ads.AppConstants;
import app.ads.AppOpenAdManager;
import app.ads.AppUtils;
import app.ads.FileUtils;
import app.ads.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity implements PurchasesUpdatedListener, PurchasesResponseListener {


    /**
     * Class names of activities that are between onStart and onStop. A name is added once per
     * start and one copy is removed per stop, so two started instances of the same class appear
     * twice; stopping one leaves size 1 and the app still counts as visible.
     */
    public static ArrayList<String> visibleActivityNames = new ArrayList<>();
    public Context currentContext;
    /**
     * Shared by all instances, but removeCallbacks only cancels the exact Runnable passed, and
     * each activity has its own appLockCheckTask. A stopping activity's check and a starting
     * activity's check can therefore both be pending at once.
     */
    public static Handler handler = new Handler();
    Unbinder unbinder;


    /**
     * One-shot flag read in onResume. When true, it is cleared and an app-open ad is requested.
     */
    public static Boolean adRefreshPending = false;
    public static Boolean isAdDestroyed = false;

    /**
     * May return null, in which case completeCallback does nothing.
     */
    protected abstract CompletionListener getCallback();
    private BillingClient billingClient;
    /**
     * Returning null makes onCreate skip setContentView and view binding, which leaves unbinder
     * null; onDestroy checks for that.
     */
    protected abstract Integer getLayoutResId();

    // *** App Lock ***/
    public Runnable appLockCheckTask = new Runnable() {
        @Override
        public void run() {

            // Runs one second after the last start or stop. An empty list means no activity of the
            // app is started, so the app is marked as in the background. When the lock is neither
            // paused nor suppressed, and usage-stats access, phone-state permission and the
            // enabled flag are all present, the task's activities are finished and
            // FaceDetectionService is started if it is not already running. On M and later this
            // happens only when overlay permission is granted.
            if (BaseActivity.visibleActivityNames.size() == 0) {
                BaseApplication.isAppInBackground = true;
                if (!AppConstants.appLockPaused && !AppConstants.appLockSuppressed) {
                    if (AppUtils.hasUsageStatsPermission(BaseActivity.this) && PermissionUtils.hasPermission(BaseActivity.this, "android.permission.READ_PHONE_STATE") && AppPref.getInstance(BaseActivity.this).getValue("IS_ENABLE_APP_LOCK", false)) {
                        if (!AppConstants.appLockPaused && !AppConstants.appLockSuppressed) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(BaseActivity.this)) {
                                    try {
                                        ActivityCompat.finishAffinity(BaseActivity.this);
                                        if (!isServiceRunning(FaceDetectionService.class)) {
                                            // From O onward a background start must go through
                                            // startForegroundService. The service is then expected
                                            // to call startForeground promptly.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                startForegroundService(new Intent(BaseActivity.this, FaceDetectionService.class));
                                            } else {
                                                startService(new Intent(BaseActivity.this, FaceDetectionService.class));
                                            }
                                        }

                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                try {
                                    ActivityCompat.finishAffinity(BaseActivity.this);
                                    if (!isServiceRunning(FaceDetectionService.class)) {
                                        startService(new Intent(BaseActivity.this, FaceDetectionService.class));
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // This second branch covers the case where both permissions are held but the
                    // lock is disabled. The activity stack is still finished when the app leaves
                    // the foreground, with the overlay check on M and later and an isFinishing
                    // guard before M. No service is started in this branch.
                    if (AppUtils.hasUsageStatsPermission(BaseActivity.this) && PermissionUtils.hasPermission(BaseActivity.this, "android.permission.READ_PHONE_STATE")) {
                        if (!AppPref.getInstance(BaseActivity.this).getValue("IS_ENABLE_APP_LOCK", false)) {
                            if (!AppConstants.appLockPaused && !AppConstants.appLockSuppressed) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (Settings.canDrawOverlays(BaseActivity.this)) {
                                        finishAffinity();
                                    }
                                } else {
                                    try {
                                        if (!isFinishing()) {
                                            finishAffinity();
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }

                }
            }
            else {
                // Any started activity clears the background flag that an earlier check may have
                // set.
                if (BaseApplication.isAppInBackground)
                    BaseApplication.isAppInBackground = false;
            }
        }
    };
    // *** End App Lock ***/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getLayoutResId() == null) {
            return;
        }
        // getLayoutResId is called a second time here, so a subclass must return the same value on
        // both calls.
        setContentView(getLayoutResId());
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            // Releases the view bindings made in onCreate before the activity is torn down.
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * This is the single exit point of the billing, consent and acknowledge flows. Some paths can
     * reach it more than once, for example when handlePurchases loops over several acknowledged
     * purchases, so the callback should tolerate repeat calls. Some paths never reach it, such as
     * a failed billing setup.
     */
    public void completeCallback() {
        // Complete the calling callee's callback, if present.
        if (this.getCallback() != null) {
            this.getCallback().onComplete();
        }
    }

    /**
     * Cancels this instance's pending check and posts a fresh one, so only the check posted after
     * the latest start or stop runs. Example: A stops and B starts 300 ms later. A's check runs at
     * 1000 ms, finds B's name in the list, and leaves the app in the foreground.
     */
    private void markStarted() {
        visibleActivityNames.add(getClass().getName());
        handler.removeCallbacks(appLockCheckTask);
        handler.postDelayed(appLockCheckTask, 1000);
    }

    private void markStopped() {

        visibleActivityNames.remove(getClass().getName());
        handler.removeCallbacks(appLockCheckTask);
        handler.postDelayed(appLockCheckTask, 1000);
    }

    public void launchIntent(Intent intent) {
        // Plain start with no shared element, no animation override, no interstitial and no
        // finishing of the caller.
        launchIntentWithOptions(intent, null, "", false, false, false, 0, 0);
    }

    /**
     * With a target view on Lollipop or later, a shared-element transition is used, and
     * overridePendingTransition, enterAnim, exitAnim and showInterstitial are all ignored.
     * Otherwise the activity starts normally, followed by the optional animation, the interstitial
     * and finish. An exception from startActivity is printed and skips finishing the caller.
     */
    public void launchIntentWithOptions(Intent intent, View target, String transitionName,
                                        boolean overridePendingTransition, boolean finishCaller, boolean showInterstitial,
                                        int enterAnim, int exitAnim) {
        try {
            // Launch with anim, if we've got a tgt
            if (target != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options
                        = ActivityOptionsCompat.makeSceneTransitionAnimation(this, target,
                        transitionName);

                startActivity(intent, options.toBundle());

                if (finishCaller) {
                    this.finish();
                }
            } else { // Launch normally
                startActivity(intent);
                if (overridePendingTransition) {
                    overridePendingTransition(enterAnim, exitAnim);
                }
                if (showInterstitial) {
                    AdManager.showInterstitial(BaseActivity.this);
                }
                if (finishCaller) {
                    this.finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The flag lets callers decide at the call site whether to show the message, without wrapping
     * the call in their own if.
     */
    public void showShortToast(String message, boolean showToast) {
        showToastIf(message, showToast, Toast.LENGTH_SHORT);
    }

    public void showCenteredToast(String message, boolean showToast) {
        showToastWithGravity(message, showToast, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public void showToastIf(String message, boolean showToast, int length) {
        if (showToast) {
            Toast.makeText(this, message, length).show();
        }
    }

    public void showToastWithGravity(String message, boolean showToast, int length, int gravity) {
        if (showToast) {
            Toast t = Toast.makeText(this, message, length);
            // Zero x and y offsets place the toast exactly at the requested gravity, for example
            // the screen centre.
            t.setGravity(gravity, 0, 0);
            t.show();
        }
    }

    /**
     * Billing
     */
    private void registerConnectivityReceiver() {
        // Listens for connectivity and Wi-Fi state changes so the billing connection is retried
        // whenever the network state changes. onStart registers and onStop unregisters, so the two
        // calls stay paired for each start.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }
    /**
     * Request code 1210 identifies this phone-state permission request in the activity's
     * permission result callback.
     */
    String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};
    int permissionRequestCode = 1210;

    /**
     * Called only after billing setup returns OK. It queries owned in-app purchases. The first one
     * listing "ad_free" turns ads off, stores the removal flag, drops the push token and
     * completes. If none matches, control moves on to the consent flow. If the client is not
     * ready, the flow completes at once.
     */
    private void restorePurchases() {

        if (billingClient.isReady()) {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(
                    queryPurchasesParams,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            //Handle list of purchases

                            for (Purchase p : list) {
                                if (p.getProducts().contains("ad_free")) {
                                    AdManager.canShowAds = false;
                                    AppPref.getInstance(BaseActivity.this).setValue("REMOVE_ADS_KEY", true);
                                    // The removal flag is written just before this call, so the
                                    // token deletion inside it always runs on this path.
                                    resetPushTokenIfAdFree();
                                    completeCallback();
                                    return;
                                }
                            }

                            requestConsentInfo();

                        }
                    }
            );
        } else {
            completeCallback();
        }
    }

    /**
     * Deletes the FCM token once ads have been removed.
     */
    private void resetPushTokenIfAdFree() {
        // The stored removal flag gates the token deletion, so calling this when ads are not
        // removed has no effect.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            FirebaseMessaging.getInstance().deleteToken();
        }
    }

    private void requestConsentInfo() {
        // Consent is requested only for installs flagged as coming from the Play Store; other
        // installs complete straight away with no consent check.
        if (AppPref.getInstance(BaseActivity.this).getValue("IS_FROM_PLAY_STORE", false)) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.

                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(BaseActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            // EEA_USER becomes true for any status other than
                                            // NOT_REQUIRED, including REQUIRED, OBTAINED and
                                            // UNKNOWN. canShowAds then follows the consent
                                            // library's canRequestAds. This runs whether or not a
                                            // form was shown, and also when formError is non-null.
                                            AppPref.getInstance(BaseActivity.this).setValue("EEA_USER",
                                                    (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED));
                                            AdManager.canShowAds = consentInformation.canRequestAds();
                                            completeCallback();
                                        }
                                    }
                            );
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            // Handle the error.
                            completeCallback();
                        }
                    });


        } else {
            completeCallback();
        }
    }

    /**
     * Broadcast Receiver
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Acts only when ads are not purchased and canShowAds is currently false. The billing
            // client is created lazily and shared with queryAdFreeProduct. A disconnect is
            // ignored, but because isReady stays false, the next connectivity broadcast starts a
            // new connection.
            if (!AppPref.getInstance(BaseActivity.this).getValue("REMOVE_ADS_KEY", false) && !AdManager.canShowAds) {
                // Establish connection to billing client
                if (billingClient == null) {
                    billingClient = BillingClient.newBuilder(BaseActivity.this)
                            .setListener(BaseActivity.this)
                            .enablePendingPurchases()
                            .build();


                }
                if (!billingClient.isReady()) {
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                restorePurchases();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            }
        }
    };
    /**
     * Runs after an acknowledgement request. Only an OK response marks the purchase as ad-free,
     * clears the pending flag and completes; any other code leaves the state unchanged and does
     * not call completeCallback.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener = billingResult -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppPref.getInstance(BaseActivity.this).setValue("EEA_USER", false);
            AdManager.canShowAds = false;
            AppPref.getInstance(BaseActivity.this).setValue("REMOVE_ADS_KEY", true);
            resetPushTokenIfAdFree();
            AppPref.getInstance(BaseActivity.this).setValue("IS_PURCHASE_PENDING", false);
            completeCallback();
        }
    };

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> list) {
        // OK with a null list does nothing. USER_CANCELED and unlisted codes complete at once.
        // ITEM_ALREADY_OWNED re-queries purchases, whose result arrives in
        // onQueryPurchasesResponse and then goes through handlePurchases.
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:

                if (list != null) {
                    handlePurchases(list);
                }
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                completeCallback();
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                queryPurchases();
                break;
            default:
                completeCallback();
        }

    }

    private void handlePurchases(List<Purchase> purchases) {

        // Only purchases listing "ad_free" are handled. PURCHASED and not yet acknowledged sends
        // an async acknowledgement, and the state change waits for acknowledgeListener. PURCHASED
        // and already acknowledged applies the ad-free state immediately. UNSPECIFIED_STATE clears
        // both the removal and pending flags. PENDING sets the pending flag without completing.
        for (Purchase purchase : purchases) {
            // purchase.getSkus() returns a list but we always order by single sku
            if (purchase.getSkus().contains("ad_free") && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The purchase must be acknowledged, or the Play Billing service refunds it
                    // after a while. The ad-free state is applied only in the listener, once the
                    // acknowledgement is confirmed.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                } else {
                    AppPref.getInstance(BaseActivity.this).setValue("EEA_USER", false);
                    AdManager.canShowAds = false;
                    AppPref.getInstance(BaseActivity.this).setValue("REMOVE_ADS_KEY", true);
                    resetPushTokenIfAdFree();
                    completeCallback();
                }
            } else if (purchase.getSkus().contains("ad_free")
                    && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // Clears the flags so a purchase that is neither completed nor pending does not
                // keep ads off or the pending state on.
                AppPref.getInstance(BaseActivity.this).setValue("REMOVE_ADS_KEY", false);
                AppPref.getInstance(BaseActivity.this).setValue("IS_PURCHASE_PENDING", false);


            } else if (purchase.getSkus().contains("ad_free")
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) { // Case when payment is pending
                AppPref.getInstance(BaseActivity.this).setValue("IS_PURCHASE_PENDING", true);

            }
        }
    }


    /**
     * Requires an existing client. It is reached from onPurchasesUpdated, which only runs on a
     * client that was already built. Results come back to this activity's onQueryPurchasesResponse
     * rather than to an anonymous listener.
     */
    public void queryPurchases() {

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, this);
    }

    /**
     * In App Purchase
     */
    public void queryAdFreeProduct() {

        // Built with the same settings as the connectivity receiver uses, so whichever path runs
        // first creates the one shared client.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(BaseActivity.this)
                    .setListener(BaseActivity.this)
                    .enablePendingPurchases()
                    .build();
        }
        // When the client is not ready, the method connects and, on an OK setup, calls itself
        // again, and the second call then finds the client ready. A failed setup or a disconnect
        // ends the flow silently, without completing the callback.
        if (billingClient.isReady()) {
            QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("ad_free")
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
            params.setProductList(productList);
            billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                     @NonNull List<ProductDetails> productDetailsList) {
                    // Each returned product whose id is "ad_free" opens the purchase sheet. The
                    // outcome is delivered later to onPurchasesUpdated.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        for (ProductDetails productDetails : productDetailsList) {
                            String sku = productDetails.getProductId();

                            if ("ad_free".equals(sku)) {
                                launchBillingFlow(productDetails);
                            }
                        }
                    }

                }
            });

        } else {

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        queryAdFreeProduct();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }
    private void launchBillingFlow(ProductDetails productDetails) {

        // One product per flow. The ProductDetails must come from queryProductDetailsAsync, as
        // queryAdFreeProduct provides.
        List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
        paramsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetails)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(paramsList)
                .build();

        // Launch the billing flow
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    public void loadServerAds(OnAdLoaded listener) {
        // With no connection the method returns without calling the listener, so callers must not
        // rely on a callback in that case.
        if (AppUtils.isInternetConnected(BaseActivity.this)) {
            // Retrofit API call
            ApiInterface apiInterface = RetrofitProvider.createAdService(ApiInterface.class);
            apiInterface.getServerAdsUsingAppKey("YOUR_AD_APP_KEY").enqueue(new Callback<AdDataResponse>() {
                @Override
                public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                    if (response.body() != null) {
                        try {
                            AdDataResponse adsResponse = response.body();
                            // Needs a body with no error flag and a non-empty data list; only the
                            // first entry is inspected. isStatusChanged records only whether a
                            // change status was present, not its value.
                            if (adsResponse != null && !adsResponse.getIsError() && adsResponse.getData() != null && !adsResponse.getData().isEmpty()) {
                                AdData adData = adsResponse.getData().get(0);
                                if (adsResponse.getChangeStatus() != null) {
                                    AppPref.getInstance(BaseActivity.this).setValue("isStatusChanged", true);
                                } else {
                                    AppPref.getInstance(BaseActivity.this).setValue("isStatusChanged", false);
                                }

                                // When the first entry has ads in its category, the old cache file
                                // is deleted and the whole response is written back as JSON before
                                // reporting success. An exception anywhere in this block is only
                                // printed and the listener is not called.
                                if (adData.getAdsOfThisCategory().size() > 0) {
                                    FileUtils.deleteDataFile(BaseActivity.this);

                                    Gson gson = new GsonBuilder().create();
                                    String myCustomArray = gson.toJson(adsResponse);
                                    FileUtils.writeDataFile(BaseActivity.this, myCustomArray);
                                    if (listener != null) {
                                        listener.adLoad(true);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.adLoad(false);
                                    }
                                }

                            } else {
                                if (listener != null) {
                                    listener.adLoad(false);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (listener != null) {
                            listener.adLoad(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AdDataResponse> call, Throwable t) {
                    if (listener != null) {
                        listener.adLoad(false);
                    }
                    // The failure message is sent to analytics after the listener is told the load
                    // failed.
                    AnalyticsLogger.logEvent("error", "" + t.getMessage());
                }
            });


        }

    }

    /**
     * Receives the results of queryPurchases and passes the list straight to handlePurchases.
     */
    @Override
    public void onQueryPurchasesResponse(
            BillingResult billingResult,
            List<Purchase> list
    ) {
        handlePurchases(list);
    }

    /**
     * Ads stay off for this run once they are removed or a purchase is pending.
     */
    public void disableAds() {
        // Affects only the in-memory AdManager flag and writes nothing to preferences.
        AdManager.canShowAds = false;
    }

    public void requestPhonePermission() {
        // The result is delivered to the activity's permission result callback under request code
        // 1210.
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
    }

    /**
     * Matches by fully qualified class name. On newer Android versions getRunningServices still
     * reports the caller's own services, which covers FaceDetectionService.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the ad is requested, so one pending refresh shows at most one
        // app-open ad across all activities. The install source, removal flag and consent flag are
        // passed for AppOpenAdManager to decide.
        if (adRefreshPending) {
            adRefreshPending = false;
            AppOpenAdManager appOpenAdManager = AppOpenAdManager.getInstance(BaseApplication.getInstance());
            boolean fromPlayStore = AppPref.getInstance(BaseActivity.this).getValue("IS_FROM_PLAY_STORE", false);
            boolean notRemoved = !AppPref.getInstance(BaseActivity.this).getValue("REMOVE_ADS_KEY", false);
            if (appOpenAdManager != null) {
                appOpenAdManager.showAppOpenAd(fromPlayStore, notRemoved, AdManager.canShowAds);
            }
        }

    }

    // *** App Lock ***/
    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens before markStarted, matching the reverse order in onStop.
        // Unregistering a receiver that was never registered would throw.
        currentContext = this;
        registerConnectivityReceiver();
        markStarted();
    }

    @Override
    protected void onStop() {
        // Unregisters the receiver registered in onStart and posts a fresh app-lock check, so the
        // check sees the list without this activity.
        unregisterReceiver(connectivityReceiver);
        markStopped();
        super.onStop();
    }

    /**
     * Loads and shows a consent form directly, without first refreshing the consent information.
     * On dismissal canShowAds follows canRequestAds. A load error completes without changing
     * canShowAds.
     */
    public void loadConsentForm() {

            // Attempt to load a consent form.
            UserMessagingPlatform.loadConsentForm(
                    this,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                            consentForm.show(BaseActivity.this,
                                 formError -> {
                                            // Consent has been gathered.

                                            AdManager.canShowAds = UserMessagingPlatform.getConsentInformation(BaseActivity.this).canRequestAds();
                                            completeCallback();

                                });
                        }
                    },
                        formError -> {
                        // Handle the error.
                        completeCallback();
                    });
    }



}
