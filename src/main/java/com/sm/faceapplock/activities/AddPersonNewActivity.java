/*
 * Enrols the user's face for the app lock. Once permissions are granted, a CameraX front-camera
 * preview and analyzer feed frames to an ML Kit face detector. Each frame with a face is cropped,
 * optionally mirrored, scaled to 112×112 and run through a TensorFlow Lite model to get a
 * 192-value embedding. On the tenth frame with a face, the latest embedding is stored as faceOne
 * or faceTwo in a Gson-encoded map in shared preferences, the bitmap is saved as a jpg in the lock
 * image directory, lock preferences are written, and the activity finishes into AddNewFaceActivity
 * or MainActivity. The flags isFaceCaptured and shouldRecognize are shared by the analyzer
 * callbacks and the button handlers, and stop a second capture. The permission flow offers a
 * rationale with a way to keep password-only locking, and a first grant of storage clears old lock
 * files before copying two raw model files in a background task.
 */
package com.sm.faceapplock.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.Image;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.service.FaceDetectionService;

import app.base.CompletionListener;
import app.model.ClassificationResult;
import app.ads.AdManager;
import app.ads.AnalyticsLogger;
import app.ads.AppConstants;
import app.ads.AppUtils;
import app.ads.FileUtils;
import app.ads.PermissionUtils;
import com.caldalix.dlib.DirectoryUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.tensorflow.lite.Interpreter;

/**
 * Implements CompletionListener so onComplete can reload the banner, yet getCallback hands the
 * base class null rather than this listener.
 */
public class AddPersonNewActivity extends BaseActivity implements CompletionListener {

    /**
     * True when opened to add another face through the "isAddNew" extra. It selects the
     * faceOne/faceTwo slot logic and hides Remind Later. It also makes declining permission just
     * finish instead of writing lock settings.
     */
    boolean isAddNew = false;

    @BindView(R.id.tvRemindLater)
    AppCompatTextView tvRemindLater;

    @BindView(R.id.rlPermissions)
    RelativeLayout rlPermissions;

    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    /**
     * Set once a face is stored or Remind Later is tapped. runInference checks it, so capture
     * happens at most once even though frames keep arriving until finish takes effect.
     */
    boolean isFaceCaptured = false;
    /**
     * Cleared by onFaceCaptured so that later frames skip inference. faceFrameCount still rises on
     * those frames.
     */
    boolean shouldRecognize = true;
    @BindView(R.id.faceCamView)
    PreviewView faceCamView;
    @BindView(R.id.ivMask)
    AppCompatImageView ivMask;
    @BindView(R.id.tvScanningFace)
    AppCompatTextView tvScanningFace;
    /**
     * When true, each cropped face goes through rotateAndFlipBitmap with rotation 0 and this flag
     * before it is scaled to 112×112.
     */
    boolean mirrorImage = true;
    /**
     * Same object as the activity. onFaceCaptured passes it to AppPref.getInstance.
     */
    Context context = this;
    /**
     * Taken from the intent extras and written to preferences on every path that turns the lock
     * on. It stays null, and alternateLock stays 0, when PASSWORD_KEY is absent.
     */
    String lockPassword;
    int alternateLock;
    /**
     * Null until setupFaceDetector runs. onResume relies on that to start the camera only once
     * after permission is granted from the settings screen.
     */
    FaceDetector faceDetector;
    int lensFacing = CameraSelector.LENS_FACING_FRONT;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    ProcessCameraProvider cameraProvider;
    CameraSelector cameraSelector;

    /**
     * Model input side in pixels. runInference reads a 112×112 bitmap, the same size
     * bindCameraUseCases scales faces to.
     */
    int inputSize = 112;
    /**
     * False selects the float path, where each channel becomes (value − 128) / 128. So 255 maps to
     * 0.9921875 and 0 maps to −1.0.
     */
    boolean isQuantized = false;
    float imageMean = 128.0f;
    float imageStd = 128.0f;

    /**
     * Length of the vector the model writes for each face. loadFaceMap also sizes restored
     * embeddings with it.
     */
    int embeddingSize = 192;

    /**
     * Loaded once in initialize. It stays null if reading the model file throws IOException.
     */
    Interpreter interpreter;

    String modelFileName = "mobile_face_net.tflite";

    /**
     * Saved faces keyed "faceOne" or "faceTwo". onFaceCaptured reloads it from preferences before
     * adding a new entry.
     */
    private HashMap<String, ClassificationResult> faceMap = new HashMap<>();
    /**
     * Output of the latest inference, a fresh float[1][192] on each call. onFaceCaptured stores it
     * as the tag of the new entry.
     */
    float[][] embeddings;
    AppPref appPref;

    /**
     * Reallocated on each inference as 112×112 = 12544 ARGB ints.
     */
    int[] pixels;

    /**
     * Counts analyzer frames in which ML Kit found at least one face. The tenth such frame
     * triggers capture.
     */
    private int faceFrameCount = 0;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_add_person_new;
    }

    @Override
    protected CompletionListener getCallback() {
        return null;
    }

    /**
     * Listener callback that reloads the banner into rlAds.
     */
    @Override
    public void onComplete() {
        AdManager.loadBanner(this, rlAds);
    }

    /**
     * Loads the banner and makes the status bar transparent. Then initialize loads the model,
     * checks permissions and reads the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.loadBanner(this, rlAds);
        setupStatusBar();
        initialize();
    }

    /**
     * On API 19–20 the status bar is made translucent. From 19 upward the layout extends under the
     * bar. From 21 upward the translucent flag is cleared again and the bar colour is set to
     * transparent instead.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks permissions each time the screen returns, for example from the app settings
        // opened by the rationale. Once permissions are granted, the scanning prompt blinks and
        // the mask shows.
        if (PermissionUtils.hasPermissions(this, AppUtils.getPermissions())) {
            tvScanningFace.setVisibility(View.VISIBLE);
            tvScanningFace.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
            rlPermissions.setVisibility(View.GONE);
            ivMask.setVisibility(View.VISIBLE);
            // Camera access granted in the system settings: the scan starts now.
            if (faceDetector == null) {
                setupFaceDetector();
            }
        } else {
            rlPermissions.setVisibility(View.VISIBLE);
            ivMask.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any rationale already showing. The positive action asks only for the camera when
     * storage is already granted, and for the full set otherwise. When shouldShowRationale is
     * false for those permissions, it opens app settings instead, and onResume picks up the
     * outcome.
     */
    private void showPermissionDialog(int requestCode, String headerMsg, String subHeaderMsg) {
        PermissionUtils.dismissRationale();
        PermissionUtils.showRationale(this, headerMsg, subHeaderMsg, view -> {
            if (PermissionUtils.hasPermissions(this, AppUtils.getStoragePermissions())) {
                if (!PermissionUtils.shouldShowRationale(this, new String[]{Manifest.permission.CAMERA})) {
                    AppUtils.openAppSettings(this, requestCode);
                } else {
                    PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
                }
            } else {
                if (!PermissionUtils.shouldShowRationale(this, AppUtils.getPermissions())) {
                    AppUtils.openAppSettings(this, requestCode);
                } else {
                    PermissionUtils.requestPermissions(this, AppUtils.getPermissions(), requestCode);
                }
            }
        }, view -> {
            // Declining on an add-face visit just closes the screen. On first setup the lock is
            // still turned on with the password and alternate lock, but with face unlock off.
            if (isAddNew) {
                finish();
            } else {
                appPref.setValue("IS_ENABLE_FACE", false);
                appPref.setValue("IS_ENABLE_APP_LOCK", true);
                appPref.setValue("LOCK_PASSWORD", lockPassword);
                appPref.setValue("ALTERNATE_LOCK", alternateLock);
                finish();
            }
        });
    }

    /**
     * Reads the password and alternate lock type only when PASSWORD_KEY is present. isAddNew
     * defaults to false; when it is true, Remind Later is hidden.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra(AppConstants.PASSWORD_KEY)) {
            lockPassword = getIntent().getStringExtra(AppConstants.PASSWORD_KEY);
            alternateLock = getIntent().getIntExtra(AppConstants.ALTERNATE_LOCK_KEY, 0);
        }
        if (getIntent().hasExtra("isAddNew")) {
            isAddNew = getIntent().getBooleanExtra("isAddNew", false);
            if (isAddNew) {
                tvRemindLater.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for PERMISSION_REQUEST_CODE are handled. On grant, scanning starts and
        // storage files are prepared. On refusal the rationale is shown again, with the storage
        // line only while storage is still missing.
        if (requestCode == AppConstants.PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.hasPermissions(this, AppUtils.getPermissions())) {
                tvScanningFace.setVisibility(View.VISIBLE);
                tvScanningFace.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
                rlPermissions.setVisibility(View.GONE);
                ivMask.setVisibility(View.VISIBLE);
                setupFaceDetector();
                prepareStorageFiles();
            } else {
                if (PermissionUtils.hasPermissions(this, AppUtils.getStoragePermissions())) {
                    showPermissionDialog(AppConstants.PERMISSION_REQUEST_CODE, getString(R.string.camera_access_msg), "");
                } else {
                    showPermissionDialog(AppConstants.PERMISSION_REQUEST_CODE, getString(R.string.camera_access_msg), getString(R.string.storage_access_msg));
                }
            }
        }
    }

    @OnClick({R.id.tvGrantPermission, R.id.tvRemindLater, R.id.cvScanFace})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Requests the camera alone if storage is already granted, and the full set otherwise.
            // The result arrives in onRequestPermissionsResult.
            case R.id.tvGrantPermission:
                if (PermissionUtils.hasPermissions(this, AppUtils.getStoragePermissions())) {
                    PermissionUtils.dismissRationale();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, AppConstants.PERMISSION_REQUEST_CODE);
                } else {
                    PermissionUtils.dismissRationale();
                    ActivityCompat.requestPermissions(this, AppUtils.getPermissions(), AppConstants.PERMISSION_REQUEST_CODE);
                }
                break;
            case R.id.tvRemindLater:
                onRemindLater();
                break;
            case R.id.cvScanFace:
                // Scan Face only restarts the blinking prompt; the analyzer is already running.
                showScanningAnimation();
                break;
        }
    }

    private void onRemindLater() {
        // Marking the face as captured first stops runInference from saving a face while the
        // activity closes. On first setup the lock is enabled with password only, and the app is
        // marked unlocked before MainActivity opens.
        isFaceCaptured = true;
        if (!isAddNew) {
            appPref.setValue("IS_ENABLE_FACE", false);
            appPref.setValue("IS_ENABLE_APP_LOCK", true);
            appPref.setValue("LOCK_PASSWORD", lockPassword);
            appPref.setValue("ALTERNATE_LOCK", alternateLock);
            finish();
            AppConstants.isAppUnlocked = true;
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }

    private void showScanningAnimation() {
        tvScanningFace.setVisibility(View.VISIBLE);
        tvScanningFace.startAnimation(AnimationUtils.loadAnimation(AddPersonNewActivity.this, R.anim.blink));
    }

    private void initialize() {
        appPref = AppPref.getInstance(this);
        try {
            // The model is loaded before setupFaceDetector can start the camera, since frames with
            // faces call runInference on interpreter.
            interpreter = new Interpreter(AppUtils.loadModelFile(AddPersonNewActivity.this, modelFileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (PermissionUtils.hasPermissions(this, AppUtils.getPermissions())) {
            rlPermissions.setVisibility(View.GONE);
            ivMask.setVisibility(View.VISIBLE);
            setupFaceDetector();
        } else {
            ivMask.setVisibility(View.GONE);
            rlPermissions.setVisibility(View.VISIBLE);
        }
        Handler handler = new Handler();
        File rootDir = new File(DirectoryUtils.getRootDirectoryOfLock(this) + AppConstants.FACE_DETECTED_FILE);
        readIntentExtras();
    }

    /**
     * Accurate mode is chosen for the detector. The camera starts right after the client exists,
     * because the analyzer calls faceDetector.process on every frame.
     */
    private void setupFaceDetector() {
        FaceDetectorOptions faceDetectorOptions =
                new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                        .build();
        faceDetector = FaceDetection.getClient(faceDetectorOptions);
        startCamera();
    }

    @SuppressLint("RestrictedApi")
    private void startCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor once the provider is ready. If the future fails,
        // nothing is bound and no scan happens.
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindCameraUseCases(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @SuppressLint("RestrictedApi")
    void bindCameraUseCases(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        CameraSelector.Builder builder = new CameraSelector.Builder();
        // Preview and analysis are bound to the activity lifecycle on the front lens, so CameraX
        // stops and restarts them together with the activity.
        builder.requireLensFacing(lensFacing);
        cameraSelector = builder.build();
        preview.setSurfaceProvider(faceCamView.getSurfaceProvider());

        ImageAnalysis.Builder analysisBuilder =
                new ImageAnalysis.Builder();
        analysisBuilder.setTargetResolution(new Size(640, 480));
        // Frames are requested near 640×480. With KEEP_ONLY_LATEST, frames that arrive while one
        // is being processed are dropped, so only the newest waits.
        analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        ImageAnalysis imageAnalysis = analysisBuilder.build();
        // Analysis runs on a new single-thread executor. The ML Kit listeners below run on the
        // main thread because no executor is given to them.
        imageAnalysis.setAnalyzer(Executors.newSingleThreadExecutor(), new ImageAnalysis.Analyzer() {
            @SuppressLint("UnsafeExperimentalUsageError")
            @Override
            public void analyze(@NonNull ImageProxy imageProxy) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                @SuppressLint("UnsafeExperimentalUsageError")
                Image mediaImage = imageProxy.getImage();
                InputImage image = null;
                if (mediaImage != null) {
                    // The CameraX rotation lets ML Kit see an upright face. The same degrees
                    // rotate the bitmap below, so the bounding box lines up with it.
                    image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                }
                Task<List<Face>> result =
                        faceDetector.process(image)
                                .addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                                    @Override
                                    public void onSuccess(List<Face> faces) {
                                        if (isFinishing()) {
                                            // The activity is closing, so the frame is ignored.
                                        } else {
                                            // Only the first face in the list is used. The frame
                                            // is converted, rotated, then cropped to the face box:
                                            // a box from (200,100) to (360,300) gives a 160×200
                                            // crop, which is then scaled to 112×112.
                                            if (faces.size() != 0) {
                                                faceFrameCount++;
                                                Face face = faces.get(0);
                                                Bitmap frameBmp =
                                                        AppUtils.imageToBitmap(mediaImage);
                                                Bitmap rotatedFrameBmp =
                                                        AppUtils.rotateAndFlipBitmap(frameBmp, imageProxy.getImageInfo().getRotationDegrees(), false, false);

                                                float boundingBoxTop = face.getBoundingBox().top;
                                                float boundingBoxRight = face.getBoundingBox().right;
                                                float boundingBoxBottom = face.getBoundingBox().bottom;
                                                float boundingBoxLeft = face.getBoundingBox().left;
                                                RectF boundingBox = new RectF(boundingBoxLeft, boundingBoxTop, boundingBoxRight, boundingBoxBottom);
                                                Bitmap croppedFace = AppUtils.cropBitmap(rotatedFrameBmp, boundingBox);
                                                Bitmap scaled = AppUtils.scaleBitmap(!mirrorImage ? croppedFace : AppUtils.rotateAndFlipBitmap(croppedFace, 0, mirrorImage, false),
                                                        112, 112);
                                                // Inference stops after capture, but the frame
                                                // counting above does not.
                                                if (shouldRecognize) {
                                                    runInference(scaled);
                                                }

                                            }
                                        }
                                    }
                                })
                                .addOnFailureListener(
                                        new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                            }
                                        })
                                .addOnCompleteListener(new OnCompleteListener<List<Face>>() {
                                    @Override
                                    public void onComplete(@NonNull Task<List<Face>> task) {

                                        // Closing the ImageProxy here, after either success or
                                        // failure, releases the frame. CameraX delivers no further
                                        // frames to the analyzer until it is closed.
                                        imageProxy.close();
                                    }
                                });


            }
        });

        Camera camera = cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
    }

    /**
     * Packs the bitmap into a direct buffer of 1×112×112×3×4 = 150528 bytes in native byte order,
     * holding one normalised float per R, G and B channel, row by row. It then runs the model with
     * output slot 0 bound to a new embeddings array.
     */
    public void runInference(Bitmap bitmap) {
        ByteBuffer imgData = ByteBuffer.allocateDirect(1 * inputSize * inputSize * 3 * 4);
        imgData.order(ByteOrder.nativeOrder());
        pixels = new int[inputSize * inputSize];
        // Assumes the bitmap is inputSize square: its width is the row stride, and row i starts at
        // pixels[i*112].
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        imgData.rewind();
        for (int i = 0; i < inputSize; ++i) {
            for (int j = 0; j < inputSize; ++j) {
                int pixelValue = pixels[i * inputSize + j];
                if (isQuantized) {
                    imgData.put((byte) ((pixelValue >> 16) & 0xFF));
                    imgData.put((byte) ((pixelValue >> 8) & 0xFF));
                    imgData.put((byte) (pixelValue & 0xFF));
                } else {
                    // For pixel 0xFF8040C0, red 0x80 = 128 gives 0.0, green 0x40 = 64 gives −0.5,
                    // and blue 0xC0 = 192 gives 0.5.
                    imgData.putFloat((((pixelValue >> 16) & 0xFF) - imageMean) / imageStd);
                    imgData.putFloat((((pixelValue >> 8) & 0xFF) - imageMean) / imageStd);
                    imgData.putFloat(((pixelValue & 0xFF) - imageMean) / imageStd);
                }
            }
        }
        Object[] inputArray = {imgData};
        Map<Integer, Object> outputMap = new HashMap<>();
        embeddings = new float[1][embeddingSize];
        outputMap.put(0, embeddings);
        interpreter.runForMultipleInputsOutputs(inputArray, outputMap);
        // faceFrameCount is raised before this call, so the tenth face frame (count 10) captures.
        // isFaceCaptured makes every later call skip this step.
        if (!isFaceCaptured && faceFrameCount >= 10) {
            isFaceCaptured = true;
            onFaceCaptured(bitmap);
        }
    }

    /**
     * Three outcomes. If online with IS_FROM_PLAY_STORE set, it goes through saveFaceAfterDelay.
     * Otherwise an add-face visit fills faceOne if missing, else replaces faceTwo, and opens
     * AddNewFaceActivity. Otherwise first setup stores faceOne, enables the lock and face unlock,
     * and opens MainActivity.
     */
    private void onFaceCaptured(Bitmap bitmap) {
        shouldRecognize = false;
        faceMap = loadFaceMap();
        // The new entry carries the embedding from the same runInference call, since
        // onFaceCaptured runs right after the model writes it.
        ClassificationResult classificationResult = new ClassificationResult("0", "", -1f);
        classificationResult.setTag(embeddings);
        AnalyticsLogger.logEvent("isFace", AddPersonNewActivity.class.getName());
        if (AppUtils.isInternetConnected(this) && AppPref.getInstance(context).getValue("IS_FROM_PLAY_STORE", false)) {
            saveFaceAfterDelay(bitmap, classificationResult);
        } else if (isAddNew) {
            if (faceMap.keySet().isEmpty() || !faceMap.containsKey("faceOne")) {
                FileUtils.saveBitmap(DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceOne.jpg",
                        bitmap);
                faceMap.put("faceOne", classificationResult);
            } else {
                FileUtils.saveBitmap(DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceTwo.jpg",
                        bitmap);
                faceMap.put("faceTwo", classificationResult);
            }
            saveFaceMap(faceMap, 0);
            finish();
            startActivity(new Intent(AddPersonNewActivity.this, AddNewFaceActivity.class));
            // The face service is started only when the lock is already on. API 26 and later use
            // startForegroundService.
            if (appPref.getValue("IS_ENABLE_APP_LOCK", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(AddPersonNewActivity.this,
                            FaceDetectionService.class));
                } else {
                    startService(new Intent(AddPersonNewActivity.this,
                            FaceDetectionService.class));
                }
            }
        } else {
            // Checked before IS_ENABLE_APP_LOCK is set below, so on first setup the service starts
            // only if the lock was already on.
            if (appPref.getValue("IS_ENABLE_APP_LOCK", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(AddPersonNewActivity.this,
                            FaceDetectionService.class));
                } else {
                    startService(new Intent(AddPersonNewActivity.this,
                            FaceDetectionService.class));
                }
            }
            appPref.setValue("IS_ENABLE_APP_LOCK", true);
            appPref.setValue("LOCK_PASSWORD", lockPassword);
            appPref.setValue("ALTERNATE_LOCK", alternateLock);
            appPref.setValue("IS_ENABLE_FACE", true);
            FileUtils.saveBitmap(DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceOne.jpg", bitmap);
            faceMap.put("faceOne", classificationResult);
            saveFaceMap(faceMap, 0);
            finish();
            AppConstants.isAppUnlocked = true;
            startActivity(new Intent(AddPersonNewActivity.this,
                    MainActivity.class));
        }
        finish();
    }

    private void saveFaceAfterDelay(Bitmap bitmap, ClassificationResult classificationResult) {
        // With a duration of 0, CountDownTimer.start calls onFinish straight away on the calling
        // thread, so no tick ever fires.
        new CountDownTimer(0, 10) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Runs the same two branches as the offline paths of onFaceCaptured, and also
                // marks the app unlocked first. faceMap here is the map onFaceCaptured has just
                // loaded.
                if (!isFinishing()) {
                    isFaceCaptured = true;
                    AppConstants.isAppUnlocked = true;
                    if (isAddNew) {
                        if (faceMap.keySet().isEmpty() || !faceMap.containsKey("faceOne")) {
                            FileUtils.saveBitmap(DirectoryUtils.getLockImageDirectory(AddPersonNewActivity.this) + File.separator
                                            + "faceOne.jpg",
                                    bitmap);
                            faceMap.put("faceOne", classificationResult);
                        } else {
                            FileUtils.saveBitmap(DirectoryUtils.getLockImageDirectory(AddPersonNewActivity.this) + File.separator
                                            + "faceTwo.jpg",
                                    bitmap);
                            faceMap.put("faceTwo", classificationResult);
                        }
                        saveFaceMap(faceMap, 0);
                        finish();
                        startActivity(new Intent(AddPersonNewActivity.this, AddNewFaceActivity.class));
                        if (appPref.getValue("IS_ENABLE_APP_LOCK", false)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(new Intent(AddPersonNewActivity.this,
                                        FaceDetectionService.class));
                            } else {
                                startService(new Intent(AddPersonNewActivity.this,
                                        FaceDetectionService.class));
                            }
                        }
                    } else {
                        if (appPref.getValue("IS_ENABLE_APP_LOCK", false)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(new Intent(AddPersonNewActivity.this,
                                        FaceDetectionService.class));
                            } else {
                                startService(new Intent(AddPersonNewActivity.this,
                                        FaceDetectionService.class));
                            }
                        }
                        appPref.setValue("IS_ENABLE_APP_LOCK", true);
                        appPref.setValue("LOCK_PASSWORD", lockPassword);
                        appPref.setValue("ALTERNATE_LOCK", alternateLock);
                        appPref.setValue("IS_ENABLE_FACE", true);
                        FileUtils.saveBitmap(DirectoryUtils.getLockImageDirectory(AddPersonNewActivity.this) + File.separator
                                + "faceOne.jpg", bitmap);
                        faceMap.put("faceOne", classificationResult);
                        saveFaceMap(faceMap, 0);
                        finish();
                        AppConstants.isAppUnlocked = true;
                        startActivity(new Intent(AddPersonNewActivity.this,
                                MainActivity.class));
                    }
                }
            }
        }.start();
    }

    private void prepareStorageFiles() {
        // Runs only with write-storage permission. On the first grant, leftover lock data is
        // removed: files first, then the image directory, then the root, because File.delete
        // removes a directory only when it is empty. The copy task then runs on every grant.
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            if (!appPref.getValue("IS_FIRST_TIME", false)) {
                // The flag is set before deleting, so the wipe is attempted at most once per
                // preference store, even if a delete fails.
                appPref.setValue("IS_FIRST_TIME", true);
                if (new File(DirectoryUtils.getRootDirectoryOfLock(this)).exists()) {
                    String faceOneLocation = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceOne.jpg";
                    String faceTwoLocation = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceTwo.jpg";
                    String path = DirectoryUtils.getRootDirectoryOfLock(this) + AppConstants.FACE_DETECTED_FILE;
                    File file = new File(DirectoryUtils.getLockDataLandMarks(this));
                    if (file.exists()) {
                        file.delete();
                    }
                    if (new File(faceTwoLocation).exists()) {
                        new File(faceTwoLocation).delete();
                    }
                    File descFile = new File(DirectoryUtils.getFaceDetails(this));
                    if (descFile.exists()) {
                        descFile.delete();
                    }

                    File faceRecFile = new File(faceOneLocation);
                    if (faceRecFile.exists()) {
                        faceRecFile.delete();
                    }
                    File faceRecImgDir = new File(DirectoryUtils.getLockImageDirectory(this));
                    if (faceRecImgDir.exists()) {
                        faceRecImgDir.delete();
                    }
                    File faceDetectedFile = new File(path);
                    if (faceDetectedFile.exists()) {
                        faceDetectedFile.delete();
                    }

                    File faceRecRoot = new File(DirectoryUtils.getRootDirectoryOfLock(this));
                    if (faceRecRoot.exists()) {
                        faceRecRoot.delete();
                    }
                }
            }
            new PrepareFilesTask().execute();
        }
    }

    /**
     * Stores the face map in shared preferences; mode 1 clears it first, mode 0 merges the stored entries into it,
     * keeping its own entry where both hold a key.
     *
     * @param faceMap
     * @param mode
     */
    private void saveFaceMap(HashMap<String, ClassificationResult> faceMap, int mode) {
        if (mode == 1) {
            faceMap.clear();
        } else if (mode == 0) {
            // Stored {faceOne:A, faceTwo:B} merged with a given {faceOne:C} leaves faceMap as
            // {faceOne:C, faceTwo:B}. The second putAll writes the merged entries back into the
            // caller's map as well.
            HashMap<String, ClassificationResult> faceMapOld = loadFaceMap();
            faceMapOld.putAll(faceMap);
            faceMap.putAll(faceMapOld);
        }
        // Gson writes each tag's float[1][192] as a nested JSON array under key "map" in the
        // "HashMap" preferences file, and apply saves it asynchronously.
        Gson gson = new Gson();
        String jsonString = gson.toJson(faceMap);

        SharedPreferences sharedPreferences = getSharedPreferences("HashMap", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("map", jsonString);
        editor.apply();
    }

    /**
     * Loads the stored face map and restores each embedding as a float array.
     */
    private HashMap<String, ClassificationResult> loadFaceMap() {
        SharedPreferences sharedPreferences = getSharedPreferences("HashMap", MODE_PRIVATE);
        Gson gson = new Gson();
        HashMap<String, ClassificationResult> storedFaceMap =
                new HashMap<>();
        // With nothing stored, the default is the JSON of an empty map, so an empty HashMap comes
        // back.
        String jsonString = sharedPreferences.getString("map", (new Gson()).toJson(storedFaceMap));
        java.lang.reflect.Type type = new TypeToken<HashMap<String, ClassificationResult>>() {
        }.getType();
        storedFaceMap = gson.fromJson(jsonString, type);

        // Iterate over each entry in the map
        for (Map.Entry<String, ClassificationResult> entry : storedFaceMap.entrySet()) {
            ClassificationResult classificationResult = entry.getValue();

            // Convert the ArrayList<ArrayList<Double>> to float[][]
            float[][] embeddings = new float[1][embeddingSize];
            // The cast relies on Gson returning JSON arrays as ArrayList and numbers as Double for
            // this tag. Only the first row is read, and values fill slots from 0 upward, so the
            // stored vector must not exceed embeddingSize.
            ArrayList<ArrayList<Double>> embeddingsList = (ArrayList<ArrayList<Double>>) classificationResult.getTag();
            ArrayList<Double> embeddingsArray = embeddingsList.get(0);
            for (int i = 0; i < embeddingsArray.size(); i++) {
                embeddings[0][i] = embeddingsArray.get(i).floatValue();
            }

            // Set the updated tag in the ClassificationResult object
            classificationResult.setTag(embeddings);
        }
        return storedFaceMap;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Sets or clears the given flags on the activity's window
    public void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams =
                window.getAttributes();
        // Turning on sets only the given bits in the current flags. Turning off clears just those
        // bits and keeps the rest.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * Off the main thread, it creates the lock image directory and copies the two raw model
     * resources to their DirectoryUtils paths. Any file already present is skipped, so repeated
     * grants do not copy again.
     */
    @SuppressLint("StaticFieldLeak")
    private class PrepareFilesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            File faceRecImgDir = new File(DirectoryUtils.getLockImageDirectory(AddPersonNewActivity.this));
            if (!faceRecImgDir.exists()) {
                faceRecImgDir.mkdirs();
            }
            if (!new File(DirectoryUtils.getLockDataLandMarks(AddPersonNewActivity.this)).exists()) {
                FileUtils.copyRawResource(AddPersonNewActivity.this,
                        R.raw.shape_predictor_5_face_landmarks,
                        DirectoryUtils.getLockDataLandMarks(AddPersonNewActivity.this));
            }
            if (!new File(DirectoryUtils.getFaceDetails(AddPersonNewActivity.this)).exists()) {
                FileUtils.copyRawResource(AddPersonNewActivity.this,
                        R.raw.dlib_face_recognition_resnet_model_v1,
                        DirectoryUtils.getFaceDetails(AddPersonNewActivity.this));
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

}
