/*
 * Shows a license page in a WebView under a toolbar titled license_credits. onCreate calls
 * setupToolbar, which sets margins and the status bar colour, loads the first file in the
 * "license" asset folder, and sends back-arrow clicks to onBackPressed.
 */
package com.sm.faceapplock.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.sm.faceapplock.R;

import app.base.CompletionListener;

import java.io.IOException;

public class LicenseDetailActivity extends BaseActivity {

    @BindView(R.id.wvAll)
    WebView wvAll;

    @BindView(R.id.tbMain)
    Toolbar tbMain;

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;



    String assetDir = "license";
    String pathSeparator = "/";

    private void setupToolbar() {
        tvToolbarTitle.setText(getString(R.string.license_credits));

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // The margins are raw pixels: 20 on the left and 20 on the right.
        mlp.setMargins(20, 0 ,20 ,0);
        wvAll.setLayoutParams(mlp);

//            set the color of the colored bar above your action bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        loadLicenseAsset();

        //setting up the click of back arrow on toolbar
        ivBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected CompletionListener getCallback() {
        // No completion listener is given to the base class for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the toolbar home item is handled here; every item still goes on to the
            // superclass.
            case android.R.id.home:    // Id of back button
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadLicenseAsset() {
        // Zoom controls, overview mode and a wide viewport let the page be zoomed and first shown
        // fitted out. setInitialScale takes a percent.
        wvAll.clearCache(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        wvAll.setInitialScale(2);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);

        String[] assets = null;
        try {
            // list returns the entry names in the folder, and only the first one is loaded. If
            // listing throws an IOException, the trace is printed and nothing loads.
            assets = getAssets().list(assetDir);
            if (!TextUtils.isEmpty(assets[0])) {
                wvAll.loadUrl("file:///android_asset" + pathSeparator + assetDir + pathSeparator + assets[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
