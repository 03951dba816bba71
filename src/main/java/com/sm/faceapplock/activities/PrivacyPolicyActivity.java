/*
 * Displays the page named by the "url" intent extra in a WebView, with JavaScript on and the page
 * zoomed out to fit. onCreate runs initViews, which sets up the toolbar, colours the status bar on
 * Lollipop and later, adds side margins to the WebView and loads the page. onCreate then calls
 * setupToolbar and loadPolicyPage once more.
 */
package com.sm.faceapplock.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.sm.faceapplock.R;

import app.base.CompletionListener;

/**
 * Lint's JavaScript warning is silenced because loadPolicyPage turns JavaScript on for the loaded
 * page.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends BaseActivity {
    @BindView(R.id.wvAll)
    WebView wvAll;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;

    private void initViews() {
        setupToolbar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        ViewGroup.MarginLayoutParams llParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        // These are raw pixels, not density-independent units: 20 px on the left and right, none
        // above or below.
        llParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(llParams);

        loadPolicyPage();
    }

    private void loadPolicyPage() {
        if (getIntent() == null) {
            finish();
        }
        // Passing true also drops disk-cached files, so resources are fetched again rather than
        // served from an earlier visit.
        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // An initial scale of 1 means 1 percent. Together with overview mode and a wide viewport,
        // the page opens zoomed out to the screen width, and the built-in zoom controls let the
        // reader enlarge it.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    private void setupToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        tbMain.setVisibility(View.GONE);
        tvToolbarTitle.setText(getString(R.string.ad_privacy_policy));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected CompletionListener getCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupToolbar();
        loadPolicyPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in setupToolbar arrives as android.R.id.home and goes back. The
        // item is still passed to the superclass afterwards.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
