/*
 * Runs the launch screen, which is either a splash that waits for an interstitial ad or a
 * countdown, or a PIN or pattern lock, before it opens the main screen. On the splash path,
 * initSplash loads the ad, the TensorFlow Lite face model and the ML Kit detector. It may also
 * turn a stored faceTwo.jpg into face embeddings, which it saves as JSON in SharedPreferences. The
 * ad callbacks or the countdown then call checkPermissionsAndProceed, which ends in proceedToApp.
 * On the lock path only a matching PIN or pattern reaches proceedToApp. The flags navigated,
 * finishing and exitOnStop are shared by these paths and by onStop, which kills the process if the
 * screen is left before navigation.
 */
package com.sm.faceapplock.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.brabefen.patternlockview.PatternLockView;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.service.FaceDetectionService;

import app.ads.AdManager;
import app.ads.AnalyticsLogger;
import app.ads.AppConstants;
import app.ads.AppUtils;
import app.ads.FileUtils;
import app.ads.PermissionUtils;
import com.caldalix.dlib.DirectoryUtils;
import app.base.CompletionListener;
import app.model.ClassificationResult;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.Interpreter;

/**
 * Acts as its own CompletionListener, so onComplete is a second way into initSplash besides
 * onCreate.
 */
public class SplashActivity extends BaseActivity implements CompletionListener {
    /**
     * Set by the first call to proceedToApp; the ad-loaded, ad-failed, countdown and permission
     * paths can all call it, and this flag makes later calls do nothing.
     */
    boolean navigated = false;
    /**
     * Guards initSplash so that the ad load and the model setup run once, even though onCreate and
     * onComplete may each request them.
     */
    boolean splashStarted = false;
    @BindView(R.id.rlLock)
    RelativeLayout rlLock;
    @BindView(R.id.llKeyBoard)
    LinearLayout llKeyBoard;
    @BindView(R.id.tvForgotPassword)
    AppCompatTextView tvForgotPassword;
    @BindView(R.id.cvOk)
    CardView cvOk;
    @BindView(R.id.plvPattern)
    PatternLockView plvPattern;
    @BindView(R.id.tvAlternateMessage)
    AppCompatTextView tvAlternateMessage;
    @BindView(R.id.ivSplash)
    AppCompatImageView ivSplash;
    @BindView(R.id.tvSplashName)
    TextView tvSplashName;
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;
    @BindView(R.id.ivBgLock)
    AppCompatImageView ivBgLock;
    @BindView(R.id.rlSplash)
    RelativeLayout rlSplash;
    @BindView(R.id.ivBackSpace)
    AppCompatImageView ivBackSpace;
    @BindView(R.id.tvOne)
    AppCompatTextView tvOne;
    @BindView(R.id.tvTwo)
    AppCompatTextView tvTwo;
    @BindView(R.id.tvThree)
    AppCompatTextView tvThree;
    @BindView(R.id.tvFour)
    AppCompatTextView tvFour;
    @BindView(R.id.tvFive)
    AppCompatTextView tvFive;
    @BindView(R.id.tvSix)
    AppCompatTextView tvSix;
    @BindView(R.id.tvSeven)
    AppCompatTextView tvSeven;
    @BindView(R.id.tvEight)
    AppCompatTextView tvEight;
    @BindView(R.id.tvNine)
    AppCompatTextView tvNine;
    @BindView(R.id.tvZero)
    AppCompatTextView tvZero;
    @BindView(R.id.rlPin)
    RelativeLayout rlPin;
    @BindView(R.id.ivOne)
    AppCompatImageView ivOne;
    @BindView(R.id.ivTwo)
    AppCompatImageView ivTwo;
    @BindView(R.id.ivThree)
    AppCompatImageView ivThree;
    @BindView(R.id.ivFour)
    AppCompatImageView ivFour;
    @BindView(R.id.rlKeyBoard)
    RelativeLayout rlKeyBoard;
    @BindView(R.id.rlEdt)
    RelativeLayout rlEdt;
    @BindView(R.id.rlAlternateLock)
    RelativeLayout rlAlternateLock;
    /**
     * Holds the loaded ad; it stays null if the ad failed or never loaded, and proceedToApp then
     * skips showing it.
     */
    InterstitialAd interstitialAd;
    /**
     * Kept so that cancelAdTimer can stop the countdown once the ad callback has already moved on.
     */
    CountDownTimer countDownTimer;
    FaceDetector faceDetector;
    /**
     * Set just before finish() in proceedToApp, so that the onStop that follows does not treat
     * leaving the screen as a reason to kill the process.
     */
    boolean finishing = false;
    /**
     * Number of PIN digits entered, from 0 to 4; it selects the box that appendDigit fills and
     * handleBackspace clears.
     */
    int digitCount = 0;
    /**
     * Filled only when the fourth digit is entered, and it is the value verifyPin compares with
     * the stored password.
     */
    String pinValue = "";
    String typedDigits = "";
    Interpreter interpreter;
    /**
     * Cleared while the system settings screen is open for a permission and set again in
     * onActivityResult, so that visiting settings does not kill the app in onStop.
     */
    boolean exitOnStop = true;
    /**
     * Output of the latest computeEmbedding run, shaped [1][embeddingDim]; registerFace stores
     * this array, so computeEmbedding must run first.
     */
    float[][] embedding;
    int[] pixels;
    private int adDelayMs = 0;
    /**
     * Face name to result entries; each tag holds a float[1][192] embedding once loadFaceMap has
     * converted it.
     */
    private HashMap<String, ClassificationResult> faceMap = new HashMap<>();
    String modalFile = "mobile_face_net.tflite";
    /**
     * Side length in pixels of the square model input; detectFaceFromFile scales face crops to 112
     * by 112 so they match it.
     */
    int inputSize = 112;
    boolean isModelQuantized = false;
    int embeddingDim = 192;
    /**
     * Channel values are normalised as (v - 128) / 128, so 0 becomes -1.0, 128 becomes 0.0 and 255
     * becomes 0.9921875.
     */
    float IMAGE_MEAN = 128.0f;
    float IMAGE_STD = 128.0f;

    /**
     * Waits adDelayMs and then runs the permission check; the empty onTick is there because
     * CountDownTimer needs it, and the 1000 ms tick interval has no effect.
     */
    private void startAdCountdown() {
        setAdDelayTime();
        countDownTimer = new CountDownTimer(adDelayMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                checkPermissionsAndProceed();
            }
        }.start();
    }

    /**
     * Writes the map as JSON under key "map" in the "HashMap" preferences. Type 1 empties the map
     * first, so an empty object is stored. Type 0 first merges in the stored entries, and for a
     * key present in both, the stored value replaces the one in map. Any other type writes map as
     * it is.
     */
    private void saveFaceMap(HashMap<String, ClassificationResult> map, int type) {
        if (type == 1) {
            map.clear();
        } else if (type == 0) {
            map.putAll(loadFaceMap());
        }
        String json = new Gson().toJson(map);
        SharedPreferences sharedPreferences = getSharedPreferences("HashMap", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("map", json);
        editor.apply();
    }

    /**
     * Must run before detectFaceFromFile or computeEmbedding, because it creates the interpreter
     * and the detector they use. If the model file fails to load, the exception is only printed
     * and interpreter stays null.
     */
    private void initFaceComponents() {
        faceMap = loadFaceMap();

        try {
            interpreter = new Interpreter(AppUtils.loadModelFile(this, modalFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        FaceDetectorOptions highAccuracyOpts =
                new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                        .build();
        faceDetector = FaceDetection.getClient(highAccuracyOpts);

        // A face is taken from the image saved in the lock image directory.
        File faceTwoFile = new File(DirectoryUtils.getLockImageDirectory(SplashActivity.this) + File.separator + "faceTwo.jpg");

        // Detection runs only when faceTwo.jpg exists and no faceOne entry is stored yet.
        // Otherwise the code goes straight to the ad countdown.
        if (!faceTwoFile.exists() || (!faceMap.isEmpty() && faceMap.containsKey("faceOne"))) {
            startAdCountdown();
        } else {
            // The same faceTwo.jpg is registered first as faceOne, and then registerFace processes
            // it again as faceTwo.
            detectFaceFromFile(faceTwoFile, true);
        }
    }

    /**
     * Removes the last entered digit and clears its box. At 0 digits it only resets the state.
     * Only the fourth case also rewrites pinValue, shortening it to the three digits that remain.
     */
    private void handleBackspace() {
        switch (digitCount) {
            case 0:
                digitCount = 0;
                typedDigits = "";
                break;
            case 1:
                digitCount--;
                typedDigits = typedDigits.substring(0, typedDigits.length() - 1);
                ivOne.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;
            case 2:
                digitCount--;
                typedDigits = typedDigits.substring(0, typedDigits.length() - 1);
                ivTwo.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;
            case 3:
                digitCount--;
                typedDigits = typedDigits.substring(0, typedDigits.length() - 1);
                ivThree.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;
            case 4:
                digitCount--;
                typedDigits = typedDigits.substring(0, typedDigits.length() - 1);
                pinValue = typedDigits;
                ivFour.setBackgroundResource(R.drawable.drawable_unselected_edt);
                break;
        }
    }

    /**
     * Reads the stored JSON back. When nothing is stored, the default is an empty map's JSON, so
     * the loop below does not run.
     */
    private HashMap<String, ClassificationResult> loadFaceMap() {
        // Reading from SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("HashMap", MODE_PRIVATE);
        String defValue = new Gson().toJson(new HashMap<String, ClassificationResult>());
        String json = sharedPreferences.getString("map", defValue);
        TypeToken<HashMap<String, ClassificationResult>> token = new TypeToken<HashMap<String, ClassificationResult>>() {
        };
        HashMap<String, ClassificationResult> retrievedMap = new Gson().fromJson(json, token.getType());

        // Gson restores the embeddings as nested lists of doubles; turn them back into float arrays
        for (Map.Entry<String, ClassificationResult> entry : retrievedMap.entrySet()) {
            // A stored row shorter than embeddingDim leaves zeros in the remaining slots of
            // output.
            float[][] output = new float[1][embeddingDim];
            // Takes the first inner list, which is the single row of the stored [1][192] array.
            ArrayList arrayList = (ArrayList) ((ArrayList) entry.getValue().getTag()).get(0);
            for (int counter = 0; counter < arrayList.size(); counter++) {
                output[0][counter] = ((Double) arrayList.get(counter)).floatValue();
            }
            entry.getValue().setTag(output);
        }
        return retrievedMap;
    }

    /**
     * Makes the single exit from this screen. When offline with isStatusChanged set, it opens
     * DemoActivity. Otherwise it opens MainActivity through launchIntent. An ad is shown only for
     * installs marked as coming from a trusted store. Setting finishing before finish() keeps
     * onStop from killing the process.
     */
    private void proceedToApp() {
        if (!navigated) {
            navigated = true;

            if (!AppUtils.isInternetConnected(this) && AppPref.getInstance(this).getValue("isStatusChanged", false)) {
                startActivity(new Intent(SplashActivity.this, DemoActivity.class));
                finish();
            } else {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                launchIntent(intent);
            }

            if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
                if (interstitialAd != null) {
                    interstitialAd.show(SplashActivity.this);
                }
            }
            finishing = true;
            finish();
        }
    }

    /**
     * Checks a finished pattern against the stored LOCK_PASSWORD string. It returns 1 after a
     * match and 2 otherwise.
     */
    private void setupPatternCallback() {
        plvPattern.setCallBack(new PatternLockView.CallBack() {
            @Override
            public int onFinish(PatternLockView.Password password) {
                // A pattern string of 7 characters or fewer is rejected without being compared and
                // without any message.
                if (password.string.length() <= 7) {
                    return 2;
                }

                if (AppPref.getInstance(currentContext).getValue("LOCK_PASSWORD", "").equals(password.string)) {
                    proceedToApp();
                    return 1;
                }

                tvAlternateMessage.setText(getString(R.string.enter_correct_pattern));
                return 2;
            }
        });
    }

    private void applyPatternVisibility() {
        if (AppPref.getInstance(this).getValue("PATTERN_VISIBLE", true)) {
            plvPattern.setPatternVisible(true);
        } else {
            plvPattern.setPatternVisible(false);
        }
    }

    /**
     * The delay is 15000 ms only when ads are not removed, the device is online and the install is
     * marked as from a trusted store. Every other case gets 3000 ms. For example, being offline
     * gives 3000 ms even when ads are not removed.
     */
    private void setAdDelayTime() {
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            adDelayMs = 3000;
        } else {
            adDelayMs = 15000;
        }
        if (!AppUtils.isInternetConnected(this)) {
            adDelayMs = 3000;
        }
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            adDelayMs = 3000;
        }
    }

    /**
     * Type 0 shows the pattern view. Type 1 shows the PIN boxes, the keypad and the OK button, and
     * resets all four boxes to unselected. Any other value leaves the layout as it is.
     */
    private void applyAlternateLock(int type) {
        switch (type) {
            case 0:
                plvPattern.setVisibility(View.VISIBLE);
                cvOk.setVisibility(View.GONE);
                llKeyBoard.setVisibility(View.GONE);
                rlPin.setVisibility(View.GONE);
                tvAlternateMessage.setText(getString(R.string.current_pattern));
                break;
            case 1:
                tvAlternateMessage.setText(getString(R.string.current_pin));
                rlPin.setVisibility(View.VISIBLE);
                llKeyBoard.setVisibility(View.VISIBLE);
                ivOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                ivTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                ivThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                ivFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
                plvPattern.setVisibility(View.GONE);
                cvOk.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void proceedAfterPermission() {
        proceedToApp();
    }

    private void setVersionText() {
        tvAppVersion.setText(getString(R.string.version).concat("2.1.6"));
    }

    /**
     * Shows a rationale dialog for the missing permissions. If the system can still ask,
     * confirming asks again. If it cannot, confirming opens app settings, and exitOnStop is turned
     * off first so that leaving for settings does not kill the app. Declining continues to the app
     * without the permission.
     */
    private void showPermissionDialog(final int requestCode, String title, String message) {
        PermissionUtils.dismissRationale();

        PermissionUtils.showRationale(this, title, message,
                view -> {
                    if (PermissionUtils.shouldShowRationale(SplashActivity.this, permissions)) {
                        PermissionUtils.requestPermissions(SplashActivity.this, permissions, requestCode);
                    } else {
                        exitOnStop = false;
                        AppUtils.openAppSettings(SplashActivity.this, requestCode);
                    }
                },
                view -> proceedAfterPermission());
    }

    /**
     * Sends the task to the back, finishes the activity and then ends the process.
     */
    private void exitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Must be called just after computeEmbedding, because it stores the embedding field as the tag
     * of the new entry. It saves the face crop to faceOne.jpg, merges the entry into the stored
     * map and flags the face data as updated.
     */
    private void registerFace(Bitmap b, boolean firstImage) {
        faceMap = loadFaceMap();
        final ClassificationResult classificationResult = new ClassificationResult("0", "", -1.0f);
        classificationResult.setTag(embedding);
        AnalyticsLogger.logFaceDetectEvent("isFace", SplashActivity.class.getName());
        if (AppPref.getInstance(SplashActivity.this).getValue("IS_ENABLE_APP_LOCK", false)) {
            // From Android O onward, starting a service from the background requires
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(SplashActivity.this, FaceDetectionService.class));
            } else {
                startService(new Intent(SplashActivity.this, FaceDetectionService.class));
            }
        }
        FileUtils.saveBitmap(DirectoryUtils.getLockImageDirectory(SplashActivity.this) + File.separator + "faceOne.jpg", b);
        if (firstImage) {
            faceMap.put("faceOne", classificationResult);
        } else {
            faceMap.put("faceTwo", classificationResult);
        }
        saveFaceMap(faceMap, 0);
        AppConstants.isFaceDataUpdated = true;
        // After the first image, faceTwo.jpg is processed as the second face only if it exists and
        // no faceTwo entry is stored yet. Each branch ends in the ad countdown.
        if (firstImage) {
            File faceTwoFile = new File(DirectoryUtils.getLockImageDirectory(SplashActivity.this) + File.separator + "faceTwo.jpg");
            if (!faceTwoFile.exists() || faceMap.containsKey("faceTwo")) {
                startAdCountdown();
            } else {
                detectFaceFromFile(faceTwoFile, false);
            }
        } else {
            startAdCountdown();
        }
    }

    private void cancelAdTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * permissions and requestPhonePermission come from the base class. When the list is empty or
     * all permissions are granted, the code goes straight to proceedToApp.
     */
    private void checkPermissionsAndProceed() {
        if (permissions.length > 0) {
            if (!PermissionUtils.hasPermissions(this, permissions)) {
                PermissionUtils.dismissRationale();
                requestPhonePermission();
            } else {
                proceedToApp();
            }
        } else {
            proceedToApp();
        }
    }

    /**
     * Compares the 4-digit pinValue with the stored password. A mismatch resets the typed state
     * and the four boxes so that entry starts again from the first box.
     */
    private void verifyPin() {
        if (AppPref.getInstance(SplashActivity.this).getValue("LOCK_PASSWORD", "").equals(pinValue)) {
            proceedToApp();
        } else {
            digitCount = 0;
            typedDigits = "";
            pinValue = "";
            tvAlternateMessage.setText(getString(R.string.enter_correct_pin));
            ivOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
            ivTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
            ivThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
            ivFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_unselected_edt));
        }
    }

    /**
     * Decodes the file, detects faces asynchronously and, on success, embeds and registers the
     * first face found. When no face is found or detection fails, the flow still moves on to the
     * ad countdown, so the splash cannot stall.
     */
    private void detectFaceFromFile(File source, boolean firstImage) {
        // Create a Bitmap from the image file
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());

        // Create an InputImage from the bitmap
        final InputImage image = InputImage.fromBitmap(bitmap, 0);

        // Detect faces in the InputImage
        faceDetector.process(image)
                .addOnSuccessListener(
                        new OnSuccessListener<List<Face>>() {
                            @Override
                            public void onSuccess(List<Face> faces) {
                                // An empty result registers nothing and goes straight to the
                                // countdown.
                                if (faces.size() != 0) {
                                    Face face = faces.get(0); // Get first face from detected faces
                                    // A rotation of 0 with no flips is passed, so the frame keeps
                                    // its orientation before the bounding box is cropped out.
                                    Bitmap rotatedFrameBmp = AppUtils.rotateAndFlipBitmap(bitmap, 0, false, false);
                                    RectF boundingBox = new RectF(face.getBoundingBox());
                                    Bitmap cropped_face = AppUtils.cropBitmap(rotatedFrameBmp, boundingBox);
                                    // Scaling to 112 by 112 matches inputSize, which
                                    // computeEmbedding relies on when it reads the pixels.
                                    Bitmap scaled = AppUtils.scaleBitmap(cropped_face, 112, 112);
                                    computeEmbedding(scaled);
                                    registerFace(scaled, firstImage);
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    startAdCountdown();
                                }
                            }
                        }
                )
                .addOnFailureListener(
                        e -> {
                            // Task failed with an exception
                            startAdCountdown();
                        });
    }

    /**
     * Adds the tapped key's text as the next digit and marks its box. With 4 digits already
     * entered, no case matches and the tap is ignored. For example, taps on 1, 2, 3 and 4 give
     * typedDigits "1234", and pinValue becomes "1234" on the fourth tap.
     */
    private void appendDigit(AppCompatTextView textView) {
        switch (digitCount) {
            case 0:
                digitCount++;
                typedDigits = textView.getText().toString();
                ivOne.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 1:
                digitCount++;
                typedDigits = typedDigits + textView.getText().toString();
                ivTwo.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 2:
                digitCount++;
                typedDigits = typedDigits + textView.getText().toString();
                ivThree.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
            case 3:
                digitCount++;
                typedDigits = typedDigits + textView.getText().toString();
                pinValue = typedDigits;
                ivFour.setBackground(getResources().getDrawable(R.drawable.drawable_selected_edt));
                break;
        }
    }

    private void initSplash() {
        // Posting defers the check until after onCreate has returned. By then onCreate has set the
        // lock or the splash visibility, so a call made before rlLock was shown still sees it as
        // visible.
        tvAppVersion.post(() -> {
            // While the lock is shown only the right PIN or pattern opens the app, not the wait.
            // onCreate and onComplete can both ask for the setup, which runs once.
            if (rlLock.getVisibility() == View.VISIBLE || splashStarted) {
                return;
            }
            splashStarted = true;
            BaseActivity.isAdDestroyed = Boolean.FALSE;
            setVersionText();
            loadSplashAd();
            initFaceComponents();
        });
    }

    private void initLockScreen() {
        applyPatternVisibility();
        setupPatternCallback();

        String wallpaper = AppPref.getInstance(SplashActivity.this).getValue("WALLPAPER", "");
        if (wallpaper.equals("")) {
            Glide.with(this).load(R.drawable.img_one).into(ivBgLock);
        } else {
            if (wallpaper.startsWith("android.resource://")) {
                Glide.with(this).load(Uri.parse(wallpaper)).into(ivBgLock);
            } else {
                Glide.with(this).load(wallpaper).into(ivBgLock);
            }
        }

        int alternateLock = AppPref.getInstance(SplashActivity.this).getValue("ALTERNATE_LOCK", 0);
        applyAlternateLock(alternateLock);
        setupPatternCallback();
    }

    /**
     * Whichever happens first, the ad loading or the countdown, moves on; cancelAdTimer keeps the
     * countdown from also firing later. If the ad fails, the code waits a fixed 3000 ms and then
     * proceeds. When ads cannot be shown, only the countdown drives the flow.
     */
    private void loadSplashAd() {
        if (AdManager.canShowAds) {
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;
                            cancelAdTimer();
                            checkPermissionsAndProceed();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                            cancelAdTimer();
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                cancelAdTimer();
                                checkPermissionsAndProceed();
                            }, 3000);
                        }
                    });
        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the return from the app settings screen opened for permissions. It turns
        // exitOnStop back on, then either proceeds or shows the rationale again.
        if (requestCode != permissionRequestCode) {
            return;
        }
        exitOnStop = true;
        if (PermissionUtils.hasPermissions(this, permissions)) {
            proceedAfterPermission();
        } else {
            showPermissionDialog(requestCode, getString(R.string.read_phone_state_msg), "");
        }
    }

    @Override
    public void onComplete() {
        initSplash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A pending purchase turns ads off just as a completed ad removal does.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false) ||
                AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            disableAds();
        }

        // Refreshed on every launch and later read by setAdDelayTime and proceedToApp.
        AppPref.getInstance(this).setValue("IS_FROM_PLAY_STORE", AppUtils.isInstalledFromTrustedStore(this));

        // When online with ads neither allowed nor removed, initSplash is not called here and
        // waits for onComplete.
        if (!AppUtils.isInternetConnected(this)) {
            initSplash();
        } else {
            if (AdManager.canShowAds || AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                initSplash();
            }
        }

        // The lock is shown only when IS_STOP is set and a password exists. Because of the check
        // posted in initSplash, the splash setup requested above then does nothing.
        if (AppPref.getInstance(this).getValue("IS_STOP", false)
                && !AppPref.getInstance(this).getValue("LOCK_PASSWORD", "").equals("")) {
            if (AppUtils.isInternetConnected(this)) {
                if (AdManager.canShowAds || AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                    AdManager.loadInterstitial(this);
                }
            }
            rlLock.setVisibility(View.VISIBLE);
            rlSplash.setVisibility(View.GONE);
            initLockScreen();
        } else {
            rlLock.setVisibility(View.GONE);
            rlSplash.setVisibility(View.VISIBLE);
            // Repeats the earlier initSplash request; splashStarted makes the second call do
            // nothing.
            if (!AppUtils.isInternetConnected(this)) {
                initSplash();
            } else {
                if (AdManager.canShowAds || AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                    initSplash();
                }
            }
        }
    }

    /**
     * Proceeds only when every requested permission was granted. One denial brings back the
     * rationale dialog, and an empty result, such as a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            if (permissionList.size() != grantResults.length) {
                showPermissionDialog(requestCode, getString(R.string.read_phone_state_msg), "");
            } else {
                if (grantResults.length > 0) {
                    proceedAfterPermission();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen before proceedToApp kills the process, unless the forgot-password
        // screen is open or settings were opened for a permission.
        if (!finishing && !AppConstants.isForgotPasswordOpen) {
            Log.e("onStop", "onStop");
            if (exitOnStop) {
                exitApp();
            }
        }
        super.onStop();
    }

    @OnClick({R.id.tvForgotPassword, R.id.cvOk, R.id.ivBackSpace, R.id.tvOne, R.id.tvTwo,
            R.id.tvThree, R.id.tvFour, R.id.tvFive, R.id.tvSix, R.id.tvSeven,
            R.id.tvEight, R.id.tvNine, R.id.tvZero})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cvOk:
                verifyPin();
                break;
            case R.id.ivBackSpace:
                handleBackspace();
                break;
            case R.id.tvEight:
                appendDigit(tvEight);
                break;
            case R.id.tvFive:
                appendDigit(tvFive);
                break;
            case R.id.tvForgotPassword:
                // Marks the forgot-password screen as open so that the onStop it causes does not
                // kill the app.
                AppConstants.isForgotPasswordOpen = true;
                AnalyticsLogger.logEvent("lock", "forgot");
                startActivity(new Intent(this, SecurityQuestionsActivity.class)
                        .putExtra("isForgetPassword", true)
                        .putExtra("isService", true));
                break;
            case R.id.tvFour:
                appendDigit(tvFour);
                break;
            case R.id.tvNine:
                appendDigit(tvNine);
                break;
            case R.id.tvOne:
                appendDigit(tvOne);
                break;
            case R.id.tvSeven:
                appendDigit(tvSeven);
                break;
            case R.id.tvSix:
                appendDigit(tvSix);
                break;
            case R.id.tvThree:
                appendDigit(tvThree);
                break;
            case R.id.tvTwo:
                appendDigit(tvTwo);
                break;
            case R.id.tvZero:
                appendDigit(tvZero);
                break;
        }
    }

    /**
     * Packs the 112 by 112 bitmap into a direct buffer as RGB floats in native byte order and runs
     * the interpreter, which writes a [1][192] embedding into the field. The buffer needs 112 ×
     * 112 × 3 × 4 = 150528 bytes. getPixels uses the bitmap's width as the row stride, so the
     * bitmap must already be 112 by 112.
     */
    public void computeEmbedding(final Bitmap b) {
        final ByteBuffer imgData = ByteBuffer.allocateDirect(inputSize * 1 * inputSize * 3 * 4);
        imgData.order(ByteOrder.nativeOrder());
        pixels = new int[inputSize * inputSize];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        imgData.rewind();
        for (int i = 0; i < inputSize; ++i) {
            for (int j = 0; j < inputSize; ++j) {
                // Pixels are packed ARGB. Shifting by 16 gives red, shifting by 8 gives green, and
                // the low byte is blue; alpha is dropped.
                int pixelValue = pixels[i * inputSize + j];
                if (isModelQuantized) {
                    imgData.put((byte) ((pixelValue >> 16) & 0xFF));
                    imgData.put((byte) ((pixelValue >> 8) & 0xFF));
                    imgData.put((byte) (pixelValue & 0xFF));
                } else {
                    imgData.putFloat((((pixelValue >> 16) & 0xFF)-IMAGE_MEAN)/IMAGE_STD);
                    imgData.putFloat((((pixelValue >> 8) & 0xFF)-IMAGE_MEAN)/IMAGE_STD);
                    imgData.putFloat((((pixelValue) & 0xFF)-IMAGE_MEAN)/IMAGE_STD);
                }
            }
        }

        Object[] inputArray = {imgData};
        Map<Integer, Object> outputMap = new HashMap<>();
        embedding = new float[1][embeddingDim];
        outputMap.put(0, embedding);
        // Output index 0 is mapped to the embedding array, so the interpreter fills it in place.
        interpreter.runForMultipleInputsOutputs(inputArray, outputMap);
    }

}
