/*
 * Lets the user turn on advance face security and a personal lock for one app, named by package in
 * the launching intent, and stores the choice in the selected-apps database. onCreate fills both
 * switches from the stored row before attaching listeners. Turning the personal switch on starts
 * AlternateLockActivity with request 90, and onActivityResult stores the returned password.
 * selectedAppEntry is shared by both listeners and the dialog callback and is re-read after each
 * insert. The native ad loads at start and again through onComplete.
 */
package com.sm.faceapplock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.roomdatabase.InstalledAppModel;
import com.sm.faceapplock.roomdatabase.SelectedAppDatabase;

import app.ads.AnalyticsLogger;
import app.ads.AppConstants;
import app.ads.AppUtils;
import app.ads.DialogHelper;
import app.ads.AdManager;
import com.caldalix.dlib.DirectoryUtils;
import app.base.CompletionListener;

import java.io.File;

/**
 * Serves as its own CompletionListener, returned by getCallback; onComplete reloads the native ad.
 */
public class AppAdvanceLockActivity extends BaseActivity implements CompletionListener {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.switchAdvanceSecurity)
    Switch switchAdvanceSecurity;
    @BindView(R.id.switchEnablePersonal)
    Switch switchEnablePersonal;
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;

    AppPref appPref;
    /**
     * Fixed file names in the lock-image directory; the advance switch can turn on when either
     * file exists.
     */
    String faceOnePath, faceTwoPath;
    SelectedAppDatabase selectedAppDatabase;
    /**
     * Package of the app being configured, taken from the launching intent; null when the extra is
     * absent.
     */
    String selectedPackage;
    /**
     * Row for selectedPackage, or null while the app has no row; it is re-read after inserts, so
     * later toggles take the update path instead of inserting again.
     */
    InstalledAppModel selectedAppEntry;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_app_advance_lock;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 90 is the one used when the personal switch starts AlternateLockActivity;
        // any other code, or a result other than RESULT_OK, leaves the personal switch off.
        if (requestCode == 90 && resultCode == RESULT_OK) {
            String password = intent.getStringExtra(AppConstants.PASSWORD_KEY);
            // An empty or missing password counts as a cancel.
            if (!TextUtils.isEmpty(password)) {

                AnalyticsLogger.logPersonalLockEvent("true", "AppAdvanceLock");
                // selectedAppEntry is read again below, once the personal lock is stored.
                if (selectedAppEntry != null) {
                    AnalyticsLogger.logEvent("pwd", "nullnot");
                    // An existing row is changed through updateAppLock with 1 and the returned
                    // password; no new row is inserted.
                    selectedAppDatabase.getAppDao().updateAppLock(selectedPackage, 1, password);
                } else {
                    // A new row is locked and personal only, with face, notification and advance
                    // flags at 0 and the returned password stored.
                    InstalledAppModel selectedAppsModel = new InstalledAppModel();
                    selectedAppsModel.setAppName(AppUtils.getAppName(AppAdvanceLockActivity.this, selectedPackage));
                    selectedAppsModel.setPackageName(selectedPackage);
                    selectedAppsModel.setIsSelected(1);
                    selectedAppsModel.setIsFace(0);
                    selectedAppsModel.setIsNotification(0);
                    selectedAppsModel.setIsAdvance(0);
                    selectedAppsModel.setIsPersonal(1);
                    selectedAppsModel.setPersonalLock(password);
                    selectedAppDatabase.getAppDao().insertApp(selectedAppsModel);
                    AnalyticsLogger.logEvent("pwd", "null");
                }
                selectedAppEntry = selectedAppDatabase.getAppDao().getAppByPackage(selectedPackage);
                // The switch was turned on to start the request, so setting it on again changes
                // nothing and fires no listener.
                switchEnablePersonal.setChecked(true);

            } else {
                switchEnablePersonal.setChecked(false);
            }
        } else {
            switchEnablePersonal.setChecked(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pref and database instances are fetched before restoreSwitchStates, which reads the
        // database.
        appPref = AppPref.getInstance(AppAdvanceLockActivity.this);
        selectedAppDatabase = SelectedAppDatabase.getInstance(AppAdvanceLockActivity.this);
        tvToolbarTitle.setText(getString(R.string.advance_security));

        faceOnePath = DirectoryUtils.getLockImageDirectory(AppAdvanceLockActivity.this) + File.separator + "faceOne.jpg";
        faceTwoPath = DirectoryUtils.getLockImageDirectory(AppAdvanceLockActivity.this) + File.separator + "faceTwo.jpg";

        AdManager.loadNativeAd(flNativeAd, true, this);

        // Switch states are restored before any listener is attached, so these initial setChecked
        // calls write nothing to the database and start no activity.
        restoreSwitchStates();
        setupAdvanceSecurityListener();
        setupPersonalSwitchListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppConstants.IS_BACK_PRESSED = true;
    }

    /**
     * Turning the switch on needs either a stored lock password with face enabled or a saved face
     * image. Both cases set face and advance to 1, either by updating the existing row or by
     * inserting a selected row with notification and personal at 0. Turning it off sets only
     * advance to 0 and leaves the face flag as it was.
     */
    private void setupAdvanceSecurityListener() {
        switchAdvanceSecurity.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // On state ON
                if (!appPref.getValue("LOCK_PASSWORD", "").equals("") && appPref.getValue("IS_ENABLE_FACE", false)) {
                    if (selectedAppEntry != null) {
                        selectedAppDatabase.getAppDao().updateFaceStatus(selectedPackage, 1);
                        selectedAppDatabase.getAppDao().updateAdvanceStatus(selectedPackage, 1);

                    } else {
                        InstalledAppModel selectedAppsModel = new InstalledAppModel();
                        selectedAppsModel.setAppName(AppUtils.getAppName(AppAdvanceLockActivity.this, selectedPackage));
                        selectedAppsModel.setPackageName(selectedPackage);
                        selectedAppsModel.setIsSelected(1);
                        selectedAppsModel.setIsFace(1);
                        selectedAppsModel.setIsNotification(0);
                        selectedAppsModel.setIsAdvance(1);
                        selectedAppsModel.setIsPersonal(0);
                        selectedAppsModel.setPersonalLock("");
                        selectedAppDatabase.getAppDao().insertApp(selectedAppsModel);
                        // Re-read so a later toggle sees a row and takes the update branch.
                        selectedAppEntry = selectedAppDatabase.getAppDao().getAppByPackage(selectedPackage);

                    }
                    AnalyticsLogger.logDualLockEvent("true", "AppAdvanceLock");

                } else if (new File(faceOnePath).exists() || new File(faceTwoPath).exists()) {
                    appPref.setValue("IS_ENABLE_FACE", true);

                    if (selectedAppEntry != null) {
                        selectedAppDatabase.getAppDao().updateFaceStatus(selectedPackage, 1);
                        selectedAppDatabase.getAppDao().updateAdvanceStatus(selectedPackage, 1);

                    } else {
                        InstalledAppModel selectedAppsModel = new InstalledAppModel();
                        selectedAppsModel.setAppName(AppUtils.getAppName(AppAdvanceLockActivity.this, selectedPackage));
                        selectedAppsModel.setPackageName(selectedPackage);
                        selectedAppsModel.setIsSelected(1);
                        selectedAppsModel.setIsFace(1);
                        selectedAppsModel.setIsNotification(0);
                        selectedAppsModel.setIsAdvance(1);
                        selectedAppsModel.setIsPersonal(0);
                        selectedAppsModel.setPersonalLock("");
                        selectedAppDatabase.getAppDao().insertApp(selectedAppsModel);
                        selectedAppEntry = selectedAppDatabase.getAppDao().getAppByPackage(selectedPackage);

                    }
                    AnalyticsLogger.logDualLockEvent("true", "AppAdvanceLock");


                } else {
                    // With neither a password-and-face setup nor a face image, the switch is
                    // forced back off. This re-enters the listener with false, so advance status 0
                    // is written for the package before the toast asks for a face.
                    switchAdvanceSecurity.setChecked(false);

                    Toast mTst = Toast.makeText(AppAdvanceLockActivity.this, getString(R.string.add_face_msg), Toast.LENGTH_SHORT);
                    mTst.setGravity(Gravity.CENTER, 0, 0);
                    mTst.show();

                }


            } else {
                // On state OFF
                selectedAppDatabase.getAppDao().updateAdvanceStatus(selectedPackage, 0);

            }

        });
    }

    /**
     * Can be called again: the dialog callback below detaches this listener and then re-attaches
     * it through this method.
     */
    private void setupPersonalSwitchListener() {


        switchEnablePersonal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {

                // Turning the switch on only launches the lock screen with isPersonal true; the
                // row changes in onActivityResult when request 90 returns a password.
                startActivityForResult(new Intent(AppAdvanceLockActivity.this, AlternateLockActivity.class).putExtra("isPersonal", true), 90);

            } else {
                // Turning the switch off changes the database only through the dialog, and only
                // when the stored entry has personal lock 1. The second lambda re-checks the
                // switch, with its listener detached, while the entry still shows personal lock.
                if (selectedAppEntry != null) {
                    // With no row, or a row whose personal flag is 0, the switch just goes off and
                    // nothing is written.
                    if (selectedAppEntry.getIsPersonal() == 1) {
                        DialogHelper.showSystemPermissionDialog(AppAdvanceLockActivity.this, getString(R.string.remove_personal), getString(R.string.yes), getString(R.string.no), new AppAdvanceLockClickListener(AppAdvanceLockActivity.this),
                                v -> {
                                    // The personal flag is checked again when this callback runs,
                                    // because it reads selectedAppEntry at that moment rather than
                                    // when the dialog was created.
                                    if (selectedAppEntry.getIsPersonal() == 1) {
                                        // Without the detach, setChecked(true) would run the
                                        // on-branch and open the lock screen again.
                                        switchEnablePersonal.setOnCheckedChangeListener(null);
                                        switchEnablePersonal.setChecked(true);
                                        setupPersonalSwitchListener();
                                    }

                                });

                    }
                }

            }
        });


    }

    private void restoreSwitchStates() {
        // Without this extra, selectedPackage and selectedAppEntry stay null, and both switches
        // are set off.
        if (getIntent().hasExtra(AppConstants.APP_NAME_KEY)) {
            selectedPackage = getIntent().getStringExtra(AppConstants.APP_NAME_KEY);
            selectedAppEntry = selectedAppDatabase.getAppDao().getAppByPackage(selectedPackage);
        }

        if (selectedAppEntry != null) {
            if (selectedAppEntry.getIsAdvance() == 0) {
                switchAdvanceSecurity.setChecked(false);
            } else if (selectedAppEntry.getIsAdvance() == 1) {
                // Advance shows as on only when face and selected are also 1. For example, advance
                // 1, face 0 and selected 1 give an unchecked switch and isAdvance 0 on the
                // in-memory entry, while the stored row is not changed here.
                if (selectedAppEntry.getIsFace() == 1 && selectedAppEntry.getIsSelected() == 1) {
                    switchAdvanceSecurity.setChecked(true);
                } else {
                    switchAdvanceSecurity.setChecked(false);
                    selectedAppEntry.setIsAdvance(0);
                }
            }

        } else {
            switchAdvanceSecurity.setChecked(false);

        }
        // A personal value other than 0 or 1 leaves the switch as the layout set it.
        if (selectedAppEntry != null) {
            if (selectedAppEntry.getIsPersonal() == 1) {
                switchEnablePersonal.setChecked(true);// on state
            } else if (selectedAppEntry.getIsPersonal() == 0) {
                switchEnablePersonal.setChecked(false);
            }

        } else {
            switchEnablePersonal.setChecked(false);
        }


    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }

    /**
     * Loads the native ad into flNativeAd again, with the same arguments as in onCreate.
     */
    @Override
    public void onComplete() {
        AdManager.loadNativeAd(flNativeAd, true, this);

    }

    @OnClick({R.id.ivBack, R.id.tvToolbarTitle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            // Title clicks are bound but do nothing.
            case R.id.tvToolbarTitle:
                break;
        }
    }
}
