/*
 * Shows a promotional screen built from JSON stored on the device, whose ChangeStatus part
 * supplies a logo URL, a description, button text and a store URL. onCreate parses the file once
 * into adData, and the click handler later reads the store URL from it. The back button closes the
 * whole task rather than only this screen.
 */
package com.sm.faceapplock.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.model.AdDataResponse;
import com.sm.faceapplock.datalayers.model.ChangeStatus;

import app.base.CompletionListener;
import app.ads.FileUtils;

public class DemoActivity extends BaseActivity {
    AdDataResponse adData;
    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;

    private void loadChangeStatus() {
        // Gson turns the stored text into adData, which onViewClicked reuses later to get the
        // store URL.
        String data = FileUtils.readDataFile(this);
        this.adData = new Gson().fromJson(data, AdDataResponse.class);
        ChangeStatus changeStatus = this.adData.getChangeStatus();
        // Any exception thrown while setting up the Glide load is caught, so the text fields below
        // are still filled.
        try {
            Glide.with(this).load(changeStatus.getAppLogo()).into(this.ivLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.tvDescription.setText(changeStatus.getDescription());
        // Button text may carry "name##action" in one value
        if (changeStatus.getButtonText().split("##").length == 2) {
            String[] split = changeStatus.getButtonText().split("##");
            this.tvName.setText(split[0]);
            this.tvNavigate.setText(split[1]);
            return;
        }
        this.tvNavigate.setText(changeStatus.getButtonText());
    }

    private void openStoreUrl(String url) {
        // An empty or null URL returns without doing anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // A failure to start the view intent, such as having no app that can handle the URI,
            // is swallowed and nothing is shown.
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected CompletionListener getCallback() {
        return null;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_demo;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity together with the activities below it in the same
        // task.
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loadChangeStatus();
    }

    @OnClick({R.id.tvNavigate})
    public void onViewClicked() {
        openStoreUrl(this.adData.getChangeStatus().getPlayStoreUrl());
    }
}
