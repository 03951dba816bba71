/*
 * Settings screen for the lock. Each row starts another activity, usually followed by an
 * interstitial, and the wallpaper and add-face rows need a non-empty stored LOCK_PASSWORD. The
 * pattern-visibility switch is backed by the PATTERN_VISIBLE preference, which defaults to true,
 * and tapping its row flips the switch so the switch's listener does the saving. A native ad in
 * flNativeAd and an interstitial load in onCreate and again in onComplete.
 */
package com.sm.faceapplock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;

import app.ads.AdManager;
import app.ads.AppConstants;
import app.ads.DialogHelper;
import app.base.CompletionListener;

public class LockTypeActivity extends BaseActivity implements CompletionListener {


    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.llSetWallpaper)
    LinearLayout llSetWallpaper;
    @BindView(R.id.llChangeAlternateLock)
    LinearLayout llChangeAlternateLock;
    @BindView(R.id.llChangeSecurityQuestion)
    LinearLayout llChangeSecurityQuestion;
    @BindView(R.id.llAddNewFace)
    LinearLayout llAddNewFace;
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    @BindView(R.id.rlPatternVisible)
    RelativeLayout rlPatternVisible;
    @BindView(R.id.switchPatternVisible)
    Switch switchPatternVisible;


    /**
     * Set in onCreate; every handler below reads or writes preferences through it.
     */
    AppPref appPref;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_lock_type;
    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks in the shared AppConstants flag that the user left the settings screen, then shows
        // the interstitial.
        AppConstants.IS_BACK_FROM_SETTINGS = true;
        AdManager.showInterstitial(this);
    }

    @Override
    public void onComplete() {
        AdManager.loadNativeAd(flNativeAd, true,this);
        AdManager.loadInterstitial(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPref = AppPref.getInstance(this);

        tvToolbarTitle.setText(getString(R.string.settings));

        AdManager.loadNativeAd(flNativeAd, true,this);
        AdManager.loadInterstitial(this);

        // The stored state is applied before the listener is attached, so this setChecked does not
        // trigger a write back.
        switchPatternVisible.setChecked(appPref.getValue("PATTERN_VISIBLE", true));
        setupPatternSwitch();
    }

    @OnClick({R.id.ivBack, R.id.llSetWallpaper, R.id.llResetAppLock, R.id.llChangeSecurityQuestion, R.id.llChangeAlternateLock, R.id.llAddNewFace, R.id.rlPatternVisible})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.llSetWallpaper:
                // With no stored password the click does nothing.
                if (!appPref.getValue("LOCK_PASSWORD", "").equals("")) {

                    startActivity(new Intent(LockTypeActivity.this, WallpaperActivity.class));
                    AdManager.showInterstitial(this);
                }
                break;
            case R.id.llResetAppLock:
                showResetDialog();
                break;
            case R.id.llChangeAlternateLock:
                // Opens the alternate-lock screen with IS_FOR_CHANGE_KEY set to true.
                startActivity(new Intent(LockTypeActivity.this, AlternateLockActivity.class).putExtra(AppConstants.IS_FOR_CHANGE_KEY, true));
                AdManager.showInterstitial(this);
                break;
            case R.id.llChangeSecurityQuestion:
                // If no security question is stored, SecurityQuestionsActivity opens directly.
                // Otherwise AlternateLockActivity opens with IS_FOR_CHANGE_SECURITY_QUESTION_KEY
                // set to true.
                if (appPref.getValue("SECURITY_QUESTION", "").equals("")) {
                    startActivity(new Intent(LockTypeActivity.this, SecurityQuestionsActivity.class));
                    AdManager.showInterstitial(this);
                } else {
                    startActivity(new Intent(LockTypeActivity.this, AlternateLockActivity.class).putExtra(AppConstants.IS_FOR_CHANGE_SECURITY_QUESTION_KEY, true));
                    AdManager.showInterstitial(this);
                }
                break;
            case R.id.llAddNewFace:
                if (!appPref.getValue("LOCK_PASSWORD", "").equals("")) {
                    startActivity(new Intent(LockTypeActivity.this, AddNewFaceActivity.class));
                    AdManager.showInterstitial(this);
                }

                break;
            case R.id.rlPatternVisible:
                // Tapping the row flips the switch, and the checked-change listener saves the new
                // value.
                if (switchPatternVisible.isChecked()) {
                    switchPatternVisible.setChecked(false);
                } else {
                    switchPatternVisible.setChecked(true);
                }
                break;
        }
    }

    private void showResetDialog() {
        // The first listener opens AlternateLockActivity with IS_RESET_APP_LOCK_KEY set to true;
        // the second does nothing.
        DialogHelper.showResetAppLockDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(LockTypeActivity.this, AlternateLockActivity.class).putExtra(AppConstants.IS_RESET_APP_LOCK_KEY, true));

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
    }

    private void setupPatternSwitch() {
        switchPatternVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                // Every change, whether from the row tap or a direct touch on the switch, is saved
                // right away.
                appPref.setValue("PATTERN_VISIBLE", isChecked);
            }
        });
    }
}
