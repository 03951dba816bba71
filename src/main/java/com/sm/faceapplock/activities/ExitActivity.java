/*
 * Shows an exit confirmation screen with up to four promoted apps drawn at random from ad data.
 * onResume decides, from the REMOVE_ADS_KEY preference, whether to load ads or recentre the Yes/No
 * buttons. loadAdData reads the cached ad file, or requests server ads when the file is empty, and
 * then showAds fills the slots with distinct random entries and sets which rows are visible. The
 * list adsOfThisCategory and the adIndex fields are shared state: showAds writes the indices and
 * onViewClicked later reads them to open the matching app's store dialog. Yes closes the whole
 * task, while No or Back closes only this screen.
 */
package com.sm.faceapplock.activities;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.model.AdDataResponse;
import com.sm.faceapplock.datalayers.model.AdsOfThisCategory;
import com.sm.faceapplock.datalayers.serverad.OnAdLoaded;
import com.sm.faceapplock.datalayers.storage.AppPref;

import app.ads.AppConstants;
import app.ads.DialogHelper;
import app.ads.FileUtils;
import app.base.CompletionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExitActivity extends BaseActivity implements OnAdLoaded, CompletionListener {
    @BindView(R.id.btnNo)
    AppCompatTextView btnNo;
    @BindView(R.id.btnYes)
    AppCompatTextView btnYes;
    @BindView(R.id.ivAds1)
    ImageView ivAds1;
    @BindView(R.id.ivAds2)
    ImageView ivAds2;
    @BindView(R.id.ivAds3)
    ImageView ivAds3;
    @BindView(R.id.ivAds4)
    ImageView ivAds4;
    @BindView(R.id.llAds1)
    LinearLayout llAds1;
    @BindView(R.id.llAds2)
    LinearLayout llAds2;
    @BindView(R.id.llAds3)
    LinearLayout llAds3;
    @BindView(R.id.llAds4)
    LinearLayout llAds4;
    @BindView(R.id.llExitButtonLayout)
    LinearLayout llExitButtonLayout;
    @BindView(R.id.llHorizontal1)
    LinearLayout llHorizontal1;
    @BindView(R.id.llHorizontal2)
    LinearLayout llHorizontal2;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.rlExitActivityRoot)
    RelativeLayout rlExitActivityRoot;
    @BindView(R.id.rlServerAdvertise)
    RelativeLayout rlServerAdvertise;
    @BindView(R.id.rlPolicy)
    RelativeLayout rlPolicy;
    @BindView(R.id.tvAds1)
    TextView tvAds1;
    @BindView(R.id.tvAds2)
    TextView tvAds2;
    @BindView(R.id.tvAds3)
    TextView tvAds3;
    @BindView(R.id.tvAds4)
    TextView tvAds4;
    /**
     * Starts empty so the size checks in showAds and onViewClicked work before any ad data has
     * been read.
     */
    List<AdsOfThisCategory> adsOfThisCategory = new ArrayList<>();
    Animation adAnimation1;
    Animation adAnimation2;
    Animation adAnimation3;
    Animation adAnimation4;
    /**
     * Positions in adsOfThisCategory chosen by showAds for slots one to four; each stays 0 until
     * its slot is filled.
     */
    int adIndex1;
    int adIndex2;
    int adIndex3;
    int adIndex4;
    AdDataResponse adResponse;
    /**
     * Unicode code points that emojiFromCodePoint turns into button label text in onCreate.
     */
    int noEmojiCodePoint = 128522;
    int yesEmojiCodePoint = 128542;

    private void loadAdData() {

        // An empty or missing file string means no cached ad data; server ads are then requested,
        // showAds still runs with the current list, and adLoad reruns this method when it reports
        // success.
        String localAdData = FileUtils.readDataFile(this);
        if (TextUtils.isEmpty(localAdData)) {
            loadServerAds(this);
        } else {
            adResponse = new Gson().fromJson(localAdData, AdDataResponse.class);
            // Only the first category of the parsed response supplies the ads.
            adsOfThisCategory = adResponse.getData().get(0).getAdsOfThisCategory();
        }
        showAds();
    }

    private void openAdStore(final AdsOfThisCategory ad) {
        // The store link opens only when the user confirms in the dialog and the ad has a
        // non-empty Play Store URL; an exception from startActivity, such as when no app can
        // handle the link, is caught and ignored.
        DialogHelper.showNavigateToPlayStoreDialog(this, ad,
                btnDownloadClickEvent -> {
                    if (!TextUtils.isEmpty(ad.getPlayStoreUrl())) {
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(ad.getPlayStoreUrl())));
                        } catch (Exception e) {

                        }
                    }
                });


    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // Without ad data (ads removed, or none loaded yet) the app's own policy is shown.
        intent.putExtra("url", adResponse != null ? adResponse.getPrivacyUrl() : getString(R.string.privacy_policy_url));
        launchIntent(intent);
    }


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_exit;
    }


    @Override
    public void adLoad(boolean isLoaded) {
        // The null check skips reloading once the bound fields have been cleared, so a late
        // callback does not touch views that are gone.
        if (isLoaded&&rlAdLayout != null)
            loadAdData();
    }


    public void showAds() {
        // Made visible first; the count checks below may hide it again.
        rlAdLayout.setVisibility(View.VISIBLE);

        // Slots one and two need at least two entries so the retry loop for the second index can
        // find a different value; with five entries, nextInt(5) might give 3 for slot one, and
        // slot two is redrawn until it is not 3.
        if (adsOfThisCategory.size() >= 2) {

            adIndex1 = randomAdIndex();
            String adImage1 = adsOfThisCategory.get(adIndex1).getAppLogo();
            String adName1 = adsOfThisCategory.get(adIndex1).getAppName();
            FileUtils.loadImage(ivAds1, adImage1, adName1, tvAds1, this);

            adIndex2 = randomAdIndex();
            while (adIndex1 == adIndex2) {
                adIndex2 = randomAdIndex();
            }
            String adImage = adsOfThisCategory.get(adIndex2).getAppLogo();
            String adName = adsOfThisCategory.get(adIndex2).getAppName();
            FileUtils.loadImage(ivAds2, adImage, adName, tvAds2, this);
        }

        // Slots three and four are filled only with more than three entries, each index redrawn
        // until it differs from every earlier slot, so no app appears twice.
        if (adsOfThisCategory.size() > 3) {

            adIndex3 = randomAdIndex();
            while (adIndex1 == adIndex3 || adIndex2 == adIndex3) {
                adIndex3 = randomAdIndex();
            }
            String adImage3 = adsOfThisCategory.get(adIndex3).getAppLogo();
            String adName3 = adsOfThisCategory.get(adIndex3).getAppName();
            FileUtils.loadImage(ivAds3, adImage3, adName3, tvAds3, this);

            adIndex4 = randomAdIndex();
            while (adIndex1 == adIndex4 || adIndex2 == adIndex4 || adIndex3 == adIndex4) {
                adIndex4 = randomAdIndex();
            }
            String adImage4 = adsOfThisCategory.get(adIndex4).getAppLogo();
            String adName4 = adsOfThisCategory.get(adIndex4).getAppName();

            FileUtils.loadImage(ivAds4, adImage4, adName4, tvAds4, this);

        }

        // Row visibility follows the count: more than three entries shows both rows, exactly two
        // shows only the first row, and any other count hides the whole ad layout.
        if (adsOfThisCategory.size() > 3) {
            llHorizontal1.setVisibility(View.VISIBLE);

            llHorizontal2.setVisibility(View.VISIBLE);
        } else if (adsOfThisCategory.size() == 2) {
            llHorizontal1.setVisibility(View.VISIBLE);

            llHorizontal2.setVisibility(View.GONE);
        } else {
            rlAdLayout.setVisibility(View.GONE);
            llHorizontal1.setVisibility(View.VISIBLE);

            llHorizontal2.setVisibility(View.GONE);
        }

        // The zoom animation starts on all four image views whatever the count, each view using
        // its own Animation instance loaded in onCreate.
        ivAds1.startAnimation(adAnimation1);
        ivAds4.startAnimation(adAnimation4);
        ivAds2.startAnimation(adAnimation2);
        ivAds3.startAnimation(adAnimation3);
    }


    @OnClick({R.id.btnYes, R.id.btnNo, R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4, R.id.rlPolicy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnNo:
                finish();

                break;
            // Finishes this activity and every activity below it in the same task; if the compat
            // call throws, the platform finishAffinity is called directly.
            case R.id.btnYes:
                try {

                    androidx.core.app.ActivityCompat.finishAffinity(this);
                } catch (Exception e) {

                    finishAffinity();
                }
                break;

            case R.id.llAds1:


                // The size check avoids reading from an empty list; the index used is whatever
                // showAds last stored for this slot.
                if (adsOfThisCategory.size() > 0)
                    openAdStore(adsOfThisCategory.get(adIndex1));
                break;

            case R.id.rlPolicy:
                openPrivacyPolicy();
                break;
            case R.id.llAds2:

                if (adsOfThisCategory.size() > 0)

                    openAdStore(adsOfThisCategory.get(adIndex2));

                break;

            case R.id.llAds3:


                if (adsOfThisCategory.size() > 0)
                    openAdStore(adsOfThisCategory.get(adIndex3));

                break;

            case R.id.llAds4:


                if (adsOfThisCategory.size() > 0)
                    openAdStore(adsOfThisCategory.get(adIndex4));
                break;
            default:
                break;
        }

    }

    public String emojiFromCodePoint(int codepoint) {
        return new String(Character.toChars(codepoint));
    }

    /**
     * Returns a uniform index in 0..size-1, since nextInt(max - min + 1) equals nextInt(size); for
     * a size of 4 it yields 0 to 3. showAds only calls it with at least two entries, and nextInt
     * rejects a bound of zero.
     */
    public int randomAdIndex() {
        int min = 0;
        int max = adsOfThisCategory.size() - 1;
        return new Random().nextInt((max - min) + 1) + min;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Records in a shared static flag that this screen was left with Back; finish does not end
        // the method, so the assignment still runs.
        AppConstants.isBackFromExit = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes before
        // super.onCreate, which has bound the views by the time it returns since they are used
        // right after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Stretches the window to the full screen size in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // Lets the root layout animate children whose bounds change, so the other content shifts
        // smoothly when ad rows are shown or hidden.
        rlExitActivityRoot.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        adAnimation1 = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_zoom);
        adAnimation2 = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_zoom);
        adAnimation3 = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_zoom);
        adAnimation4 = AnimationUtils.loadAnimation(ExitActivity.this, R.anim.ad_zoom);

        btnYes.setText(" Yes " + emojiFromCodePoint(yesEmojiCodePoint));
        btnNo.setText(" No " + emojiFromCodePoint(noEmojiCodePoint));
    }

    @Override
    protected void onResume() {
        refreshAdState();

        // Ads load unless the remove-ads preference is true; it reads as false when it was never
        // stored.
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            loadAdData();
        } else {
            // Without ads the button row gets full width, wrapped height and centring in its
            // parent, replacing the layout rules it had from the XML.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            llExitButtonLayout.setLayoutParams(params);

        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }

    @Override
    public void onComplete() {
        refreshAdState();

    }

    private void refreshAdState() {
    }


}
