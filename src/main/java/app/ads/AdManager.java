/*
 * Decides on each call whether a container gets a promo banner built from the local ad data file,
 * a Google Mobile Ads banner, a medium rectangle or a native ad, or nothing. The view loaders
 * first check the stored "isStatusChanged" flag for the promo path. Real ads need
 * "IS_FROM_PLAY_STORE" true, "REMOVE_ADS_KEY" false and canShowAds true, and load callbacks check
 * the last two again because they can change while a request is pending. One interstitial and one
 * native ad are kept in static fields: loadInterstitial must fill the interstitial before
 * showInterstitial can show it, and each show clears the field and starts the next load.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.model.AdDataResponse;
import com.sm.faceapplock.datalayers.model.ChangeStatus;
import com.sm.faceapplock.datalayers.storage.AppPref;

public class AdManager {

    /**
     * Holds at most one ready interstitial. It is set by the load success callback and cleared on
     * load failure or once shown; while it is non-null, loadInterstitial makes no new request.
     */
    private static InterstitialAd interstitialAd = null;
    /**
     * The native ad currently on screen; it is destroyed when a newer one arrives, so only the
     * latest is retained.
     */
    private static NativeAd nativeAd = null;
    /**
     * Global switch checked with the stored remove-ads flag before every request and again in load
     * callbacks; false by default, so no real ad loads until something sets it.
     */
    public static boolean canShowAds = false;


    /**
     * When "IS_FROM_PLAY_STORE" is false and the promo flag is off, nothing happens and the group
     * keeps whatever visibility and children it had.
     */
    public static void loadBanner(Context context, ViewGroup group) {
        // Show the demo banner instead of an ad when the status flag is set
        if (AppPref.getInstance(context).getValue("isStatusChanged", false)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View bannerView = inflater.inflate(R.layout.layout_demo_banner, group, false);
            group.removeAllViews();
            group.addView(bannerView);
            bindDemoBanner(bannerView, context);
            group.setVisibility(View.VISIBLE);
            return;
        }
        if (AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false)) {
            if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false) && canShowAds) {
                // Only an empty group gets a new AdView, so repeated calls do not stack banners; a
                // group that already holds a banner or the promo view is left as it is.
                if (group != null && group.getChildCount() == 0) {
                    AdView adView = new AdView(context);
                    adView.setAdSize(getAdSize(context));
                    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                    group.removeAllViews();
                    group.addView(adView);
                    group.setVisibility(View.VISIBLE);
                    adView.loadAd(new AdRequest.Builder().build());
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // If ads were turned off while loading, the banner stays in the group
                            // but the whole group is hidden.
                            if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false) && canShowAds){
                                group.setVisibility(View.VISIBLE);
                                super.onAdLoaded();
                            }else {
                                group.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // Removing the failed AdView brings the child count back to 0, so the
                            // next loadBanner call builds and requests a new one.
                            group.removeAllViews();
                        }
                    });
                }
            } else {
                // Ads are off: the group is hidden, but any children already in it remain.
                group.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the cached interstitial only when all three conditions hold and one is loaded;
     * otherwise it does nothing and starts no load, because reloading happens in the show callback
     * set by setInterstitialCallback.
     */
    public static void showInterstitial(Activity context) {
        if (AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false)) {
            if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false) && canShowAds) {
                if (interstitialAd != null) {
                    interstitialAd.show(context);
                }
            }
        }
    }

    /**
     * Unlike the banners, there is no child-count check: every call sends a request, and each
     * arriving ad replaces the group's content with a freshly inflated view. isBig picks the big
     * layout over the inside layout.
     */
    public static void loadNativeAd(ViewGroup group, boolean isBig, Activity activity) {
        if (AppPref.getInstance(activity).getValue("isStatusChanged", false)) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View bannerView = inflater.inflate(R.layout.layout_demo_banner, group, false);
            group.removeAllViews();
            group.addView(bannerView);
            bindDemoBanner(bannerView, activity);
            group.setVisibility(View.VISIBLE);
            return;
        }
        if (AppPref.getInstance(activity).getValue("IS_FROM_PLAY_STORE", false)) {

            if (!AppPref.getInstance(activity).getValue("REMOVE_ADS_KEY", false) && canShowAds) {
                AdLoader.Builder builder = new AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID");
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull final NativeAd nativeAd) {
                        if(!AppPref.getInstance(activity).getValue("REMOVE_ADS_KEY",false) && canShowAds) {
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            // Inflated without a parent because the view is attached to the group
                            // below, after all its contents are filled.
                            NativeAdView adView = (NativeAdView) inflater.inflate(isBig ? R.layout.ad_unified_big : R.layout.ad_unified_inside, null);

                            // The previous ad is destroyed before the static reference moves to
                            // the new one, so its resources are released.
                            if (AdManager.nativeAd != null) {
                                AdManager.nativeAd.destroy();
                            }

                            AdManager.nativeAd = nativeAd;
                            if (nativeAd != null) {
                                populateNativeAdView(nativeAd, adView);
                            }

                            group.setVisibility(View.VISIBLE);
                            group.removeAllViews();
                            group.addView(adView);
                        }else {
                            group.setVisibility(View.GONE);
                        }

                    }
                });

                // Video assets in native ads start muted.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();


                builder.withNativeAdOptions(adOptions);
                AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }else {
                group.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same gating as loadBanner, with the fixed 300x250 dp medium rectangle size. The group
     * becomes visible only in onAdLoaded. There is no failure handler to remove the AdView, so
     * after a failed load the group keeps one child and later calls skip it.
     */
    public static void loadMediumBanner(Context context, RelativeLayout group) {
        if (AppPref.getInstance(context).getValue("isStatusChanged", false)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View bannerView = inflater.inflate(R.layout.layout_demo_banner, group, false);
            group.removeAllViews();
            group.addView(bannerView);
            bindDemoBanner(bannerView, context);
            group.setVisibility(View.VISIBLE);
            return;
        }
        if (AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false)) {
            if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false) && canShowAds) {
                if (group != null && group.getChildCount() == 0) {
                    AdView adView = new AdView(context);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId("YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID");
                    group.removeAllViews();
                    group.addView(adView);
                    adView.loadAd(new AdRequest.Builder().build());
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false) && canShowAds)  {
                                group.setVisibility(View.VISIBLE);
                                super.onAdLoaded();
                            }else {
                                group.setVisibility(View.GONE);
                            }

                        }

                    });
                }
            } else {
                group.setVisibility(View.GONE);
            }
        }
    }


    // Adaptive banner size for the full screen width in dp
    private static AdSize getAdSize(Context context) {
        // Converts the screen width from pixels to dp. For example, 1080 px at density 2.75 gives
        // 392.7, truncated to 392 dp.
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // The SDK chooses the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Skips the request when an ad is already cached, so a ready interstitial is never replaced by
     * a newer one.
     */
    public static void loadInterstitial(Context context) {
        if (AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false)) {
            if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false) && canShowAds) {
                if (interstitialAd != null) {
                    return;
                } else {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(
                            context,
                            "YOUR_INTERSTITIAL_AD_UNIT_ID",
                            adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    interstitialAd = ad;
                                    // The full-screen callback is attached as soon as the ad is
                                    // stored, so the showing flag and reload are in place before
                                    // the first show.
                                    setInterstitialCallback(context);
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Clearing the field on failure lets the next loadInterstitial
                                    // call try again.
                                    interstitialAd = null;
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty URL. Any exception from startActivity, such as no app
     * handling the URI, is swallowed.
     */
    private static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Registers each asset view with the NativeAdView and then fills it. A missing body or
     * call-to-action becomes INVISIBLE and keeps its layout space; a missing icon, price, store,
     * rating or advertiser becomes GONE. The layout must contain every id, with the view types the
     * casts below require.
     */
    private static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.tvAdHeadline));
        adView.setBodyView(adView.findViewById(R.id.tvAdBody));
        adView.setCallToActionView(adView.findViewById(R.id.tvAdCallToAction));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.tvAdPrice));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.tvAdStore));
        adView.setAdvertiserView(adView.findViewById(R.id.tvAdvertiser));

        // The headline is set unconditionally.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The remaining assets are checked for null before they are shown.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the populated view with the native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Does nothing if no interstitial is cached. isInterstitialShowing is true from the moment the
     * ad appears until it is dismissed or fails to show; a failed show leaves the ad cached for
     * the next showInterstitial call.
     */
    public static void setInterstitialCallback(Context context) {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    AppConstants.isInterstitialShowing = false;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    AppConstants.isInterstitialShowing = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    AppConstants.isInterstitialShowing = true;
                    // The field has to be cleared before the reload, because loadInterstitial
                    // returns early while it is non-null.
                    interstitialAd = null;
                    loadInterstitial(context);
                }
            });
        }
    }
    /**
     * Expects the ad data file to hold JSON with a changeStatus object. readDataFile returns ""
     * when the file is missing, and Gson gives null for empty input: without a change status the
     * banner stays hidden.
     */
    private static void bindDemoBanner(View bannerView, Context context) {
        RelativeLayout rlMain = bannerView.findViewById(R.id.rlMain);
        ImageView ivLogo = bannerView.findViewById(R.id.ivLogo);
        AppCompatTextView tvDescription = bannerView.findViewById(R.id.tvDescription);
        AppCompatTextView tvName = bannerView.findViewById(R.id.tvName);
        AppCompatTextView tvNavigate = bannerView.findViewById(R.id.tvNavigate);

        String data = FileUtils.readDataFile(context);
        Gson gson = new Gson();
        AdDataResponse adDataResponse = gson.fromJson(data, AdDataResponse.class);
        if (adDataResponse == null || adDataResponse.getChangeStatus() == null) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        ChangeStatus changeStatus = adDataResponse.getChangeStatus();

        // A Glide failure is caught and printed, so the text fields below are still bound.
        try { Glide.with(context).load(changeStatus.getAppLogo()).into(ivLogo); } catch (Exception e) { e.printStackTrace(); }
        tvDescription.setText(changeStatus.getDescription());
        // Button text may hold "name##action"
        if (changeStatus.getButtonText().split("##").length == 2) {
            // For example, "Photo Editor##Install" splits into 2 parts: tvName shows "Photo
            // Editor" and tvNavigate shows "Install".
            String[] text = changeStatus.getButtonText().split("##");
            tvName.setText(text[0]);
            tvNavigate.setText(text[1]);
        } else {
            // Any other part count, such as "Install" (1 part) or "a##b##c" (3 parts), puts the
            // whole text in tvNavigate and leaves tvName as inflated.
            tvNavigate.setText(changeStatus.getButtonText());
        }
        rlMain.setOnClickListener(v -> {
            // The URL is read from the parsed response at click time; a null URL makes the click
            // do nothing.
            String playStoreUrl = adDataResponse.getChangeStatus().getPlayStoreUrl();
            if (playStoreUrl != null) {
                openUrl(context, playStoreUrl);
            }
        });
    }

}
