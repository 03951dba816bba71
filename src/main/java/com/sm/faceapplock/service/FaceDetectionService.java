/*
 * Runs as a sticky foreground service. Every half second it checks which app is in the foreground,
 * and if that app is in the locked-app database it draws a full-screen overlay window over it. The
 * overlay unlocks by front-camera face matching or by a pattern or four-digit PIN, and may then
 * ask for a second factor: fingerprint, a spoken word or three picked items. The poller, the
 * camera analyzer, the click handlers and the receivers coordinate through shared fields such as
 * lockActive, overlayView and currentPackage, the static AppConstants flags and the LAST_PACKAGE
 * preference. onStartCommand must run before any lock is shown, because it creates windowManager,
 * layoutParams, the interpreter and the polling handler.
 */
package com.sm.faceapplock.service;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.fingerprint.FingerprintManager;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleService;

import com.bumptech.glide.Glide;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.brabefen.patternlockview.PatternLockView;
import com.sm.faceapplock.R;
import com.sm.faceapplock.activities.BaseActivity;
import com.sm.faceapplock.activities.MainActivity;
import com.sm.faceapplock.activities.SecurityQuestionsActivity;
import com.sm.faceapplock.activities.SplashActivity;
import com.sm.faceapplock.adapter.DoubleLockAdapter;
import com.sm.faceapplock.application.BaseApplication;
import com.sm.faceapplock.datalayers.model.ItemModel;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.roomdatabase.InstalledAppModel;
import com.sm.faceapplock.roomdatabase.SelectedAppDatabase;
import com.sm.faceapplock.utils.view.CustomRecyclerView;

import app.base.ProgressListener;
import app.model.ClassificationResult;
import app.ads.AnalyticsLogger;
import app.ads.AppConstants;
import app.ads.AppUtils;
import app.ads.FingerprintAuthCallback;
import app.ads.PermissionUtils;
import com.caldalix.dlib.DirectoryUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.tensorflow.lite.Interpreter;

/**
 * Implements the click listener for every keypad view and ProgressListener for item taps coming
 * from DoubleLockAdapter, so the overlay's controls all call back into this one instance and share
 * its fields.
 */
public class FaceDetectionService extends LifecycleService implements View.OnClickListener, ProgressListener {
    /**
     * Receives ON_CREATE, ON_START and ON_DESTROY from onCreate, onStart and onDestroy; bindCamera
     * passes the service itself as the LifecycleOwner when binding the camera.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * True from startLockFor until the overlay is dismissed; the poller only starts a new lock
     * while this is false. The forgot-password button also sets it true, which keeps the poller
     * from locking again until the home screen or system UI comes to the front and resets it.
     */
    boolean lockActive = false;

    /**
     * Read from the IS_DOUBLE_SECURITY preference at each startLockFor; when true, a correct face,
     * PIN or pattern leads to handleDoubleSecurity instead of dismissing the overlay.
     */
    boolean doubleSecurityEnabled;

    /**
     * 0 selects the pattern view and 1 the PIN keypad in setAlternateMode. It comes from the
     * ALTERNATE_LOCK preference, or from the app's personal lock in prepareLock.
     */
    int alternateLockType;
    /**
     * Taken from the locked app's getIsAdvance; when it is 1, a face match does not unlock but
     * switches to the pattern or PIN step, so both are needed.
     */
    int lockMode;
    /**
     * Set only when the fourth digit is entered, or shortened by a backspace from four digits;
     * verifyPin compares this value, not inputText.
     */
    String pinInput = "";
    String inputText = "";
    /**
     * Number of digits entered so far, 0 to 4; appendDigit and deleteDigit switch on it to pick
     * which dot to fill or clear.
     */
    int inputIndex = 0;
    public ViewGroup overlayView;
    LinearLayout itemLockLayout;
    WindowManager windowManager;
    String lockPassword;
    /**
     * currentPackage holds the last non-empty foreground package other than "android"; homePackage
     * is the launcher package, resolved again on every poll.
     */
    String currentPackage, homePackage;
    /**
     * Concatenated numbers of the items picked in the item lock, compared with DOUBLE_PWD once
     * three are picked.
     */
    String doubleSecurityInput = "";
    int doubleSecurityCount = 0;
    int faceFailCount;
    /**
     * True after the user switches from the camera to the pattern or PIN; a face match then only
     * stops the camera instead of unlocking.
     */
    boolean cameraToggled = false;
    private BroadcastReceiver bootReceiver = new LockReceiverForBoot();
    private ArrayList<ItemModel> itemModels = new ArrayList<>();
    FaceDetector faceDetector;
    /**
     * Scratch ARGB buffer filled from the 112 by 112 face bitmap; it is allocated again on each
     * recognizeFace call.
     */
    int[] pixels;
    /**
     * Name of the face embedding model file.
     */
    String modelFileName = "mobile_face_net.tflite";
    /**
     * Count of consecutive frames whose closest stored face is under matchThreshold. Any
     * non-matching frame and every stopCamera call reset it to 0.
     */
    private int matchStreak = 0;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    ProcessCameraProvider cameraProvider;
    CameraSelector cameraSelector;
    // One thread analyses the frames of every binding.
    private final Executor analysisExecutor = Executors.newSingleThreadExecutor();
    /**
     * Created once and registered again on every onStartCommand; it dismisses the overlay when a
     * broadcast reports success.
     */
    private FaceSuccessReceiver faceSuccessReceiver;
    private boolean faceSuccess;
    /**
     * Gates recognizeFace inside the analyzer. startLockFor sets it true; it is cleared when the
     * overlay is closed by the back key or by the poller seeing the home screen, so late frames
     * cannot act on a closed lock.
     */
    private boolean faceScanEnabled = true;
    private Runnable pollingTask = new Runnable() {
        // One poll: find the foreground app, tear down the lock if the user has gone home, then
        // lock the foreground app if it is in the database and has not just been unlocked. It
        // reposts itself every 500 ms on the handler's thread, whatever the outcome.
        @Override
        public void run() {
            // The full locked-app list is read from the Room database on each tick, so changes to
            // the list apply within one poll.
            List<InstalledAppModel> apps = SelectedAppDatabase.getInstance(FaceDetectionService.this).getAppDao().getAllApps();
            // Without usage-stats access the foreground app cannot be found, so the tick does
            // nothing but reschedule.
            if (AppUtils.hasUsageStatsPermission(FaceDetectionService.this)) {
                String packageName = getForegroundPackage();
                // The "android" package and empty results keep the previous currentPackage, so
                // brief system frames do not count as a change of app.
                if (!TextUtils.isEmpty(packageName) && !packageName.equals("android")) {
                    currentPackage = packageName;
                }
                // Resolves the default home activity each tick; if none resolves, homePackage
                // becomes "" and the home check below is skipped for this tick.
                PackageManager localPackageManager = getBaseContext().getPackageManager();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                if (localPackageManager != null) {
                    try {
                        ResolveInfo resolveInfo = localPackageManager.resolveActivity(startMain, PackageManager.MATCH_DEFAULT_ONLY);
                        homePackage = Objects.requireNonNull(resolveInfo).activityInfo.packageName;
                    } catch (Exception ignored) {
                        homePackage = "";
                    }
                }
                // The home screen or system UI in front ends any lock. If an overlay is showing,
                // it is removed and SKIP_LOCK is set. On the next tick at home lockActive is
                // false, so the else branch clears SKIP_LOCK and IN_APP_LOCK_SHOWN again. The
                // suppression therefore lasts about one poll.
                if (!TextUtils.isEmpty(currentPackage) && !TextUtils.isEmpty(homePackage) &&
                        (currentPackage.equals(homePackage) ||
                                currentPackage.equals("com.android.systemui"))) {
                    if (lockActive) {
                        if (overlayView != null) {
                            stopCamera();
                            faceScanEnabled = false;
                            lockActive = false;
                            faceFailCount = 0;
                            AppConstants.IN_APP_LOCK_SHOWN = false;
                            AppConstants.SKIP_LOCK = true;
                            windowManager.removeView(overlayView);
                            overlayView = null;
                        } else {
                            lockActive = false;
                        }
                    } else {
                        AppConstants.SKIP_LOCK = false;
                        AppConstants.IN_APP_LOCK_SHOWN = false;
                    }
                }
                boolean isFound = false;
                // LAST_PACKAGE holds the package last unlocked, and no lock is shown while that
                // package stays in front. Example: unlock app A, so LAST_PACKAGE is A. Switching
                // to an unlocked app B finds no match and clears LAST_PACKAGE, and going back to A
                // then locks it again.
                if (!TextUtils.isEmpty(currentPackage) && !currentPackage.equals(AppPref.getInstance(FaceDetectionService.this).getValue("LAST_PACKAGE", ""))) {
                    for (InstalledAppModel app : apps) {
                        if (currentPackage.equals(app.getPackageName())) {
                            // This app locks itself only while its splash or main activity is
                            // visible, or while it is in the foreground or just launched. The face
                            // step is turned on for it only when IS_ENABLE_APP_LOCK is set; this
                            // changes the in-memory model, not the database row.
                            if (currentPackage.equals(getApplicationContext().getPackageName())) {
                                if (!BaseActivity.visibleActivityNames.isEmpty() && (BaseActivity.visibleActivityNames.toString().contains(SplashActivity.class.getName()) || BaseActivity.visibleActivityNames.toString().contains(MainActivity.class.getName()) || BaseApplication.isForeground || AppConstants.APP_LAUNCHED)) {
                                    if (!AppPref.getInstance(FaceDetectionService.this).getValue("IS_ENABLE_APP_LOCK", false)) {
                                        app.setIsFace(0);
                                    } else {
                                        app.setIsFace(1);
                                    }
                                    if (!AppConstants.SKIP_LOCK && !AppConstants.IN_APP_LOCK_SHOWN)
                                        if (!currentPackage.equals("com.google.android.gms.ads"))
                                            if (!lockActive) {
                                                startLockFor(app);
                                                isFound = true;
                                            }

                                }
                            } else {
                                // Other locked apps are locked only while IS_ENABLE_APP_LOCK is on
                                // and SKIP_LOCK is off. The ads package is excluded in both
                                // branches.
                                if (AppPref.getInstance(FaceDetectionService.this).getValue("IS_ENABLE_APP_LOCK", false) && !currentPackage.equals("com.google.android.gms.ads") && !AppConstants.SKIP_LOCK)
                                    if (!lockActive) {
                                        startLockFor(app);
                                        isFound = true;
                                    }
                            }

                        }
                    }
                    // isFound is true only when a lock was actually started this tick. Otherwise
                    // the unlock memory is cleared, so the next visit to a locked app asks again.
                    if (!isFound) {
                        AppPref.getInstance(FaceDetectionService.this).setValue("LAST_PACKAGE", "");
                    }
                }
            }
            // The period is 500 ms. pollingTask is reposted even when permission is missing, so
            // granting usage access later takes effect without restarting the service.
            handler.postDelayed(this, 500);
        }
    };
    /**
     * Tracks phone calls through the shared stop-lock preference. All states are ignored without
     * READ_PHONE_STATE, and intents without a call state, such as the boot action also in its
     * filter, match none of the branches.
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                    AppPref.getInstance(FaceDetectionService.this).setValue(context.getString(R.string.shared_is_stop_lock_screen), true);
                }
                // An incoming call removes any overlay and goes to the home screen, so the lock
                // does not cover the call UI. The stop-lock flag stays set until the call goes
                // idle.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    AppPref.getInstance(FaceDetectionService.this).setValue(context.getString(R.string.shared_is_stop_lock_screen), true);
                    if (overlayView != null) {
                        lockActive = false;
                        stopCamera();
                        windowManager.removeView(overlayView);
                        faceFailCount = 0;
                        overlayView = null;
                        goHome();
                        AnalyticsLogger.logEvent("call", "incoming");
                    }
                }
                // Back to idle clears the stop-lock flag and lockActive, so the poller may lock
                // the foreground app again on its next tick.
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    AppPref.getInstance(FaceDetectionService.this).setValue(context.getString(R.string.shared_is_stop_lock_screen), false);
                    AnalyticsLogger.logEvent("call", "idle");
                    lockActive = false;
                    if (AppPref.getInstance(FaceDetectionService.this).getValue("IS_ENABLE_APP_LOCK", false)) {
                        AppPref.getInstance(FaceDetectionService.this).setValue("IS_IDEAL", true);
                        // IS_IDEAL was set true just above, so the two branches together fire
                        // whenever IS_RINGING is true and IS_UNLOCKED is false, whatever
                        // IS_OFFHOOK holds. Both clear all four call flags.
                        if (AppPref.getInstance(FaceDetectionService.this).getValue("IS_RINGING", false) && AppPref.getInstance(FaceDetectionService.this).getValue("IS_OFFHOOK", false) && AppPref.getInstance(FaceDetectionService.this).getValue("IS_IDEAL", false) && !AppPref.getInstance(FaceDetectionService.this).getValue("IS_UNLOCKED", false)) {
                            AppPref.getInstance(FaceDetectionService.this).setValue("IS_RINGING", false);
                            AppPref.getInstance(FaceDetectionService.this).setValue("IS_OFFHOOK", false);
                            AppPref.getInstance(FaceDetectionService.this).setValue("IS_IDEAL", false);
                            AppPref.getInstance(FaceDetectionService.this).setValue("IS_UNLOCKED", false);

                        } else if (AppPref.getInstance(FaceDetectionService.this).getValue("IS_RINGING", false) && !AppPref.getInstance(FaceDetectionService.this).getValue("IS_OFFHOOK", false) && AppPref.getInstance(FaceDetectionService.this).getValue("IS_IDEAL", false) && !AppPref.getInstance(FaceDetectionService.this).getValue("IS_UNLOCKED", false)) {
                            AppPref.getInstance(FaceDetectionService.this).setValue("IS_RINGING", false);
                            AppPref.getInstance(FaceDetectionService.this).setValue("IS_OFFHOOK", false);
                            AppPref.getInstance(FaceDetectionService.this).setValue("IS_IDEAL", false);
                            AppPref.getInstance(FaceDetectionService.this).setValue("IS_UNLOCKED", false);
                        }
                    }
                }
            }
        }
    };

    /**
     * Decides between the camera scanner and the pattern or PIN, loads the wallpaper and wires the
     * keypad. It must run after bindViews, because every view it touches belongs to the overlay
     * just inflated by showOverlayView.
     */
    private void setupLockScreen(int isFaceEnable) {
        PackageManager packageManager = getPackageManager();
        String cameraPackage = "";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Finds the package that handles image capture; if none resolves, cameraPackage stays
            // "" and the face step is skipped below.
            cameraPackage = cameraIntent.resolveActivity(packageManager).getPackageName();
        } catch (Exception ignored) {
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The face step needs all of these: camera permission, the app's face flag equal to 1,
            // the IS_ENABLE_FACE preference, a capture app that resolves, and a foreground app
            // that is not that capture app. If any fails, the pattern or PIN layout is shown
            // instead.
            if (isFaceEnable == 1 && AppPref.getInstance(FaceDetectionService.this).getValue("IS_ENABLE_FACE", false) && !TextUtils.isEmpty(cameraPackage) && !currentPackage.equals(cameraPackage)) {
                try {
                    setupScannerAnimation();
                    initFaceDetectorSetup();
                    // In mode 1 the face is only a first step before the pattern or PIN, so the
                    // button for switching between them is hidden.
                    if (lockMode == 1)
                        changeLockButton.setVisibility(View.GONE);
                    checkFaceFilesExist();
                } catch (Exception e) {
                    AnalyticsLogger.logEvent("msg", ":" + e.getMessage());
                    cameraLayout.setVisibility(View.GONE);
                    alternateLayout.setVisibility(View.VISIBLE);
                    changeLockButton.setVisibility(View.GONE);
                }
            } else {
                cameraLayout.setVisibility(View.GONE);
                alternateLayout.setVisibility(View.VISIBLE);
                changeLockButton.setVisibility(View.GONE);
            }
        } else {
            cameraLayout.setVisibility(View.GONE);
            alternateLayout.setVisibility(View.VISIBLE);
            changeLockButton.setVisibility(View.GONE);
        }
        Handler uiThreadHandler = new Handler();
        alternateLockType = AppPref.getInstance(FaceDetectionService.this).getValue("ALTERNATE_LOCK", 0);
        String wallpaper = AppPref.getInstance(FaceDetectionService.this).getValue("WALLPAPER", "");
        lockPassword = AppPref.getInstance(FaceDetectionService.this).getValue("LOCK_PASSWORD", "");
        // An empty wallpaper uses the bundled image, an android.resource string is loaded as a
        // Uri, and anything else is passed to Glide as a plain string.
        if (wallpaper.equals("")) {
            Glide.with(this).load(R.drawable.img_one).into(backgroundImage);
        } else if (wallpaper.startsWith("android.resource://")) {
            Glide.with(this).load(Uri.parse(wallpaper)).into(backgroundImage);
        } else {

            Glide.with(this).load(wallpaper).into(backgroundImage);

        }
        digitOne.setOnClickListener(this);
        digitTwo.setOnClickListener(this);
        digitThree.setOnClickListener(this);
        digitFour.setOnClickListener(this);
        digitFive.setOnClickListener(this);
        digitSix.setOnClickListener(this);
        digitSeven.setOnClickListener(this);
        digitEight.setOnClickListener(this);
        digitNine.setOnClickListener(this);
        digitZero.setOnClickListener(this);
        backSpaceButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        changeLockButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Starts the launcher in a new task, which the service context requires; the poller then sees
     * the home package on its next tick.
     */
    private void goHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Removes the last digit and clears its dot. From four digits it also shortens pinInput, so
     * pressing OK then compares three digits. With nothing entered it only resets inputText.
     */
    private void deleteDigit() {
        switch (inputIndex) {
            case 1:
                inputIndex -= 1;
                inputText = inputText.substring(0, inputText.length() - 1);
                pinDotOne.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;

            case 2:
                inputIndex -= 1;
                inputText = inputText.substring(0, inputText.length() - 1);
                pinDotTwo.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;

            case 3:
                inputIndex -= 1;
                inputText = inputText.substring(0, inputText.length() - 1);
                pinDotThree.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;

            case 4:
                inputIndex -= 1;
                pinInput = inputText = inputText.substring(0, inputText.length() - 1);
                pinDotFour.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;

            case 0:
                inputText = "";
                break;
        }
    }

    /**
     * Setup facial recognition
     */
    private void initFaceDetectorSetup() {
        // Only calls initFaceDetector, which also starts the camera, so each call makes a new
        // detector and binds the camera again.
        initFaceDetector();
    }

    /**
     * Reads the saved faces from the "HashMap" preferences file; when nothing is stored, the
     * default "{}" gives an empty map. Gson turns each tag into nested lists of Double, and the
     * first inner list is copied into a float[1][embeddingSize] because findClosestFaces casts
     * tags to float[][]. A stored vector longer than 192 values would overflow the array; a
     * shorter one leaves zeros at the end.
     */
    private HashMap<String, ClassificationResult> loadRegisteredFaces() {
        SharedPreferences myPrefs = getSharedPreferences("HashMap", MODE_PRIVATE);
        String json = myPrefs.getString("map", (new Gson()).toJson(new HashMap<String, ClassificationResult>()));
        Type type = new TypeToken<HashMap<String, ClassificationResult>>() {
        }.getType();
        HashMap<String, ClassificationResult> registered =
                new Gson().fromJson(json, type);

        for (Map.Entry<String, ClassificationResult> entry : registered.entrySet()) {
            float[][] embg = new float[1][embeddingSize];

            ArrayList<Double> tag = (ArrayList<Double>) ((ArrayList<?>) entry.getValue().getTag()).get(0);

            for (int i = 0; i < tag.size(); i++) {
                embg[0][i] = (float) (double) tag.get(i);
            }

            entry.getValue().setTag(embg);

        }

        return registered;
    }

    /**
     * The boot action shares this filter, but such intents carry no call state, so the receiver
     * ignores them.
     */
    private void registerPhoneStateReceiver() {
        IntentFilter phoneStateIntentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneStateIntentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        registerReceiver(phoneStateReceiver, phoneStateIntentFilter);
    }

    /**
     * Uses the same receiver instance across restarts. On Android 13 and later it is registered as
     * not exported, so only broadcasts from this app reach it, and a registration failure is
     * rethrown as an unchecked exception.
     */
    private void registerFaceSuccessReceiver() {
        if (faceSuccessReceiver == null)
            faceSuccessReceiver = new FaceSuccessReceiver();
        IntentFilter lockScreenIntent = new IntentFilter();
        lockScreenIntent.addAction(AppConstants.LOCK_SCREEN_ACTION_KEY);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(faceSuccessReceiver, lockScreenIntent, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(faceSuccessReceiver, lockScreenIntent);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Dynamically registered on each onStartCommand, so bootReceiver only hears its action while
     * this service is running.
     */
    private void registerBootReceiver() {
        IntentFilter bootIntentFilter = new IntentFilter();
        bootIntentFilter.addAction("android4.intent.action.BOOT_COMPLETED");
        registerReceiver(bootReceiver, bootIntentFilter);
    }

    /**
     * Common dismissal path. Saving LAST_PACKAGE first keeps the poller from locking the same app
     * again while it stays in front. The camera is unbound before the window goes, and the null
     * check lets this run again after the overlay has already been removed.
     */
    private void unlockScreen() {
        AppPref.getInstance(FaceDetectionService.this).setValue("LAST_PACKAGE", currentPackage);
        //distroy view facerecognition
        stopCamera();
        lockActive = false;
        if (overlayView != null)
            windowManager.removeView(overlayView);
        overlayView = null;
    }

    /**
     * On API 22 and later, queries daily usage stats for the last 1,000,000 ms (about 16.7
     * minutes) and returns the package with the latest lastTimeUsed. A TreeMap keyed by that time
     * keeps the latest entry last; equal times overwrite, so the later list entry wins. It returns
     * null when there are no stats. Older versions ask for the top running task instead.
     */
    private String getForegroundPackage() {
        String packName = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) this.getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> appList = null;
            if (usm != null) {
                appList = usm.queryUsageStats(
                        UsageStatsManager.INTERVAL_DAILY,
                        time - 1000 * 1000,
                        time);
            }
            if (appList != null && !appList.isEmpty()) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(),
                            usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    packName = Objects.requireNonNull(mySortedMap.get(mySortedMap.lastKey())).getPackageName();
                }
            }
        } else {
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                packName = taskInfo.get(0).topActivity.getPackageName();
            }
        }

        return packName;
    }


    /**
     * Waits for layout so the mask has a real position and height, then removes the listener so
     * this runs once. It sweeps the scanner bar from the mask's top to its bottom and back, 3 s
     * each way, with no end. Example: mask y 200 and height 400 move the bar between 200 and 600.
     */
    private void setupScannerAnimation() {
        maskImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // remove layout obsever to get desired result
                        maskImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        float end = maskImage.getY() + maskImage.getHeight(); // getting view's end position
                        scannerAnimator = ObjectAnimator.ofFloat(scannerBar,
                                "translationY", maskImage.getY(), end);
                        scannerAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        scannerAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        scannerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        scannerAnimator.setDuration(3000);
                        scannerAnimator.start();

                    }
                });
    }

    /**
     * The order matters: showOverlayView inflates and binds the views, setupLockScreen sets camera
     * visibility, and setAlternateMode reads that visibility to decide whether to show the keypad.
     */
    private void prepareLock(InstalledAppModel lockedApp) {

        showOverlayView();
        setupLockScreen(lockedApp.getIsFace());
        // A personal lock replaces the global password and type. A value containing "-" is treated
        // as a pattern (mode 0), and a value without one, such as "4821", as a PIN (mode 1).
        if (lockedApp.getIsPersonal() == 1) {
            lockPassword = lockedApp.getPersonalLock();
            if (lockedApp.getPersonalLock().contains("-"))
                alternateLockType = 0;
            else
                alternateLockType = 1;
        }
        setAlternateMode(alternateLockType);
        setPatternCallback();

    }

    /**
     * Picks the second factor by comparing DOUBLE_SECURITY_TYPE with localized option strings.
     * With no type stored it unlocks at once, and the speech option unlocks at once when audio
     * permission is missing.
     */
    private void handleDoubleSecurity() {
        String selectedSecurityItem = AppPref.getInstance(FaceDetectionService.this).getValue("DOUBLE_SECURITY_TYPE", "");
        if (!TextUtils.isEmpty(selectedSecurityItem)) {

            if (selectedSecurityItem.equalsIgnoreCase(getString(R.string.choose_finger))) {


                fingerPrintLayout.setVisibility(View.VISIBLE);
                checkFingerprint();
            } else if (selectedSecurityItem.equalsIgnoreCase(getString(R.string.choose_speech))) {

                if (PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    startVoiceUnlock();
                } else {
                    unlockScreen();
                }
            } else if (selectedSecurityItem.equalsIgnoreCase(getString(R.string.choose_item))) {
                showItemLock();
            }
        } else {
            unlockScreen();
        }
    }

    /**
     * Clears any earlier picks before the grid is rebuilt, so each attempt starts from zero items.
     */
    private void showItemLock() {
        doubleSecurityInput = "";
        doubleSecurityCount = 0;
        itemLockLayout.setVisibility(View.VISIBLE);
        loadItemGrid();
    }

    /**
     * Builds 16 new items numbered "-1" to "-16". Picks are joined in order, so choosing items 3,
     * 10 and 7 gives "-3-10-7" to compare with DOUBLE_PWD. New ItemModel objects and a new adapter
     * drop any earlier selection marks.
     */
    private void loadItemGrid() {
        itemModels.clear();
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.one), "-1"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.two), "-2"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.three), "-3"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.four), "-4"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.five), "-5"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.six), "-6"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.seven), "-7"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.eight), "-8"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.nine), "-9"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.ten), "-10"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.ele), "-11"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.twe), "-12"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.thir), "-13"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.fourteen), "-14"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.fifteen), "-15"));
        itemModels.add(new ItemModel(getResources().getDrawable(R.drawable.sixteen), "-16"));

        itemAdapter = new DoubleLockAdapter(FaceDetectionService.this, this, itemModels);
        itemRecycler.setAdapter(itemAdapter);

    }

    /**
     * Only pattern strings longer than 7 characters are checked; shorter ones return 2 with no
     * message. A match returns 1 and follows the same unlock or second-factor path as verifyPin; a
     * wrong pattern shows an error and returns 2.
     */
    private void setPatternCallback() {
        patternView.setCallBack(password -> {
            if (password.string.length() > 7) {
                if (lockPassword.equals(password.string)) {
                    if (doubleSecurityEnabled) {
                        stopCamera();
                        cameraLayout.setVisibility(View.GONE);
                        alternateLayout.setVisibility(View.GONE);
                        changeLockButton.setVisibility(View.GONE);
                        handleDoubleSecurity();
                    } else {
                        AppPref.getInstance(FaceDetectionService.this).setValue("LAST_PACKAGE", currentPackage);
                        //distroy view facerecognition
                        stopCamera();
                        lockActive = false;
                        if (overlayView != null)
                            windowManager.removeView(overlayView);
                        overlayView = null;
                    }
                    return 1;
                } else {
                    alternateMessageText.setText(getString(R.string.enter_correct_pattern));
                }
            }
            return 2;
        });
    }

    /**
     * Hides the alternate and keyboard layouts so the scanner stays alone on screen. Only when
     * neither stored face image exists does it fall back to the pattern or PIN, because there is
     * nothing to match against.
     */
    private void checkFaceFilesExist() {
        File imgFileOne = new File(DirectoryUtils.getLockImageDirectory(FaceDetectionService.this) + File.separator + "faceOne.jpg");
        File imgFileTwo = new File(DirectoryUtils.getLockImageDirectory(FaceDetectionService.this) + File.separator + "faceTwo.jpg");
        alternateLayout.setVisibility(View.GONE);
        keyboardLayout.setVisibility(View.GONE);
        if (!imgFileOne.exists() && !imgFileTwo.exists()) {
            cameraLayout.setVisibility(View.GONE);
            alternateLayout.setVisibility(View.VISIBLE);
            changeLockButton.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 0 shows the pattern view. Mode 1 clears the entry and the four dots and shows the
     * keypad only when the camera layout is hidden, so the keypad does not cover the scanner. Any
     * other value changes nothing.
     */
    private void setAlternateMode(int mode) {
        switch (mode) {
            case 0:
                patternView.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                keyboardLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                alternateMessageText.setText(getString(R.string.current_pattern));
                break;
            case 1:
                inputIndex = 0;
                alternateMessageText.setText(getString(R.string.current_pin));
                inputText = pinInput = "";
                pinLayout.setVisibility(View.VISIBLE);
                if (cameraLayout.getVisibility() == View.VISIBLE) {
                    keyboardLayout.setVisibility(View.GONE);
                } else {
                    keyboardLayout.setVisibility(View.VISIBLE);
                }
                pinDotOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                pinDotTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                pinDotThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                pinDotFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                patternView.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reuses the fingerprint area with a microphone image. Each tap destroys any earlier
     * recognizer and starts a new US English free-form session whose results go to SpeechListener.
     */
    private void startVoiceUnlock() {
        fingerPrintLayout.setVisibility(View.VISIBLE);
        fingerPrintImage.setBackground(getResources().getDrawable(R.drawable.drawable_circle_border));
        Glide.with(this).load(R.drawable.ic_microphone).into(fingerPrintImage);
        fingerPrintImage.setPadding((int) getResources().getDimension(R.dimen.largePadding), (int) getResources().getDimension(R.dimen.largePadding), (int) getResources().getDimension(R.dimen.largePadding), (int) getResources().getDimension(R.dimen.largePadding));
        Glide.with(this).load(R.drawable.gif_microphone).into(micGifImage);
        fingerPrintStatusText.setText(getString(R.string.speak_word_unlock));
        fingerPrintImage.setOnClickListener(v -> {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();

                speechRecognizer.cancel();

                speechRecognizer.destroy();
                speechRecognizer = null;
            }
            if (speechListener != null) {
                speechListener = null;
            }
            speechListener = new SpeechListener();
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(speechListener);
            final Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US.toLanguageTag());
            speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say ");
            speechRecognizer.startListening(speechIntent);
            micLayout.setVisibility(View.VISIBLE);
            fingerPrintStatusText.setVisibility(View.INVISIBLE);
        });

    }

    /**
     * Inflates the lock layout without a parent and adds it as its own window with layoutParams
     * from onStartCommand, so windowManager and layoutParams must already exist. The back key
     * sends the user home and removes the overlay instead of letting them into the locked app.
     */
    private void showOverlayView() {
        scannerAnimator = null;
        overlayView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_face_recognition, null);
        windowManager.addView(overlayView, layoutParams);
        overlayView.bringToFront();
        bindViews();
        // Making the root focusable in touch mode lets it take focus, so the key listener below
        // receives the back key.
        overlayView.setFocusableInTouchMode(true);
        overlayView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (overlayView != null) {
                    goHome();
                    lockActive = false;
                    faceScanEnabled = false;
                    stopCamera();
                    AppConstants.IN_APP_LOCK_SHOWN = false;
                    windowManager.removeView(overlayView);
                    overlayView = null;
                }
                lockActive = false;
                return true;
            }
            return false;
        });
    }

    /**
     * Without READ_PHONE_STATE nothing happens and lockActive stays false, so the poller tries
     * again every tick. On Android 6 and later without overlay permission, lockActive is still set
     * but no window appears; the poller's home check later clears it because overlayView is null.
     */
    private void startLockFor(InstalledAppModel lockedApp) {
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            doubleSecurityEnabled = AppPref.getInstance(FaceDetectionService.this).getValue("IS_DOUBLE_SECURITY", false);
            lockMode = lockedApp.getIsAdvance();
            lockActive = true;
            cameraToggled = false;
            faceScanEnabled = true;

            // Check if Android version is 6 and up
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    prepareLock(lockedApp);
                }
            } else {
                prepareLock(lockedApp);
            }
        }

    }

    /**
     * Setup a new {@link FaceDetector}.
     */
    private void initFaceDetector() {
        // Accurate performance mode
        FaceDetectorOptions highAccuracyOpts =
                new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                        .build();
        // Accurate mode is chosen for detection; initCamera is called right after because the
        // analyzer uses this detector.
        faceDetector = FaceDetection.getClient(highAccuracyOpts);
        initCamera();
    }

    /**
     * The provider future completes on the main executor, so bindCamera runs on the main thread.
     * If getting the provider fails, the error is only printed and no camera is bound.
     */
    private void initCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindCamera(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Switches between the scanner and the pattern or PIN. Leaving the camera unbinds it and sets
     * cameraToggled; coming back builds a new detector and binds the camera again, and swaps the
     * button icon to match.
     */
    private void toggleFaceCamera() {
        if (cameraLayout.getVisibility() == View.VISIBLE) {
            cameraLayout.setVisibility(View.GONE);
            cameraToggled = true;

            stopCamera();
            alternateLayout.setVisibility(View.VISIBLE);
            setAlternateMode(alternateLockType);
            Glide.with(FaceDetectionService.this).load(R.drawable.ic_add_face).into(changeLockButton);
        } else {
            cameraLayout.setVisibility(View.VISIBLE);
            cameraMessageText.setText(getString(R.string.scanning_face));
            cameraToggled = false;
            initFaceDetectorSetup();
            keyboardLayout.setVisibility(View.GONE);
            alternateLayout.setVisibility(View.GONE);
            Glide.with(FaceDetectionService.this).load(R.drawable.ic_lock_enable).into(changeLockButton);
        }

    }

    /**
     * Acts only in PIN mode. A match either goes on to the second factor or saves LAST_PACKAGE and
     * removes the overlay. A mismatch clears the entry and all four dots. Example: stored "4821"
     * and taps 4, 8, 2, 1 give pinInput "4821" and unlock.
     */
    private void verifyPin() {
        if (alternateLockType == 1) {
            if (lockPassword.equals(pinInput)) {
                if (doubleSecurityEnabled) {
                    stopCamera();
                    cameraLayout.setVisibility(View.GONE);
                    alternateLayout.setVisibility(View.GONE);
                    changeLockButton.setVisibility(View.GONE);
                    keyboardLayout.setVisibility(View.GONE);
                    handleDoubleSecurity();
                } else {
                    AppPref.getInstance(FaceDetectionService.this).setValue("LAST_PACKAGE", currentPackage);
                    //distroy view facerecognition
                    stopCamera();
                    lockActive = false;
                    if (overlayView != null)
                        windowManager.removeView(overlayView);
                    overlayView = null;
                }

            } else {
                inputIndex = 0;
                inputText = pinInput = "";
                alternateMessageText.setText(getString(R.string.enter_correct_pin));
                pinDotOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                pinDotTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                pinDotThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                pinDotFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
            }
        }
    }

    /**
     * Resetting the streak here means every lock starts counting matches from zero. unbindAll
     * stops both preview and analysis, so no further frames reach recognizeFace until the camera
     * is bound again.
     */
    private void stopCamera() {
        matchStreak = 0;
        try {
            if (cameraProvider != null) {
                cameraProvider.unbindAll();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The channel id is this package name followed by a fixed suffix, and the channel has no
     * importance so it stays silent. On Android 11 and later it declares the camera
     * foreground-service type, which lets the service use the camera from the background. Before
     * Android 8 it only posts the notification and does not call startForeground.
     */
    private void startForegroundNotification() {
        String channelId = this.getPackageName().concat("ANDROID_CUSTOM");
        Intent notificationIntent = buildSplashIntent();

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and later need an explicit mutability flag, so IMMUTABLE is used there;
            // older versions use a one-shot intent.
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        }
        int accentColor = ContextCompat.getColor(this, R.color.colorPrimary);

        NotificationCompat.Builder myBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setDescription(getString(R.string.running_notification));
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        myBuilder = new NotificationCompat.Builder(this, channelId);
        myBuilder.setSmallIcon(R.drawable.ic_notification);
        myBuilder.setContentTitle(getString(R.string.running_notification));
        myBuilder.setAutoCancel(true);
        myBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        myBuilder.setColor(accentColor);
        myBuilder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startForeground(AppConstants.NOTIFICATION_ID, myBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA);
            } else {
                startForeground(AppConstants.NOTIFICATION_ID, myBuilder.build());
            }
        } else {
            notificationManager.notify(AppConstants.NOTIFICATION_ID, myBuilder.build());
        }

    }

    /**
     * The extra tells the splash screen it was opened from the service notification.
     */
    private Intent buildSplashIntent() {
        Intent notifyIntent = new Intent(this, SplashActivity.class);
        notifyIntent.putExtra(AppConstants.LAUNCHED_FROM_NOTIF, true);
        return notifyIntent;
    }

    /**
     * Fills the next dot from left to right. A fifth tap matches no case and is ignored. Only the
     * fourth digit copies the full entry into pinInput, so OK with fewer digits compares an empty
     * or older value.
     */
    private void appendDigit(AppCompatTextView digit) {
        switch (inputIndex) {
            case 0:
                inputIndex += 1;
                inputText = digit.getText().toString();
                pinDotOne.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 1:
                inputIndex += 1;
                inputText = inputText.concat(digit.getText().toString());
                pinDotTwo.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 2:
                inputIndex += 1;
                inputText = inputText.concat(digit.getText().toString());
                pinDotThree.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 3:
                inputIndex += 1;
                pinInput = inputText = inputText.concat(digit.getText().toString());
                pinDotFour.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
        }
    }


    // Compare Faces by distance between face embeddings
    private List<Pair<String, Float>> findClosestFaces(float[] emb) {

        // Computes the Euclidean distance from emb to each stored embedding and keeps the
        // smallest. The second entry is the best match from just before the final one took over;
        // with one stored face both entries are the same. Example: A 0.9, B 0.6, C 0.8 give [B
        // 0.6, A 0.9]. An empty map gives two nulls, which is why the caller checks size first.
        List<Pair<String, Float>> neighbour_list = new ArrayList<Pair<String, Float>>();
        Pair<String, Float> ret = null; //to get closest match
        Pair<String, Float> prev_ret = null;// to get second closest match
        for (Map.Entry<String, ClassificationResult> entry : registeredFaces.entrySet()) {
            final String name = entry.getKey();
            final float[] knownEmb = ((float[][]) entry.getValue().getTag())[0];

            float distance = 0;
            for (int i = 0; i < emb.length; i++) {
                float diff = emb[i] - knownEmb[i];
                distance += diff * diff;
            }
            distance = (float) Math.sqrt(distance);
            if (ret == null || distance < ret.second) {
                prev_ret = ret;
                ret = new Pair<>(name, distance);
            }
        }
        if (prev_ret == null) prev_ret = ret;
        neighbour_list.add(ret);
        neighbour_list.add(prev_ret);

        return neighbour_list;
    }

    /**
     * Creates an AES key under KEY_NAME in the Android Keystore, with CBC mode and PKCS7 padding,
     * for encrypt and decrypt. It also fills the keyStore field, which initCipher needs, so this
     * must run first. Any keystore failure is wrapped in KeyCreationException.
     */
    private void generateKey() throws KeyCreationException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            exc.printStackTrace();
            throw new KeyCreationException(exc);
        }
    }

    /**
     * Points every view field at the newly inflated overlay. It must run after inflation and
     * before setupLockScreen; after the overlay is removed, these fields still refer to the
     * detached views.
     */
    private void bindViews() {
        micLayout = overlayView.findViewById(R.id.rlMic);
        micGifImage = overlayView.findViewById(R.id.ivMicGif);
        itemLockLayout = overlayView.findViewById(R.id.llItemLock);
        scannerBar = overlayView.findViewById(R.id.scannerBar);
        alternateMessageText = overlayView.findViewById(R.id.tvAlternateMessage);
        cameraMessageText = overlayView.findViewById(R.id.tvCameraMessage);
        previewView = overlayView.findViewById(R.id.camera);
        backgroundImage = overlayView.findViewById(R.id.ivBgLock);
        cameraLayout = overlayView.findViewById(R.id.rlCameraView);
        alternateLayout = overlayView.findViewById(R.id.rlAlternateLock);
        patternView = overlayView.findViewById(R.id.plvPattern);
        changeLockButton = overlayView.findViewById(R.id.ivChangeLock);
        maskImage = overlayView.findViewById(R.id.ivMask);
        pinLayout = overlayView.findViewById(R.id.rlPin);
        pinDotOne = overlayView.findViewById(R.id.ivOne);
        pinDotTwo = overlayView.findViewById(R.id.ivTwo);
        pinDotThree = overlayView.findViewById(R.id.ivThree);
        pinDotFour = overlayView.findViewById(R.id.ivFour);
        backSpaceButton = overlayView.findViewById(R.id.ivBackSpace);
        okButton = overlayView.findViewById(R.id.cvOk);
        keyboardLayout = overlayView.findViewById(R.id.llKeyBoard);
        forgotPasswordText = overlayView.findViewById(R.id.tvForgotPassword);
        digitOne = overlayView.findViewById(R.id.tvOne);
        digitTwo = overlayView.findViewById(R.id.tvTwo);
        digitThree = overlayView.findViewById(R.id.tvThree);
        digitFour = overlayView.findViewById(R.id.tvFour);
        digitFive = overlayView.findViewById(R.id.tvFive);
        digitSix = overlayView.findViewById(R.id.tvSix);
        digitSeven = overlayView.findViewById(R.id.tvSeven);
        digitEight = overlayView.findViewById(R.id.tvEight);
        digitNine = overlayView.findViewById(R.id.tvNine);
        digitZero = overlayView.findViewById(R.id.tvZero);
        fingerPrintLayout = overlayView.findViewById(R.id.rlFingerPrint);
        fingerPrintImage = overlayView.findViewById(R.id.ivFingerPrint);
        fingerPrintStatusText = overlayView.findViewById(R.id.tvFingerPrintStatus);
        titleText = overlayView.findViewById(R.id.tvTitle);
        verifyText = overlayView.findViewById(R.id.tvVerify);
        itemImageOne = overlayView.findViewById(R.id.ivItem1);
        itemImageTwo = overlayView.findViewById(R.id.ivItem2);
        itemImageThree = overlayView.findViewById(R.id.ivItem3);
        itemRecycler = overlayView.findViewById(R.id.rvItem);

    }

    // Finger print code

    private KeyStore keyStore;
    // Alias of the key in the Android Keystore container
    private static final String KEY_NAME = "KEYAPPLOCKFACE";

    /**
     * Set by initCipher and wrapped in the CryptoObject passed to the fingerprint callback.
     */
    private Cipher cipher;

    /**
     * Wraps every keystore failure in one checked type, so checkFingerprint can fall back to
     * unlocking with a single catch.
     */
    private static class KeyCreationException extends Exception {
        KeyCreationException(Exception cause) {
            super(cause);
        }
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher and initialises it with the stored key for encryption. It
     * returns false when the keystore reports the key as permanently invalidated, and
     * checkFingerprint then does nothing more. Other failures are rethrown unchecked.
     */
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException(getString(R.string.cancel), e);
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException(getString(R.string.cancel), e);
        }
    }

    /**
     * Reloads the stored faces from preferences on each frame, runs the embedding model on the
     * face and compares the result with the stored faces. It is called from the detector's success
     * listener, which by default runs on the main thread, so the view changes below happen there.
     */
    public void recognizeFace(Bitmap bitmap) {

        registeredFaces.clear();
        registeredFaces.putAll(loadRegisteredFaces());
        // 112 × 112 pixels × 3 channels × 4 bytes per float = 150,528 bytes, in native byte order
        // as the interpreter expects.
        ByteBuffer imgData = ByteBuffer.allocateDirect(1 * inputSize * inputSize * 3 * 4);
        imgData.order(ByteOrder.nativeOrder());

        pixels = new int[inputSize * inputSize];

        // Reads the bitmap's full width and height into a 112 by 112 array, so the bitmap must be
        // exactly 112 × 112, as the analyzer's scaling ensures.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        imgData.rewind();
        for (int i = 0; i < inputSize; ++i) {
            for (int j = 0; j < inputSize; ++j) {
                int pixelValue = pixels[i * inputSize + j];
                if (quantized) {
                    // Quantized model
                    imgData.put((byte) ((pixelValue >> 16) & 0xFF));
                    imgData.put((byte) ((pixelValue >> 8) & 0xFF));
                    imgData.put((byte) (pixelValue & 0xFF));
                } else { // Float model
                    // Each channel becomes (value - 128) / 128, giving about -1 to 1. Example: red
                    // 255 gives 0.99609375, and 0 gives -1.
                    imgData.putFloat((((pixelValue >> 16) & 0xFF) - imageMean) / imageStd);
                    imgData.putFloat((((pixelValue >> 8) & 0xFF) - imageMean) / imageStd);
                    imgData.putFloat(((pixelValue & 0xFF) - imageMean) / imageStd);
                }
            }
        }

        //input data.
        Object[] inputArray = {imgData};

        //output data.
        Map<Integer, Object> outputMap = new HashMap<>();


        // A new 1 by 192 output array each frame; index 0 of outputMap binds it to the model's
        // first output.
        embedding = new float[1][embeddingSize];

        outputMap.put(0, embedding);

        // Run the inference call.
        faceNetModel.runForMultipleInputsOutputs(inputArray, outputMap);

        // With no stored faces the frame is ignored, and the streak is not changed.
        if (registeredFaces.size() > 0) {
            List<Pair<String, Float>> nearest = findClosestFaces(embedding[0]); // get 2 closest faces

            if (nearest.get(0) != null) {

                final String name = nearest.get(0).first; //get name and distance of closest matching face
                float distance = nearest.get(0).second;
                // Only distances strictly below matchThreshold, which is 1, count as a match.
                if (distance < matchThreshold) {
                    AnalyticsLogger.logEvent("match", "face isConfirmFace " + matchStreak);
                    // Require several consecutive matching frames before acting
                    if (++matchStreak < 13) return;
                    // Reached only on the 13th matching frame in a row: frames 1 to 12 raise the
                    // streak and return. stopCamera in every branch resets the streak, so the
                    // action happens once per binding.
                    if (cameraToggled) {
                        stopCamera();
                    } else if (lockMode == 1) {
                        stopCamera();
                        cameraLayout.setVisibility(View.GONE);
                        alternateLayout.setVisibility(View.VISIBLE);
                        setAlternateMode(alternateLockType);
                        changeLockButton.setVisibility(View.GONE);
                    } else {
                        if (doubleSecurityEnabled) {
                            stopCamera();
                            cameraLayout.setVisibility(View.GONE);
                            alternateLayout.setVisibility(View.GONE);
                            changeLockButton.setVisibility(View.GONE);
                            handleDoubleSecurity();
                        } else {
                            AppPref.getInstance(FaceDetectionService.this).setValue("LAST_PACKAGE", currentPackage);
                            //distroy view facerecognition
                            stopCamera();
                            lockActive = false;
                            if (overlayView != null)
                                windowManager.removeView(overlayView);
                            overlayView = null;
                        }
                    }
                } else {
                    // One frame above the threshold sends the count back to zero, so 13 matching
                    // frames in a row are needed.
                    matchStreak = 0;
                }
            }

        }
    }

    /**
     * Runs only on Android 6 and later. It unlocks directly when the device has no secure lock
     * screen, when no fingerprint is enrolled, or when the key cannot be created. Otherwise it
     * creates a key, initialises the cipher and hands a CryptoObject to FingerprintAuthCallback.
     */
    public void checkFingerprint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager =
                    (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager =
                    (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (!keyguardManager.isKeyguardSecure()) {
                // Device not secure
                unlockScreen();
                return;
            } else {
                try {
                    if (fingerprintManager.hasEnrolledFingerprints()) {
                        // A new key is created on every fingerprint prompt, before initCipher
                        // loads it.
                        generateKey();
                    } else {
                        unlockScreen();
                    }

                } catch (FaceDetectionService.KeyCreationException ex) {
                    ex.printStackTrace();
                    unlockScreen();
                    return;
                }
            }


            // Check if fingerprint is setup
            // If fingerprint is not setup unlock directly
            // Else initialize the cipher & proceed
            if (fingerprintManager.hasEnrolledFingerprints()) {
                if (initCipher()) {
                    FingerprintManager.CryptoObject cryptoObject =
                            new FingerprintManager.CryptoObject(cipher);
                    FingerprintAuthCallback fingerprintAuthCallback =
                            new FingerprintAuthCallback(this);
                    fingerprintAuthCallback.authenticate(fingerprintManager, cryptoObject);
                }
            } else {
                // On the no-fingerprint path unlockScreen has already run above; this second call
                // finds overlayView null and only saves LAST_PACKAGE and unbinds again.
                unlockScreen();
            }
        }
    }

    // region SpeechListener
    class SpeechListener implements RecognitionListener {

        /**
         * Any recognition error hides the mic animation and shows the failure text; the user can
         * tap again to start a new session.
         */
        @Override
        public void onError(int error) {
            micLayout.setVisibility(View.GONE);
            fingerPrintStatusText.setVisibility(View.VISIBLE);
            fingerPrintStatusText.setText(getString(R.string.fingerprint_auth_error));

        }

        /**
         * Unlocks when any candidate equals DOUBLE_PWD, ignoring case. The recognizer is stopped
         * and destroyed before the overlay is removed. No match leaves the overlay up with a
         * failure message, and no candidates leave the text unchanged.
         */
        @Override
        public void onResults(Bundle results) {
            String matchedWord = "";

            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches != null && !matches.isEmpty()) {

                for (String match : matches) {
                    if (match.equalsIgnoreCase(AppPref.getInstance(FaceDetectionService.this).getValue("DOUBLE_PWD", ""))) {
                        matchedWord = match;
                    }
                }
                if (!TextUtils.isEmpty(matchedWord)) {
                    if (speechRecognizer != null) {
                        speechRecognizer.stopListening();
                        speechRecognizer.cancel();
                        speechRecognizer.destroy();
                    }
                    unlockScreen();
                } else {
                    fingerPrintStatusText.setText(getString(R.string.fingerprint_auth_error));
                }

            }

            micLayout.setVisibility(View.GONE);
            fingerPrintStatusText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReadyForSpeech(Bundle params) {

        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    }
    // endregion

    @Override
    public void onProgress(int selectedPosition) {
        // Items already picked are ignored, so the same item cannot count twice in one attempt.
        // The third pick compares the joined numbers with DOUBLE_PWD, ignoring case. A wrong
        // sequence clears the three slots and rebuilds the grid with fresh, unselected items.
        if (!itemModels.get(selectedPosition).isSelected()) {
            doubleSecurityCount++;
            itemModels.get(selectedPosition).setSelected(true);
            doubleSecurityInput = doubleSecurityInput.concat(itemModels.get(selectedPosition).getNumber());

            if (doubleSecurityCount == 1) {
                itemImageOne.setImageDrawable(itemModels.get(selectedPosition).getIcon());
            } else if (doubleSecurityCount == 2) {
                itemImageTwo.setImageDrawable(itemModels.get(selectedPosition).getIcon());
            } else if (doubleSecurityCount == 3) {
                itemImageThree.setImageDrawable(itemModels.get(selectedPosition).getIcon());
                if (doubleSecurityInput.equalsIgnoreCase(AppPref.getInstance(FaceDetectionService.this).getValue("DOUBLE_PWD", ""))) {
                    unlockScreen();
                } else {
                    doubleSecurityInput = "";
                    doubleSecurityCount = 0;
                    titleText.setText(getString(R.string.fingerprint_auth_error));
                    itemImageOne.setImageDrawable(getResources().getDrawable(R.drawable.drawable_main_bg));
                    itemImageTwo.setImageDrawable(getResources().getDrawable(R.drawable.drawable_main_bg));
                    itemImageThree.setImageDrawable(getResources().getDrawable(R.drawable.drawable_main_bg));
                    loadItemGrid();
                }
            }
            itemAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Listens for the lock-screen action; intents without a "success" extra are ignored. True
     * dismisses the overlay the same way unlockScreen does and also resets faceFailCount; false
     * only shows the failure text.
     */
    class FaceSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("success")) {
                if (intent.getBooleanExtra("success", false)) {
                    if (fingerPrintStatusText != null) {
                        fingerPrintStatusText.setText(getString(R.string.success));
                    }
                    fingerPrintImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                    faceSuccess = true;
                    AppPref.getInstance(FaceDetectionService.this).setValue("LAST_PACKAGE", currentPackage);
                    //distroy view facerecognition
                    stopCamera();
                    lockActive = false;
                    if (overlayView != null)
                        windowManager.removeView(overlayView);
                    faceFailCount = 0;
                    overlayView = null;
                } else {
                    if (fingerPrintStatusText != null) {
                        fingerPrintStatusText.setText(getString(R.string.fingerprint_auth_error));
                    }
                }
            }
        }
    }


    // Number of face feature
    int embeddingSize = 192; //output of FaceNet
    /**
     * Filled in onStartCommand and refilled by recognizeFace on each frame; each tag holds a
     * float[1][192] after loadRegisteredFaces.
     */
    private HashMap<String, ClassificationResult> registeredFaces = new HashMap<>();   //saved Faces
    float[][] embedding;
    /**
     * Must equal the 112 × 112 size the analyzer scales faces to, and the model's input size.
     */
    int inputSize = 112;  //Input size for FaceNet Model
    /**
     * Stays false in this class, so recognizeFace always takes the float path and its buffer size
     * of 4 bytes per channel applies.
     */
    boolean quantized = false;
    /**
     * Mean and scale of 128 together map 0 to 255 onto about -1 to 1.
     */
    float imageMean = 128.0f;
    float imageStd = 128.0f;
    /**
     * A lower value demands closer embeddings and so fewer matches; a higher one accepts more
     * faces.
     */
    float matchThreshold = 1f;   // Change this to change accuracy of the app
    /**
     * Loaded in onStartCommand from the model file; if loading throws IOException the error is
     * only printed and this stays null.
     */
    Interpreter faceNetModel;


    // UI elements

    RelativeLayout cameraLayout, alternateLayout;
    private PreviewView previewView;
    View scannerBar;
    RelativeLayout micLayout;
    AppCompatImageView micGifImage;
    ObjectAnimator scannerAnimator;
    PatternLockView patternView;
    AppCompatImageView backgroundImage;
    AppCompatImageView changeLockButton;
    AppCompatImageView maskImage;
    AppCompatTextView alternateMessageText;
    AppCompatTextView cameraMessageText;
    RelativeLayout pinLayout;
    AppCompatImageView pinDotOne;
    AppCompatImageView pinDotTwo;
    AppCompatImageView pinDotThree;
    AppCompatImageView pinDotFour;
    AppCompatImageView backSpaceButton;
    CardView okButton;
    LinearLayout keyboardLayout;
    AppCompatTextView forgotPasswordText;
    AppCompatTextView digitOne;
    AppCompatTextView digitTwo;
    AppCompatTextView digitThree;
    AppCompatTextView digitFour;
    AppCompatTextView digitFive;
    AppCompatTextView digitSix;
    AppCompatTextView digitSeven;
    AppCompatTextView digitEight;
    AppCompatTextView digitNine;
    AppCompatTextView digitZero;
    RelativeLayout fingerPrintLayout;
    AppCompatImageView fingerPrintImage;
    AppCompatTextView fingerPrintStatusText;
    AppCompatTextView titleText;
    AppCompatTextView verifyText;
    AppCompatImageView itemImageOne;
    AppCompatImageView itemImageTwo;
    AppCompatImageView itemImageThree;
    CustomRecyclerView itemRecycler;
    private DoubleLockAdapter itemAdapter;
    /**
     * Built in onStartCommand: full screen, portrait, above other apps, keeping the screen on and
     * showing over the keyguard.
     */
    WindowManager.LayoutParams layoutParams;
    //speech
    SpeechRecognizer speechRecognizer;
    /**
     * Replaced on each microphone tap together with speechRecognizer.
     */
    SpeechListener speechListener;
    /**
     * Created in onStartCommand on the thread that calls it, which runs the polling task.
     */
    Handler handler;

    /**
     * Calls the base class for its lifecycle bookkeeping but returns null, so clients cannot bind
     * to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return null;
    }

    /**
     * Routes overlay taps by view id: digits to appendDigit, backspace to deleteDigit, the switch
     * button to toggleFaceCamera and OK to verifyPin.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOne:
                appendDigit(digitOne);
                break;
            case R.id.tvTwo:
                appendDigit(digitTwo);
                break;
            case R.id.tvThree:
                appendDigit(digitThree);
                break;
            case R.id.tvFour:
                appendDigit(digitFour);
                break;
            case R.id.tvFive:
                appendDigit(digitFive);
                break;
            case R.id.tvSix:
                appendDigit(digitSix);
                break;
            case R.id.tvSeven:
                appendDigit(digitSeven);
                break;
            case R.id.tvEight:
                appendDigit(digitEight);
                break;
            case R.id.tvNine:
                appendDigit(digitNine);
                break;
            case R.id.tvZero:
                appendDigit(digitZero);
                break;
            case R.id.ivBackSpace:
                deleteDigit();
                break;
            case R.id.ivChangeLock:
                toggleFaceCamera();
                break;
            case R.id.cvOk:
                verifyPin();
                break;
            case R.id.tvForgotPassword:
                // Opens security questions in a new task and removes the overlay. lockActive and
                // SKIP_LOCK are set first, so the poller does not lock over that screen until the
                // home screen or system UI comes to the front.
                lockActive = true;
                AppConstants.SKIP_LOCK = true;
                startActivity(new Intent(this, SecurityQuestionsActivity.class).putExtra("isForgetPassword", true).putExtra("isService", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                stopCamera();
                if (overlayView != null)
                    windowManager.removeView(overlayView);
                overlayView = null;
                break;
        }
    }

    /**
     * On Android 8 and later a service started with startForegroundService must call
     * startForeground soon, so it is done at creation, before any start command.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundNotification();
    }

    /**
     * Removes the receivers and stops polling. If app lock is still enabled, it asks the system to
     * start this service again; failures there are swallowed.
     */
    @Override
    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
        try {
            unregisterReceiver(phoneStateReceiver);
            unregisterReceiver(bootReceiver);
            unregisterReceiver(faceSuccessReceiver);
        } catch (Exception ignored) {
        }
        if (AppPref.getInstance(this).getValue("IS_ENABLE_APP_LOCK", false)) {
            AnalyticsLogger.logEvent("topapp", "Taskremove");

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(new Intent(this, FaceDetectionService.class));
                else
                    startService(new Intent(this, FaceDetectionService.class));
            } catch (Exception ignored) {
            }
        }
        AnalyticsLogger.logEvent("service", "destroy");
        if (pollingTask != null && handler != null) {
            handler.removeCallbacks(pollingTask);
        }
    }

    /**
     * Forwards ON_START to lifecycleRegistry before the base class handles the start.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        super.onStart(intent, startId);
    }

    /**
     * Runs on every start request. It registers the receivers, builds the overlay window settings,
     * loads the model and saved faces, and starts the 500 ms poll. START_STICKY asks the system to
     * recreate the service after killing it, with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        registerBootReceiver();
        registerFaceSuccessReceiver();
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later allow only the application-overlay type for windows drawn over
            // other apps; older versions use the phone type.
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, // Width of the screen
                WindowManager.LayoutParams.MATCH_PARENT, // Height of the screen
                0,
                0,
                type,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT
        );

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundNotification();

        registerPhoneStateReceiver();

        try {
            // If the model cannot be loaded, the saved faces are not loaded here either, because
            // both are in the same try block.
            faceNetModel = new Interpreter(AppUtils.loadModelFile(this, modelFileName));
            registeredFaces.putAll(loadRegisteredFaces());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts the first poll after 500 ms; each run then reposts itself.
        handler = new Handler();
        handler.postDelayed(pollingTask, 500);
        AppUtils.scheduleRestartJob(getApplicationContext(), 1);
        return START_STICKY;
    }

    /**
     * When the app's task is swiped away while app lock is on, it asks for a new start of this
     * service, the same way onDestroy does.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (AppPref.getInstance(this).getValue("IS_ENABLE_APP_LOCK", false)) {
            AnalyticsLogger.logEvent("topapp", "Taskremove");
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(new Intent(this, FaceDetectionService.class));
                else
                    startService(new Intent(this, FaceDetectionService.class));
            } catch (Exception ignored) {
            }
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Binds front-camera preview and analysis to this service. Analysis targets 640 × 480 and
     * keeps only the latest frame, so slow recognition drops frames instead of queuing them.
     */
    void bindCamera(ProcessCameraProvider cameraProvider) {
        //Preview
        Preview preview = new Preview.Builder().build();
        // Front camera
        CameraSelector.Builder selectorBuilder = new CameraSelector.Builder();
        selectorBuilder.requireLensFacing(CameraSelector.LENS_FACING_FRONT);
        cameraSelector = selectorBuilder.build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
        analysisBuilder.setTargetResolution(new Size(640, 480));
        analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        ImageAnalysis imageAnalysis = analysisBuilder.build();

        imageAnalysis.setAnalyzer(analysisExecutor, new ImageAnalysis.Analyzer() {
            // Each frame goes through face detection, then takes the first face, rotates the frame
            // upright, crops the face box, mirrors it, scales it to 112 × 112 and passes it to
            // recognizeFace while scanning is enabled.
            @Override
            public void analyze(ImageProxy imageProxy) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Image mediaImage = imageProxy.getImage();
                InputImage img = null;
                if (mediaImage != null) {
                    img = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                }

                faceDetector
                        .process(img)
                        .addOnSuccessListener(
                                faces -> {
                                    if (faces.size() != 0) {
                                        Face face = faces.get(0); //Get first face from detected faces

                                        //  mediaImage to Bitmap
                                        Bitmap frame_bmp = AppUtils.imageToBitmap(mediaImage);

                                        // The rotation CameraX reports for this frame, used to
                                        // turn the bitmap upright before the face box is cropped.
                                        int rot = imageProxy.getImageInfo().getRotationDegrees();

                                        //Adjust orientation of Face

                                        frame_bmp = AppUtils.rotateAndFlipBitmap(frame_bmp, rot, false, false);
                                        //Get bounding box of face
                                        RectF boundingBox = new RectF(face.getBoundingBox());

                                        //Crop out bounding box from whole Bitmap(image)
                                        Bitmap croppedFace = AppUtils.cropBitmap(frame_bmp, boundingBox);

                                        // Mirrors the cropped face horizontally before it is
                                        // scaled.
                                        Bitmap flipbitmap = AppUtils.rotateAndFlipBitmap(croppedFace, 0, true, false);

                                        //Scale the acquired Face to 112*112 which is required input for model
                                        Bitmap scaled = AppUtils.scaleBitmap(flipbitmap, 112, 112);
                                        // Checked here so frames still in flight after the overlay
                                        // closes do not run the model.
                                        if (faceScanEnabled) {
                                            recognizeFace(scaled); // Send scaled bitmap to create face embeddings.
                                        }


                                    }

                                })
                        .addOnFailureListener(e -> {
                            // Task failed with an exception
                        })
                        .addOnCompleteListener(task -> {
                            // Closing the proxy in the complete listener releases the frame on
                            // success and failure alike; with keep-only-latest, CameraX sends no
                            // new frame until it is closed.
                            imageProxy.close();
                        });


            }

            @Override
            public Size getDefaultTargetResolution() {
                return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
            }
        });
        // Clears any earlier binding, such as the one from before a camera toggle, so the new use
        // cases replace it.
        cameraProvider.unbindAll();
        try {
            // Binds analysis and preview to this service's lifecycle; a failure, for example when
            // no front camera exists, is only printed.
            cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
