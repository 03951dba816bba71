/*
 * Lists every launchable app and lets the user switch app lock, face lock and notification lock
 * for each app. The per-app flags are kept through the SelectedAppDatabase DAO, and the global
 * switches are AppPref keys such as LOCK_PASSWORD, IS_ENABLE_FACE and IS_ENABLE_APP_LOCK. Every
 * onResume runs refreshState: a first-run cleanup and background copy of the face models, an
 * overlay check, a reset of face flags, then LoadAppsTask, which loads apps, merges stored flags
 * and rebuilds the adapter. Adapter callbacks go through toggleAppLock, toggleFaceLock or the
 * notification handler, and when a permission is missing requestLockSetup opens dialogs whose
 * results come back to onActivityResult or onRequestPermissionsResult. The fields installedApps,
 * selectedApps, overlayGranted and pendingPosition are shared by all these paths.
 */
package com.sm.faceapplock.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.faceapplock.R;
import com.sm.faceapplock.adapter.AppListAdapter;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.roomdatabase.InstalledAppModel;
import com.sm.faceapplock.roomdatabase.SelectedAppDatabase;
import com.sm.faceapplock.service.FaceDetectionService;
import com.sm.faceapplock.service.NotificationLockService;
import com.sm.faceapplock.utils.view.CustomRecyclerView;
import com.wang.avi.AVLoadingIndicatorView;

import app.base.CompletionListener;
import app.ads.AdManager;
import app.ads.AnalyticsLogger;
import app.ads.AppConstants;
import app.ads.AppUtils;
import app.ads.DialogHelper;
import app.ads.FileUtils;
import app.ads.PermissionUtils;
import com.caldalix.dlib.DirectoryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * getCallback hands this instance over as the CompletionListener, and onComplete reloads the
 * interstitial and banner ads. Everything else is driven from onCreate and onResume.
 */
public class AppsForLockActivity extends BaseActivity implements CompletionListener {
    @BindView(R.id.rvAppList)
    CustomRecyclerView rvAppList;
    @BindView(R.id.llRvView)
    RelativeLayout rlRvView;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.refreshView)
    SwipeRefreshLayout refreshView;
    /**
     * Null until the first LoadAppsTask finishes. setupAdapter replaces it with a new instance
     * each time it runs, so references to an older instance go stale.
     */
    AppListAdapter adapter;
    /**
     * Rebuilt by LoadAppsTask, which clears it in onPreExecute and then assigns a fresh list on
     * the background thread. mergeSelectedState and the refresh listener only raise flags on its
     * elements.
     */
    List<InstalledAppModel> installedApps = new ArrayList<>();
    /**
     * Set once in initViews to faceOne.jpg and faceTwo.jpg inside the lock image directory. The
     * lock checks only test whether these files exist.
     */
    String faceOnePath, faceTwoPath;
    AppPref appPref;
    SelectedAppDatabase selectedAppDatabase;
    /**
     * Snapshot of all stored rows, re-read at the end of LoadAppsTask.doInBackground and on
     * pull-to-refresh. mergeSelectedState reads it.
     */
    List<InstalledAppModel> selectedApps = new ArrayList<>();
    @BindView(R.id.aviLoading)
    AVLoadingIndicatorView aviLoading;
    @BindView(R.id.tbMain)
    Toolbar tbMain;

    /**
     * Set by checkOverlayPermission and handleOverlayResult. Every lock action requires it
     * together with usage access and READ_PHONE_STATE.
     */
    private boolean overlayGranted = false;
    /**
     * Adapter position of the last app-lock tap, face-lock tap or name tap, and -1 before any tap.
     * Once the missing permission arrives, handleOverlayResult and handleUsageResult use it to
     * mark that row selected and save it. It indexes the sorted adapter list, not installedApps.
     */
    private int pendingPosition = -1;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_apps_for_lock;
    }

    /**
     * Does nothing, not even the model copy, unless WRITE_EXTERNAL_STORAGE is granted.
     * IS_FIRST_TIME is set before the deletions, so the cleanup runs at most once per preference
     * store even if a deletion fails. The cleanup runs synchronously before LoadFaceModelsTask
     * starts, so the task then finds the model files gone and copies them again.
     */
    private void prepareFaceModels() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (!appPref.getValue("IS_FIRST_TIME", false)) {
                appPref.setValue("IS_FIRST_TIME", true);
                // First run: delete previously stored face images and model files
                File shapePredictorOldPath = new File(DirectoryUtils.getRootDirectoryOfLock(this));
                if (shapePredictorOldPath.exists()) {
                    String faceImageOneOldPath = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceOne.jpg";
                    String faceImageTwoOldPath = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceTwo.jpg";
                    String temFaceImagePath = DirectoryUtils.getRootDirectoryOfLock(this) + AppConstants.IMAGE_TEMP_FILE_NAME;
                    File shapePredictorNewPath = new File(DirectoryUtils.getLockDataLandMarks(this));
                    if (shapePredictorNewPath.exists()) {
                        shapePredictorNewPath.delete();
                    }
                    File faceImageTwoNew = new File(faceImageTwoOldPath);
                    if (faceImageTwoNew.exists()) {
                        faceImageTwoNew.delete();
                    }
                    File faceRecognitionModelPathNew = new File(DirectoryUtils.getFaceDetails(this));
                    if (faceRecognitionModelPathNew.exists()) {
                        faceRecognitionModelPathNew.delete();
                    }
                    File faceImageDirectoryPathNew = new File(DirectoryUtils.getLockImageDirectory(this));
                    if (faceImageDirectoryPathNew.exists()) {
                        faceImageDirectoryPathNew.delete();
                    }
                    File imageShape = new File(temFaceImagePath);
                    if (imageShape.exists()) {
                        imageShape.delete();
                    }
                    File faceOne = new File(faceImageOneOldPath);
                    if (faceOne.exists()) {
                        faceOne.delete();
                    }
                    // The root directory is deleted last; File.delete removes a directory only
                    // when it is empty.
                    File oldBaseFile = new File(DirectoryUtils.getRootDirectoryOfLock(this));
                    if (oldBaseFile.exists()) {
                        oldBaseFile.delete();
                    }
                }
            }
            // Runs on every call where the permission is granted, which means every onResume. The
            // task skips any model file that already exists.
            new LoadFaceModelsTask().execute();
        }
    }

    /**
     * Acts only when usage access and the overlay permission are both present; otherwise it turns
     * IS_ENABLE_APP_LOCK off. Face flags are cleared when a password exists but neither face image
     * does, or when face lock is disabled; because && binds tighter than ||, the IS_ENABLE_FACE
     * test alone is enough. For example, with IS_ENABLE_FACE false and both images present, every
     * stored row with isFace 1 is set to 0. It relies on checkOverlayPermission having refreshed
     * overlayGranted first.
     */
    private void resetLockIfNeeded() {
        if (AppUtils.hasUsageStatsPermission(this) && overlayGranted) {
            // Turn off face lock for all apps when no face is registered or face lock is disabled
            if ((!appPref.getValue("LOCK_PASSWORD","").equals("") &&
                    !new File(faceOnePath).exists() && !new File(faceTwoPath).exists()) ||
                    !appPref.getValue("IS_ENABLE_FACE",false)){
                List<InstalledAppModel> lstApp = selectedAppDatabase.getAppDao().getAllApps();
                for (int i = 0; i < lstApp.size(); i++) {
                    // Only rows whose face flag is 1 are written; all other stored rows are left
                    // as they are.
                    if (lstApp.get(i).getIsFace().equals(1)){
                        selectedAppDatabase.getAppDao().updateFaceStatus(lstApp.get(i).getPackageName(), 0);
                    }
                }
            }
        } else {
            appPref.setValue("IS_ENABLE_APP_LOCK",false);
        }
    }

    /**
     * Called once from onCreate; the listener reads the database on the main thread.
     */
    private void setupRefresh() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-reads the stored selections and merges them into the current installedApps
                // without reloading installed packages. Because merging only raises flags, a flag
                // cleared in storage stays set here until the next full load in onResume. Before
                // the first LoadAppsTask finishes there is no adapter yet; that task shows the list.
                selectedApps = selectedAppDatabase.getAppDao().getAllApps();
                mergeSelectedState();
                // Shows selected apps first, with names in order inside each group, the same
                // ordering setupAdapter uses.
                if (adapter != null) adapter.setApps(sortBySelected(sortByName(installedApps)));
                refreshView.setRefreshing(false);
            }
        });
    }

    /**
     * Handles the return from the overlay settings screen. On M and above, if the overlay is
     * granted but usage access is missing, app lock is turned off and the usage dialog follows at
     * once. If usage access is also present, app lock is turned on and the row at pendingPosition
     * is marked selected and saved. Below M it only sets the navigation flag. onResume runs after
     * this, so LoadAppsTask then picks up the saved row.
     */
    private void handleOverlayResult() {
        AppConstants.IS_INTERNAL_NAVIGATION = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getApplicationContext())) {
                overlayGranted = true;
                AppConstants.IS_INTERNAL_NAVIGATION = true;
                if (!AppUtils.hasUsageStatsPermission(AppsForLockActivity.this)) {
                    appPref.setValue("IS_ENABLE_APP_LOCK",false);
                    showUsagePermissionDialog();
                }else {
                    appPref.setValue("IS_ENABLE_APP_LOCK",true);
                    if (pendingPosition != -1) {
                        adapter.getApps().get(pendingPosition).setIsSelected(1);
                        selectedAppDatabase.getAppDao().saveApp(adapter.getApps().get(pendingPosition));
                    }
                }
            } else {
                appPref.setValue("IS_ENABLE_APP_LOCK",false);
            }
        }
    }

    /**
     * Handles the return from the usage access screen. It trusts overlayGranted as last set by
     * checkOverlayPermission or handleOverlayResult, because the overlay is not re-checked here.
     * With both present, app lock is enabled and the pending row, if any, is saved as selected.
     */
    private void handleUsageResult() {
        AppConstants.IS_INTERNAL_NAVIGATION = true;
        if (AppUtils.hasUsageStatsPermission(AppsForLockActivity.this) && overlayGranted) {
            AppConstants.IS_INTERNAL_NAVIGATION = true;
            appPref.setValue("IS_ENABLE_APP_LOCK",true);
            if (pendingPosition != -1) {
                adapter.getApps().get(pendingPosition).setIsSelected(1);
                selectedAppDatabase.getAppDao().saveApp(adapter.getApps().get(pendingPosition));
            }
            appPref.setValue("IS_ENABLE_APP_LOCK",true);
        } else {
            appPref.setValue("IS_ENABLE_APP_LOCK",false);
        }
    }

    // Copies the stored lock flags onto the list of installed apps
    private void mergeSelectedState() {
        // Flags are only raised, never cleared, so a field stays 1 until installedApps is rebuilt.
        // An empty selection leaves everything unchanged. The pairwise scan costs installed times
        // stored comparisons.
        if (!selectedApps.isEmpty()){
            for (int i = 0; i < installedApps.size(); i++) {
                for (int j = 0; j < selectedApps.size(); j++) {
                    if (selectedApps.get(j).getPackageName().equals(installedApps.get(i).getPackageName())) {
                        if (appPref.getValue("IS_ENABLE_FACE",false)){
                            if (selectedApps.get(j).getIsFace() == 1) installedApps.get(i).setIsFace(1);
                            if (selectedApps.get(j).getIsSelected() == 1) installedApps.get(i).setIsSelected(1);
                            if (selectedApps.get(j).getIsNotification() == 1) installedApps.get(i).setIsNotification(1);
                            if (selectedApps.get(j).getIsAdvance() == 1) installedApps.get(i).setIsAdvance(1);
                        }else {
                            // With face lock disabled, the row for this app's own package is the
                            // one exception: its face flag is cleared in memory and in the
                            // database, and its other flags are not copied. Every other package is
                            // merged exactly as when face lock is on.
                            if (selectedApps.get(j).getPackageName().equals(getApplicationContext().getPackageName())){
                                installedApps.get(i).setIsFace(0);
                                selectedAppDatabase.getAppDao().updateFaceStatus(installedApps.get(i).getPackageName(),0);
                            }else {
                                if (selectedApps.get(j).getIsFace() == 1) installedApps.get(i).setIsFace(1);
                                if (selectedApps.get(j).getIsSelected() == 1) installedApps.get(i).setIsSelected(1);
                                if (selectedApps.get(j).getIsNotification() == 1) installedApps.get(i).setIsNotification(1);
                                if (selectedApps.get(j).getIsAdvance() == 1) installedApps.get(i).setIsAdvance(1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: checkOverlayPermission must set overlayGranted before resetLockIfNeeded and
     * LoadAppsTask read it. Both AsyncTasks are started with execute, which runs them one after
     * another on the shared serial executor, so the model copy finishes before the app list loads.
     */
    private void refreshState() {
        prepareFaceModels();
        checkOverlayPermission();
        resetLockIfNeeded();
        new LoadAppsTask().execute();
    }

    /**
     * Dismisses any rationale already on screen before showing the new one. The positive action
     * uses CAMERA when requestCode is REQUEST_CODE_CAMERA and READ_PHONE_STATE for any other
     * non-storage code. The storage variant uses AppUtils.getStoragePermissions instead. Depending
     * on hasPermissions, the action either opens the app settings page or requests again.
     * Declining a non-storage rationale turns app lock off.
     */
    private void showPermissionRationale(int requestCode, String message, String storageMsg, boolean isStorage) {
        PermissionUtils.dismissRationale();
        PermissionUtils.showRationale(
                this,
                message,
                storageMsg,
                view -> {
                    if (!isStorage) {
                        String[] permission = new String[]{requestCode == AppConstants.REQUEST_CODE_CAMERA ? Manifest.permission.CAMERA : Manifest.permission.READ_PHONE_STATE};
                        if (!PermissionUtils.hasPermissions(this, permission)) {
                            AppUtils.openAppSettings(this, requestCode);
                        } else {
                            PermissionUtils.requestPermissions(this, permission, requestCode);
                        }
                    } else {
                        if (!PermissionUtils.hasPermissions(this, AppUtils.getStoragePermissions())) {
                            AppUtils.openAppSettings(this, requestCode);
                        } else {
                            PermissionUtils.requestPermissions(this, AppUtils.getStoragePermissions(), requestCode);
                        }
                    }
                },
                view -> {
                    if (!isStorage) appPref.setValue("IS_ENABLE_APP_LOCK", false);
                });
    }

    /**
     * Starts FaceDetectionService only when it is not already running. From Android O onward it is
     * started with startForegroundService.
     */
    private void startFaceService() {
        if (!AppUtils.isServiceRunning(this, FaceDetectionService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent serviceIntent = new Intent(this, FaceDetectionService.class);
                startForegroundService(serviceIntent);
            } else {
                startService(new Intent(this, FaceDetectionService.class));
            }
        }
    }

    /**
     * Has two paths. If no password is set or face lock is off, the tap only prepares setup and
     * does not change or save the row. In that path, missing usage access leads to
     * requestLockSetup, an existing face image turns IS_ENABLE_FACE on, and no image shows a
     * toast. Otherwise, with the usage, overlay and phone-state permissions present, a check
     * stores the row with isFace and isSelected set to 1 if the camera is allowed, and an uncheck
     * clears the face flag.
     */
    private void toggleFaceLock(boolean isChecked, int position, String packageName) {
        if (appPref.getValue("LOCK_PASSWORD", "").equals("") || !appPref.getValue("IS_ENABLE_FACE", false)) {
            if (!AppUtils.hasUsageStatsPermission(AppsForLockActivity.this)) {
                requestLockSetup();
            } else if (new File(faceOnePath).exists() || new File(faceTwoPath).exists()) {
                // Evaluates as (!IS_ENABLE_FACE && faceOne exists) || faceTwo exists. For example,
                // with face lock already on and only faceTwo.jpg present, the second operand is
                // true and the preference is set to true again.
                if (!appPref.getValue("IS_ENABLE_FACE", false) && new File(faceOnePath).exists() || new File(faceTwoPath).exists()) {
                    appPref.setValue("IS_ENABLE_FACE", true);
                }
            } else {
                Toast.makeText(this, getString(R.string.add_face_for_lock), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (AppUtils.hasUsageStatsPermission(AppsForLockActivity.this) && overlayGranted && PermissionUtils.hasPermission(AppsForLockActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                if (isChecked) {
                    if (PermissionUtils.hasPermission(AppsForLockActivity.this, Manifest.permission.CAMERA)) {
                        // The stored row is deleted before the updated row is saved, so the new
                        // save stores the in-memory flags as the whole record.
                        selectedAppDatabase.getAppDao().deleteByPackage(adapter.getApps().get(position).getPackageName());
                        this.adapter.getApps().get(position).setIsFace(1);
                        this.adapter.getApps().get(position).setIsSelected(1);
                        selectedAppDatabase.getAppDao().saveApp(adapter.getApps().get(position));
                        AnalyticsLogger.logFaceLockEvent("true",AppsForLockActivity.class.getSimpleName());
                    } else {
                        // The toggle is not saved while the camera request is pending.
                        // onRequestPermissionsResult reacts only to a refusal, so after granting
                        // the user has to toggle again.
                        ActivityCompat.requestPermissions(AppsForLockActivity.this, new String[]{Manifest.permission.CAMERA}, AppConstants.REQUEST_CODE_CAMERA);
                    }
                } else {
                    // isAdvance is cleared only in memory; the database call changes the face
                    // status alone.
                    this.adapter.getApps().get(position).setIsAdvance(0);
                    this.adapter.getApps().get(position).setIsFace(0);
                    selectedAppDatabase.getAppDao().updateFaceStatus(adapter.getApps().get(position).getPackageName(), 0);
                }
            } else {
                requestLockSetup();
            }
        }
    }

    /**
     * Turning a lock off clears all four flags in memory before deleteByPackage runs for the
     * package.
     */
    private void toggleAppLock(boolean isChecked, int position, String packageName) {
        if (AppUtils.hasUsageStatsPermission(AppsForLockActivity.this) && overlayGranted && PermissionUtils.hasPermission(AppsForLockActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            // Checking saves the whole in-memory row, so any face, notification or advance flag it
            // already carries is stored with it.
            if (isChecked) {
                adapter.getApps().get(position).setIsSelected(1);
                selectedAppDatabase.getAppDao().saveApp(adapter.getApps().get(position));
            } else {
                adapter.getApps().get(position).setIsSelected(0);
                adapter.getApps().get(position).setIsFace(0);
                adapter.getApps().get(position).setIsNotification(0);
                adapter.getApps().get(position).setIsAdvance(0);
                selectedAppDatabase.getAppDao().deleteByPackage(adapter.getApps().get(position).getPackageName());
            }
        } else {
            // Without all three permissions nothing changes, and the user is led to the next
            // missing setup step.
            requestLockSetup();
        }
    }

    /**
     * Below Android M the overlay permission is granted at install time, so it counts as granted
     * there.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(AppsForLockActivity.this)) {
                overlayGranted = true;
            } else {
                overlayGranted = false;
            }
        } else {
            overlayGranted = true;
        }
    }

    // Walks the user through the next missing step: password, phone state, overlay, usage access
    private void requestLockSetup() {
        if (appPref.getValue("LOCK_PASSWORD", "").equals("")) {
            DialogHelper.showSystemPermissionDialog(
                AppsForLockActivity.this,
                getString(R.string.please_enable_lock),
                getString(R.string.ok),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK opens the security questions screen if none is stored; otherwise it
                        // opens the alternate lock screen so a password can be set.
                        if (appPref.getValue("SECURITY_QUESTION", "").equals("")) {
                            startActivity(new Intent(AppsForLockActivity.this, SecurityQuestionsActivity.class));
                        } else if (appPref.getValue("LOCK_PASSWORD", "").equals("")) {
                            startActivity(new Intent(AppsForLockActivity.this, AlternateLockActivity.class));
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling turns app lock off.
                        appPref.setValue("IS_ENABLE_APP_LOCK", false);
                    }
                });
        } else if (!PermissionUtils.hasPermission(AppsForLockActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            // The answer arrives in onRequestPermissionsResult, which goes on to the overlay and
            // usage dialogs in the same order as here.
            ActivityCompat.requestPermissions(AppsForLockActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, AppConstants.REQUEST_CODE_PHONE_STATE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(AppsForLockActivity.this)) {
                showOverlayPermissionDialog();
            } else if (!AppUtils.hasUsageStatsPermission(AppsForLockActivity.this)) {
                showUsagePermissionDialog();
            }
        } else if (!AppUtils.hasUsageStatsPermission(AppsForLockActivity.this)) {
            showUsagePermissionDialog();
        }
    }

    /**
     * The settings screen opens with this package preselected, and its result returns under
     * REQUEST_CODE_OVERLAY to handleOverlayResult. Any exception from startActivityForResult, such
     * as no activity handling the intent, is dropped and nothing opens.
     */
    private void showOverlayPermissionDialog() {
        DialogHelper.showSystemPermissionDialog(
                AppsForLockActivity.this,
                getString(R.string.enable_draw_overlay_permission),
                getString(R.string.enable),
                getString(R.string.no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConstants.IS_INTERNAL_NAVIGATION = true;
                        try {
                            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(i, AppConstants.REQUEST_CODE_OVERLAY);
                        } catch (Exception ignored) {}
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining turns app lock off and rebuilds the adapter from installedApps
                        // so the list is redrawn.
                        appPref.setValue("IS_ENABLE_APP_LOCK", false);
                        setupAdapter();
                    }
                });
    }

    /**
     * The usage access screen opens only on Lollipop and above, and its result returns under
     * REQUEST_CODE_USAGE_ACCESS to handleUsageResult. Declining behaves as in the overlay dialog.
     */
    private void showUsagePermissionDialog() {
        DialogHelper.showSystemPermissionDialog(
                AppsForLockActivity.this,
                getString(R.string.enable_usage_state),
                getString(R.string.enable),
                getString(R.string.no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConstants.IS_INTERNAL_NAVIGATION = true;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                final Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                startActivityForResult(i, AppConstants.REQUEST_CODE_USAGE_ACCESS);
                            }
                        } catch (Exception ignored) {}
                    }
                },
                view -> {
                    appPref.setValue("IS_ENABLE_APP_LOCK", false);
                    setupAdapter();
                });

    }

    // Copies the face detection models from raw resources into storage if missing
    @SuppressLint("StaticFieldLeak")
    private class LoadFaceModelsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // mkdirs also creates any missing parent directories.
            File faceImageDirectory = new File(DirectoryUtils.getLockImageDirectory(AppsForLockActivity.this));
            if (!faceImageDirectory.exists()) {
                faceImageDirectory.mkdirs();
            }
            File shapePredictorFile = new File(DirectoryUtils.getLockDataLandMarks(AppsForLockActivity.this));
            // Each model is copied from raw resources only when its target file is absent, so
            // later runs finish without copying.
            if (!shapePredictorFile.exists()) {
                FileUtils.copyRawResource(AppsForLockActivity.this, R.raw.shape_predictor_5_face_landmarks, DirectoryUtils.getLockDataLandMarks(AppsForLockActivity.this));
            }
            File faceRecognitionModelFile = new File(DirectoryUtils.getFaceDetails(AppsForLockActivity.this));
            if (!faceRecognitionModelFile.exists()) {
                FileUtils.copyRawResource(AppsForLockActivity.this, R.raw.dlib_face_recognition_resnet_model_v1, DirectoryUtils.getFaceDetails(AppsForLockActivity.this));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            aviLoading.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The loader is hidden only while the activity is still alive, since the task can
            // outlive it.
            if (!isFinishing() && aviLoading != null) aviLoading.hide();
        }
    }

    /**
     * Reloads the app list off the main thread. If usage access, the overlay and phone-state
     * permissions are present, it keeps this app's own package stored as selected and may start
     * FaceDetectionService. Without them it deletes every stored row, so losing a permission
     * erases all saved selections. It then reads the stored rows back into selectedApps for
     * onPostExecute to merge.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            installedApps = AppsForLockActivity.loadLaunchableApps(AppsForLockActivity.this);
            if (AppUtils.hasUsageStatsPermission(AppsForLockActivity.this) && overlayGranted && PermissionUtils.hasPermission(AppsForLockActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                for (int i = 0; i < installedApps.size(); i++) {
                    // This app itself is always locked
                    if (installedApps.get(i).getPackageName().equals(getApplicationContext().getPackageName())) {
                        installedApps.get(i).setIsSelected(1);
                        selectedAppDatabase.getAppDao().saveApp(installedApps.get(i));
                        // The face status becomes 1 when face lock is on or either face image is
                        // missing. It becomes 0 only when face lock is off and both images exist.
                        // The else-if is the exact negation, so one of the two updates always
                        // runs. For example, face lock off with only faceOne.jpg present gives 1.
                        if (appPref.getValue("IS_ENABLE_FACE", false) || !new File(faceOnePath).exists() || !new File(faceTwoPath).exists()) {
                            selectedAppDatabase.getAppDao().updateFaceStatus(installedApps.get(i).getPackageName(), 1);
                        } else if (!appPref.getValue("IS_ENABLE_FACE", false) && new File(faceOnePath).exists() && new File(faceTwoPath).exists()) {
                            selectedAppDatabase.getAppDao().updateFaceStatus(installedApps.get(i).getPackageName(), 0);
                        }
                        // The service is started only with a password set, app lock enabled and
                        // the service not already running.
                        if (!appPref.getValue("LOCK_PASSWORD","").equals("") && !AppUtils.isServiceRunning(AppsForLockActivity.this, FaceDetectionService.class) && appPref.getValue("IS_ENABLE_APP_LOCK", false)) {
                            AppConstants.IS_INTERNAL_NAVIGATION = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Intent serviceIntent = new Intent(AppsForLockActivity.this, FaceDetectionService.class);
                                startForegroundService(serviceIntent);
                            } else {
                                startService(new Intent(AppsForLockActivity.this, FaceDetectionService.class));
                            }
                        }
                    }
                }
            } else {
                selectedAppDatabase.getAppDao().deleteAll();
            }
            selectedApps = selectedAppDatabase.getAppDao().getAllApps();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. The adapter keeps showing its own
            // sorted list meanwhile, since that list is separate from installedApps.
            installedApps.clear();
            selectedApps.clear();
            aviLoading.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isFinishing()) {
                if (aviLoading != null) {
                    aviLoading.hide();
                }
                // Merging runs on the main thread after selectedApps was read, then a fresh
                // adapter replaces the old one.
                mergeSelectedState();
                setupAdapter();
            }
        }
    }

    /**
     * Sorting by name first and then by selection puts selected apps first, each group in name
     * order, because Collections.sort is stable. For example, with B and C selected and A not,
     * sorting by name gives A, B, C, and sorting by selection then gives B, C, A.
     */
    public void setupAdapter() {
        if (rvAppList != null) {
            rvAppList.setEmptyView(llEmptyViewMain);
            rvAppList.setEmptyText(getString(R.string.no_app), false);
        }
        adapter = new AppListAdapter(AppsForLockActivity.this, sortBySelected(sortByName(installedApps))) {

            @Override
            public void onAppLockChanged(boolean isChecked, int position, String pkg) {
                // Recorded before the toggle so a permission result arriving later can finish it.
                AppsForLockActivity.this.pendingPosition = position;
                toggleAppLock(isChecked, position, pkg);
            }

            @Override
            public void onFaceLockChanged(boolean isChecked, int position, String pkg) {
                AppsForLockActivity.this.pendingPosition = position;
                toggleFaceLock(isChecked,position,pkg);
            }

            @Override
            public void onNotificationLockChanged(boolean isChecked, int position, String pkg) {
                // Without the three lock permissions the flag is reset and the list redrawn, so
                // the switch springs back. The size check guards against a stale position.
                if (!AppUtils.hasUsageStatsPermission(AppsForLockActivity.this) || !overlayGranted || !PermissionUtils.hasPermission(AppsForLockActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    if (adapter.getApps().size() > position)
                        adapter.getApps().get(position).setIsNotification(0);
                    adapter.notifyDataSetChanged();
                } else if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
                    // Notification access not granted yet: undo the toggle and ask for it
                    if (position >= 0 && position < adapter.getApps().size()) {
                        adapter.getApps().get(position).setIsNotification(0);
                    }
                    adapter.notifyDataSetChanged();

                    DialogHelper.showNotificationAccessDialog(
                    AppsForLockActivity.this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppConstants.IS_INTERNAL_NAVIGATION = true;
                            try {
                                // The action string equals
                                // Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS. Request code 38
                                // is matched in onActivityResult, which starts
                                // NotificationLockService once access is granted.
                                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 38);
                            } catch (Exception ignored) {}
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppConstants.IS_INTERNAL_NAVIGATION = true;
                        }
                    });
                } else if (isChecked) {
                    // Turning notification lock on also selects the app for app lock and saves the
                    // whole row.
                    AnalyticsLogger.logNotificationLockEvent("true",AppsForLockActivity.class.getSimpleName());
                    adapter.getApps().get(position).setIsNotification(1);
                    adapter.getApps().get(position).setIsSelected(1);
                    selectedAppDatabase.getAppDao().saveApp(adapter.getApps().get(position));
                } else {
                    // Turning it off clears only the notification flag, so the app stays selected.
                    adapter.getApps().get(position).setIsNotification(0);
                    selectedAppDatabase.getAppDao().updateNotificationId(adapter.getApps().get(position).getPackageName(), 0);
                }
            }

            @Override
            public void onAppNameClick(int position, AppCompatTextView tvAppSelect) {
                AppsForLockActivity.this.pendingPosition = position;
                // With no password yet, setup comes first. With all permissions, the name text is
                // disabled before the advance lock screen opens, so further taps do nothing while
                // it stays disabled. Tapping this app's own package opens nothing.
                if (appPref.getValue("LOCK_PASSWORD","").equals("")) {
                    requestLockSetup();
                } else {
                    if (AppUtils.hasUsageStatsPermission(AppsForLockActivity.this) && overlayGranted && PermissionUtils.hasPermission(AppsForLockActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                        tvAppSelect.setEnabled(false);
                        if (!adapter.getApps().isEmpty()) {
                            if (!adapter.getApps().get(position).getPackageName().equals(getPackageName())) {
                                startActivity(new Intent(AppsForLockActivity.this, AppAdvanceLockActivity.class).putExtra(AppConstants.APP_NAME_KEY, adapter.getApps().get(position).getPackageName()));
                            }
                        }
                    } else {
                        requestLockSetup();
                    }
                }
            }
        };
        // The list may be unbound, in which case the adapter is built but not attached.
        if (rvAppList != null) {
            rvAppList.setAdapter(adapter);
        }
    }

    /**
     * appPref, selectedAppDatabase and both face paths are set here, and every later step reads
     * them, so this must run before refreshState. Face lock is switched off whenever the camera
     * permission is missing. FaceDetectionService is stopped when usage access is missing or, on M
     * and above, the overlay permission is missing. It is started when both exist, app lock is
     * enabled, a password is set and READ_PHONE_STATE is granted. Only the M-and-above path also
     * clears IS_STOP.
     */
    private void initViews() {
        AdManager.loadInterstitial(this);
        AdManager.loadBanner(this, rlAds);
        tvToolbarTitle.setText(getString(R.string.apps_for_lock));
        appPref = AppPref.getInstance(this);
        selectedAppDatabase = SelectedAppDatabase.getInstance(this);

        rvAppList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        faceOnePath = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceOne.jpg";
        faceTwoPath = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceTwo.jpg";
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            appPref.setValue("IS_ENABLE_FACE", false);
        }
        if (AppUtils.hasUsageStatsPermission(AppsForLockActivity.this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(AppsForLockActivity.this)) {
                    if (appPref.getValue("IS_ENABLE_APP_LOCK", false) && !appPref.getValue("LOCK_PASSWORD","").equals("") && PermissionUtils.hasPermission(AppsForLockActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                        appPref.setValue("IS_STOP", false);
                        startFaceService();
                    }
                } else {
                    Intent serviceIntent = new Intent(this, FaceDetectionService.class);
                    stopService(serviceIntent);
                }
            } else {
                if (appPref.getValue("IS_ENABLE_APP_LOCK", false) && !appPref.getValue("LOCK_PASSWORD","").equals("") && PermissionUtils.hasPermission(AppsForLockActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    startFaceService();
                }
            }
        } else {
            Intent serviceIntent = new Intent(this, FaceDetectionService.class);
            stopService(serviceIntent);
        }
    }

    /**
     * Returns one model per activity that answers MAIN with the LAUNCHER category, so a package
     * with two launcher activities appears twice. Labels and package names are trimmed, and every
     * flag starts at 0 with an empty personal lock. Stored choices are applied later by
     * mergeSelectedState.
     */
    public static List<InstalledAppModel> loadLaunchableApps(Context context) {
        List<InstalledAppModel> dataList = new ArrayList<>();
        Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
        launcherIntent.addCategory("android.intent.category.LAUNCHER");
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(launcherIntent, 0)) {
            InstalledAppModel model = new InstalledAppModel();
            model.setAppName(resolveInfo.loadLabel(context.getPackageManager()).toString().trim());
            model.setPackageName(resolveInfo.activityInfo.packageName.trim());
            model.setIsSelected(0);
            model.setIsFace(0);
            model.setIsNotification(0);
            model.setIsAdvance(0);
            model.setIsPersonal(0);
            model.setPersonalLock("");
            dataList.add(model);
        }
        return dataList;
    }

    /**
     * Returns a new list holding the same model objects, so flag changes on sorted rows also reach
     * the input list. String.compareTo is case-sensitive, so for example Zoom sorts before alarm.
     */
    public List<InstalledAppModel> sortByName(List<InstalledAppModel> lsList) {
        List<InstalledAppModel> list = new ArrayList<>();
        list.addAll(lsList);
        Collections.sort(list, new Comparator<InstalledAppModel>() {
            public int compare(InstalledAppModel o1, InstalledAppModel o2) {
                return o1.getAppName().compareTo(o2.getAppName());
            }
        });
        return list;
    }

    /**
     * Descending on isSelected, so rows with 1 come before rows with 0. Collections.sort is
     * stable, which keeps the incoming order inside each group. Like sortByName, it copies the
     * list but not the models.
     */
    public List<InstalledAppModel> sortBySelected(List<InstalledAppModel> lsList) {
        List<InstalledAppModel> list = new ArrayList<>();
        list.addAll(lsList);
        Collections.sort(list, new Comparator<InstalledAppModel>() {
            public int compare(InstalledAppModel o1, InstalledAppModel o2) {
                return o2.getIsSelected().compareTo(o1.getIsSelected());
            }
        });
        return list;
    }

    /**
     * overlayGranted is set before anything else reads it. The full list load happens in onResume,
     * which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkOverlayPermission();
        initViews();
        setupRefresh();
    }

    /**
     * ButterKnife routes clicks on ivBack here, and the id check lets other views share the
     * handler.
     */
    @OnClick({R.id.ivBack})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked separately. Android calls this before onResume, so the
        // refreshState that follows reloads the list with whatever these handlers saved.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.REQUEST_CODE_OVERLAY) {
            handleOverlayResult();
        }
        if (requestCode == AppConstants.REQUEST_CODE_USAGE_ACCESS) {
            handleUsageResult();
        }
        // NotificationLockService is started only when notification access is now granted and app
        // lock is enabled.
        if (requestCode == 38 && NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(getApplicationContext().getPackageName())) {
            if (appPref.getValue("IS_ENABLE_APP_LOCK",false)) {
                startService(new Intent(this, NotificationLockService.class));
                AnalyticsLogger.logEvent("service","start");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A refused READ_PHONE_STATE shows a rationale. A granted one continues with the overlay
        // dialog and then usage access, in the same order as requestLockSetup. For the camera,
        // only a refusal is handled; a grant leaves the face toggle for the user to repeat.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.REQUEST_CODE_PHONE_STATE) {
            if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                showPermissionRationale(
                        AppConstants.REQUEST_CODE_PHONE_STATE,
                        getString(R.string.read_phone_state_msg), "", false);
            } else {
                AppConstants.IS_INTERNAL_NAVIGATION = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(AppsForLockActivity.this)) {
                        showOverlayPermissionDialog();
                    } else if (!AppUtils.hasUsageStatsPermission(AppsForLockActivity.this)) {
                        showUsagePermissionDialog();
                    }
                } else if (!AppUtils.hasUsageStatsPermission(AppsForLockActivity.this)) {
                    showUsagePermissionDialog();
                }
            }
        }
        if (requestCode == AppConstants.REQUEST_CODE_CAMERA && !PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            showPermissionRationale(
                    AppConstants.REQUEST_CODE_CAMERA,
                    getString(R.string.camera_access_msg), "", false);
        }
    }

    @Override
    public void onBackPressed() {
        // The navigation flag is set and the interstitial shown after the default back handling
        // has started finishing the activity.
        super.onBackPressed();
        AppConstants.IS_INTERNAL_NAVIGATION = true;
        AdManager.showInterstitial(this);
    }

    @Override
    public void onComplete() {
        AdManager.loadInterstitial(this);
        AdManager.loadBanner(this, rlAds);
    }

    @Override
    protected void onResume() {
        // Reloads everything on each return, including from the settings screens and the advance
        // lock screen, so changes stored elsewhere appear in the list.
        super.onResume();
        refreshState();
    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }
}
