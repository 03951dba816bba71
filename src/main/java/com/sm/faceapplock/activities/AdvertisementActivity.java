/*
 * Shows a list of promoted apps fetched from an ad server, with a privacy-policy link. onCreate
 * binds the views, sets up the list with a waiting message and starts loadServerAds with this
 * activity as the OnAdLoaded callback. adLoad then either reads the saved ad file, parses it with
 * Gson and fills the adapter, or shows an error message. A tapped ad opens a confirmation dialog
 * before its store link is launched, and the privacy link works only once a response has been
 * parsed.
 */
package com.sm.faceapplock.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sm.faceapplock.R;
import com.sm.faceapplock.adapter.AdvertiseAdapter;
import com.sm.faceapplock.datalayers.model.AdData;
import com.sm.faceapplock.datalayers.model.AdDataResponse;
import com.sm.faceapplock.datalayers.model.AdsOfThisCategory;
import com.sm.faceapplock.datalayers.serverad.OnAdLoaded;
import com.sm.faceapplock.utils.view.CustomRecyclerView;

import app.ads.DialogHelper;
import app.ads.FileUtils;
import app.base.CompletionListener;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementActivity extends BaseActivity implements OnAdLoaded {


    @BindView(R.id.rvAdvertise)
    CustomRecyclerView rvAdvertise;
    AdvertiseAdapter adapter;

    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.rlAdsbyAdtorque)
    RelativeLayout rlAdsbyAdtorque;
    /**
     * Starts empty and is replaced by the first category's list in adLoad.
     */
    List<AdsOfThisCategory> ads = new ArrayList<>();
    /**
     * Stays null until a successful adLoad. openPrivacyPolicy relies on that to do nothing before
     * then.
     */
    AdDataResponse adDataResponse;


    @Override
    protected CompletionListener getCallback() {
        return null;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife must bind before setupRecyclerView touches rvAdvertise. The adapter must
        // exist before loadAds, because adLoad calls it.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupRecyclerView();
        loadAds();
    }

    private void loadAds() {
        loadServerAds(this);
    }

    /**
     * A null or empty url is ignored. Any exception from startActivity, such as no app able to
     * open the link, is caught and dropped.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    private void openPrivacyPolicy() {
        if (adDataResponse == null) return;
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", adDataResponse.getPrivacyUrl());
        launchIntent(intent);
    }

    @OnClick(R.id.rlAdsbyAdtorque)
    public void onViewClicked() {
        openPrivacyPolicy();
    }

    private void setupRecyclerView() {
        // The adapter starts empty, and refreshAdapter later pushes the loaded list into it. A tap
        // shows the store dialog, and the link opens only from the dialog's click callback.
        adapter = new AdvertiseAdapter(this, new ArrayList<AdsOfThisCategory>()) {
            @Override
            public void onAdClick(int position, AdsOfThisCategory ad) {
                DialogHelper.showNavigateToPlayStoreDialog(AdvertisementActivity.this, ad, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUrl(ad.getPlayStoreUrl());
                    }
                });
            }
        };
        rvAdvertise.setAdapter(adapter);
        rvAdvertise.setEmptyView(llEmptyViewMain);
        // The waiting message stays until adLoad replaces it with the list, the empty-list text or
        // the error.
        rvAdvertise.showMessage(getString(R.string.please_wait), true);
    }

    private void refreshAdapter() {
        adapter.setAds(ads);
    }

    @Override
    public void adLoad(boolean isLoaded) {
        if (isLoaded) {
            if (rvAdvertise != null) {
                String jsonArray = FileUtils.readDataFile(this);
                adDataResponse = new Gson().fromJson(jsonArray, AdDataResponse.class);
                // Only the first entry of the response's data list is used.
                AdData data = adDataResponse.getData().get(0);
                this.ads = data.getAdsOfThisCategory();
                // An empty ad list leaves the adapter unchanged and replaces the waiting message.
                if (ads.size() > 0) {
                    refreshAdapter();
                } else {
                    rvAdvertise.showMessage(getString(R.string.no_app), false);
                }
            }


        } else {
            if (rvAdvertise != null) {
                rvAdvertise.setEmptyView(llEmptyViewMain);
                rvAdvertise.showMessage("Store Error", false);

            }

        }
    }
}
