// MainActivity: the main screen opened after the splash. It holds the app-lock and double-security
// switches, the app list and settings tiles, and a drawer with the remove-ads, consent, licence,
// privacy, update, share and rate entries.
package com.sm.faceapplock.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.service.FaceDetectionService;
import com.wang.avi.AVLoadingIndicatorView;

import app.ads.AdManager;
import app.ads.AnalyticsLogger;
import app.ads.AppConstants;
import app.ads.AppUtils;
import app.ads.DialogHelper;
import app.ads.PermissionUtils;
import app.base.CompletionListener;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

/**
 * Main screen. Both switches show the stored values each time the screen resumes; a change by the
 * user is stored at once. Back opens ExitActivity.
 */
public class MainActivity extends BaseActivity implements CompletionListener {
    @BindView(R.id.switchEnableLock)
    Switch switchEnableLock;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.drawer)
    DuoDrawerLayout drawer;
    @BindView(R.id.rlConsent)
    RelativeLayout rlConsent;
    @BindView(R.id.rlInApp)
    RelativeLayout rlInApp;
    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.ivAppCenter)
    AppCompatImageView ivAppCenter;
    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView aviLoading;
    @BindView(R.id.ivAppList)
    AppCompatImageView ivAppList;
    @BindView(R.id.ivLock)
    AppCompatImageView ivLock;
    @BindView(R.id.ivGif)
    AppCompatImageView ivGif;
    @BindView(R.id.switchDoubleSecurity)
    Switch switchDoubleSecurity;

    /**
     * Request code of DoubleSecurityActivity, which returns RESULT_OK once it has stored
     * DOUBLE_SECURITY_TYPE and DOUBLE_PWD.
     */
    private static final int REQUEST_CODE_DOUBLE_SECURITY = 108;

    AppPref appPref;

    private final CompoundButton.OnCheckedChangeListener enableLockListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onEnableLockChanged(isChecked);
        }
    };

    private final CompoundButton.OnCheckedChangeListener doubleSecurityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onDoubleSecurityChanged(isChecked);
        }
    };

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPref = AppPref.getInstance(this);

        // First run: the tutorial comes first. In this flow it stores IS_FIRST_TIME_INFO and opens
        // a new MainActivity itself, so this one closes.
        if (!appPref.getValue("IS_FIRST_TIME_INFO", false)) {
            AppConstants.IS_INTERNAL_NAVIGATION = true;
            startActivity(new Intent(MainActivity.this, InformationTutorialActivity.class).putExtra(AppConstants.IS_SPLASH_KEY, true));
            finish();
            return;
        }

        AdManager.loadBanner(this, rlAds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitches();
    }

    /**
     * Billing, restore and consent flows end here. The banner is loaded again because those flows
     * may have changed whether ads are shown. Views are null once unbound, so a late call is
     * ignored.
     */
    @Override
    public void onComplete() {
        if (aviLoading != null) {
            aviLoading.hide();
        }
        if (rlAds != null) {
            AdManager.loadBanner(this, rlAds);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The type and the secret are already stored by DoubleSecurityActivity. onResume runs next
        // and shows the switch from the stored value, which stays off after a cancel.
        if (requestCode == REQUEST_CODE_DOUBLE_SECURITY && resultCode == Activity.RESULT_OK) {
            appPref.setValue("IS_DOUBLE_SECURITY", true);
            AnalyticsLogger.logDualLockEvent("true", MainActivity.class.getSimpleName());
        }
    }

    /**
     * An open drawer closes first. Otherwise ExitActivity asks whether to leave; this screen stays
     * below it for the "No" answer.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
            return;
        }
        AppConstants.IS_INTERNAL_NAVIGATION = true;
        launchIntent(new Intent(MainActivity.this, ExitActivity.class));
    }

    @OnClick({R.id.rlConsent, R.id.rlInApp, R.id.ivInApp, R.id.ivAppCenter, R.id.ivAppList, R.id.ivLock,
            R.id.rlLicence, R.id.rlPrivacy, R.id.rlCheckUpdate, R.id.rlShareApp, R.id.rlRateApp,
            R.id.ivNavigationDrawer, R.id.ivInfo, R.id.tvDoubleLock})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivNavigationDrawer:
                if (drawer.isDrawerOpen()) {
                    drawer.closeDrawer();
                } else {
                    drawer.openDrawer();
                }
                break;
            case R.id.ivAppList:
                openScreen(new Intent(MainActivity.this, AppsForLockActivity.class));
                break;
            case R.id.ivLock:
                openScreen(new Intent(MainActivity.this, LockTypeActivity.class));
                break;
            case R.id.ivAppCenter:
                openScreen(new Intent(MainActivity.this, AdvertisementActivity.class));
                break;
            case R.id.ivInfo:
                // Without the splash extra the tutorial is a help screen that Back closes.
                openScreen(new Intent(MainActivity.this, InformationTutorialActivity.class));
                break;
            case R.id.tvDoubleLock:
                showDoubleSecurityChooser();
                break;
            case R.id.rlLicence:
                openScreen(new Intent(MainActivity.this, LicenseDetailActivity.class));
                break;
            case R.id.rlPrivacy:
                openScreen(new Intent(MainActivity.this, PrivacyPolicyActivity.class).putExtra("url", getString(R.string.privacy_policy_url)));
                break;
            case R.id.rlCheckUpdate:
                // Update now opens the store page from inside the dialog.
                DialogHelper.showUpdateCheckDialog(this, dialog -> {
                });
                break;
            case R.id.rlRateApp:
                // The rate button and the smileys open the store page from inside the dialog.
                DialogHelper.showRateAppDialog(this, v -> {
                }, dialog -> {
                });
                break;
            case R.id.rlShareApp:
                shareApp();
                break;
            case R.id.rlInApp:
            case R.id.ivInApp:
                showRemoveAds();
                break;
            case R.id.rlConsent:
                // loadConsentForm ends in completeCallback on success and on failure, so onComplete
                // hides the indicator again.
                aviLoading.show();
                loadConsentForm();
                break;
            default:
                break;
        }
    }

    private void openScreen(Intent intent) {
        AppConstants.IS_INTERNAL_NAVIGATION = true;
        launchIntent(intent);
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        AppConstants.IS_INTERNAL_NAVIGATION = true;
        launchIntent(Intent.createChooser(shareIntent, getString(R.string.share_app)));
    }

    /**
     * While a purchase is pending only the pending notice shows. Otherwise Buy in the dialog starts
     * the billing flow, which reports back through onComplete.
     */
    private void showRemoveAds() {
        if (appPref.getValue("IS_PURCHASE_PENDING", false)) {
            DialogHelper.showBuyAdFreePendingDialog(this);
        } else {
            DialogHelper.showBuyAdFreeDialog(this, v -> queryAdFreeProduct(), dialog -> {
            });
        }
    }

    /**
     * Shows both switches from the stored values. The listeners are detached meanwhile so that
     * setting the state is not taken as a user change. Views are null once unbound.
     */
    private void refreshSwitches() {
        if (switchEnableLock == null || switchDoubleSecurity == null) {
            return;
        }
        switchEnableLock.setOnCheckedChangeListener(null);
        switchDoubleSecurity.setOnCheckedChangeListener(null);
        switchEnableLock.setChecked(appPref.getValue("IS_ENABLE_APP_LOCK", false));
        switchDoubleSecurity.setChecked(appPref.getValue("IS_DOUBLE_SECURITY", false));
        switchEnableLock.setOnCheckedChangeListener(enableLockListener);
        switchDoubleSecurity.setOnCheckedChangeListener(doubleSecurityListener);
    }

    /**
     * Without a PIN or pattern the lock cannot be turned on here: the switch goes back off and the
     * setup chain starts, security question first. The chain stores IS_ENABLE_APP_LOCK itself
     * when it ends and opens the main screen again.
     */
    private void onEnableLockChanged(boolean isChecked) {
        if (isChecked) {
            if (appPref.getValue("LOCK_PASSWORD", "").equals("")) {
                refreshSwitches();
                startLockSetup();
                return;
            }
            appPref.setValue("IS_ENABLE_APP_LOCK", true);
            startFaceService();
        } else {
            // The flag goes first: the service starts itself again on destroy while it is set.
            appPref.setValue("IS_ENABLE_APP_LOCK", false);
            stopService(new Intent(MainActivity.this, FaceDetectionService.class));
        }
    }

    private void startLockSetup() {
        AppConstants.IS_INTERNAL_NAVIGATION = true;
        if (appPref.getValue("SECURITY_QUESTION", "").equals("")) {
            startActivity(new Intent(MainActivity.this, SecurityQuestionsActivity.class));
        } else {
            startActivity(new Intent(MainActivity.this, AlternateLockActivity.class));
        }
    }

    /**
     * Same conditions as the app list screen: the service starts only with usage access, the
     * overlay permission and phone state granted, and only once.
     */
    private void startFaceService() {
        boolean overlayGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        if (AppUtils.hasUsageStatsPermission(this) && overlayGranted
                && PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)
                && !AppUtils.isServiceRunning(this, FaceDetectionService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(MainActivity.this, FaceDetectionService.class));
            } else {
                startService(new Intent(MainActivity.this, FaceDetectionService.class));
            }
        }
    }

    /**
     * Turning on asks for the type; the switch shows the stored state again once the chooser
     * closes. Turning off clears both values, as resetting the lock does.
     */
    private void onDoubleSecurityChanged(boolean isChecked) {
        if (isChecked) {
            showDoubleSecurityChooser();
        } else {
            appPref.setValue("IS_DOUBLE_SECURITY", false);
            appPref.setValue("DOUBLE_SECURITY_TYPE", "");
            AnalyticsLogger.logDualLockEvent("false", MainActivity.class.getSimpleName());
        }
    }

    /**
     * Lists the three types under the double-security row. The item titles are the type strings
     * that FaceDetectionService and DoubleSecurityActivity compare against.
     */
    private void showDoubleSecurityChooser() {
        PopupMenu chooser = new PopupMenu(this, switchDoubleSecurity);
        chooser.getMenu().add(Menu.NONE, Menu.NONE, 0, getString(R.string.choose_finger));
        chooser.getMenu().add(Menu.NONE, Menu.NONE, 1, getString(R.string.choose_speech));
        chooser.getMenu().add(Menu.NONE, Menu.NONE, 2, getString(R.string.choose_item));
        chooser.setOnMenuItemClickListener(item -> {
            applyDoubleSecurityType(item.getTitle().toString());
            return true;
        });
        // Also runs after a pick. A speech or items pick is still unsaved then, so the switch shows
        // off until DoubleSecurityActivity returns RESULT_OK.
        chooser.setOnDismissListener(menu -> refreshSwitches());
        chooser.show();
    }

    /**
     * Fingerprint needs no setup and is stored at once. A spoken word or picture items are set up
     * in DoubleSecurityActivity, and onActivityResult turns double security on when it succeeds.
     */
    private void applyDoubleSecurityType(String type) {
        if (type.equals(getString(R.string.choose_finger))) {
            appPref.setValue("DOUBLE_SECURITY_TYPE", type);
            appPref.setValue("IS_DOUBLE_SECURITY", true);
            AnalyticsLogger.logDualLockEvent("true", MainActivity.class.getSimpleName());
            refreshSwitches();
        } else {
            AppConstants.IS_INTERNAL_NAVIGATION = true;
            startActivityForResult(new Intent(MainActivity.this, DoubleSecurityActivity.class).putExtra("type", type), REQUEST_CODE_DOUBLE_SECURITY);
        }
    }
}
