/*
 * Manages up to two stored faces for the face lock. Each face is a JPEG in the lock image
 * directory plus a ClassificationResult stored under "faceOne" or "faceTwo". These results live in
 * a Gson-serialized map held in the "HashMap" SharedPreferences. refreshFaces reloads the map and
 * picks the image and path for each slot, moving a lone second face into the first slot.
 * updateViews then sets which slots are tappable and which delete buttons show, based on which
 * files exist. Each delete removes the file and map entry, saves the map, starts
 * FaceDetectionService when app lock is on, then calls refreshFaces before updateViews.
 */
package com.sm.faceapplock.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.service.FaceDetectionService;

import app.ads.AdManager;
import app.ads.AppConstants;
import app.ads.DialogHelper;
import com.caldalix.dlib.DirectoryUtils;
import app.base.CompletionListener;
import app.model.ClassificationResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddNewFaceActivity extends BaseActivity implements CompletionListener {
    @BindView(R.id.ivFirst)
    AppCompatImageView ivFirst;
    @BindView(R.id.ivSecond)
    AppCompatImageView ivSecond;
    @BindView(R.id.ivDeleteSecond)
    ImageView ivDeleteSecond;
    @BindView(R.id.tvEnableFace)
    AppCompatTextView tvEnableFace;
    @BindView(R.id.cbEnableFace)
    AppCompatCheckBox cbEnableFace;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.rlEnableFace)
    RelativeLayout rlEnableFace;
    @BindView(R.id.ivDeleteFirst)
    ImageView ivDeleteFirst;
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    /**
     * firstFacePath and secondFacePath hold a filled slot's file path, or "" when the slot is
     * empty; faceOnePath and faceTwoPath are the fixed locations set in refreshFaces.
     */
    String faceOnePath, firstFacePath;
    String faceTwoPath, secondFacePath;
    AppPref appPref;
    boolean isNavigating = false;
    private HashMap<String, ClassificationResult> faceMap = new HashMap<>();
    /**
     * loadFaceMap sizes each restored feature row with this; a shorter stored list leaves the
     * trailing values at zero, and a longer one throws ArrayIndexOutOfBoundsException.
     */
    int featureLength = 192;

    private HashMap<String, ClassificationResult> loadFaceMap() {

        SharedPreferences sharedPref = getSharedPreferences("HashMap", MODE_PRIVATE);
        // When the "map" key is missing, the default is the JSON of an empty map, so a first run
        // yields an empty map rather than null.
        String json = sharedPref.getString("map", (new Gson()).toJson(new HashMap<String, ClassificationResult>()));
        TypeToken<HashMap<String, ClassificationResult>> token = new TypeToken<HashMap<String, ClassificationResult>>() {
        };
        HashMap<String, ClassificationResult> map = new Gson().fromJson(json, token.getType());

        // Gson restores the stored features as nested lists of doubles; turn them back into float[1][n]
        for (Map.Entry<String, ClassificationResult> entry : map.entrySet()) {

            float[][] features = new float[1][featureLength];
            // Each tag is expected to come back as a list whose first element is the list of
            // numbers; any other shape makes these casts throw.
            ArrayList listInner = (ArrayList) ((ArrayList) entry.getValue().getTag()).get(0);
            for (int i = 0; i < listInner.size(); i++) {
                features[0][i] = ((Double) listInner.get(i)).floatValue();
            }
            entry.getValue().setTag(features);
        }

        return map;
    }

    private void updateViews() {

        ivFirst.setEnabled(true);
        ivSecond.setEnabled(true);
        File faceOneFile = new File(faceOnePath);
        File faceTwoFile = new File(faceTwoPath);
        if (faceOneFile.exists() || faceTwoFile.exists()) {
            // An empty path gives new File(""), which does not exist, so a slot that refreshFaces
            // left empty fails this test and falls to the next branch.
            if (new File(firstFacePath).exists() && new File(secondFacePath).exists()) {
                ivFirst.setEnabled(false);
                ivDeleteFirst.setVisibility(View.VISIBLE);
                ivSecond.setEnabled(false);
                ivDeleteSecond.setVisibility(View.VISIBLE);
            } else if (!firstFacePath.isEmpty() && new File(firstFacePath).exists()) {
                ivFirst.setEnabled(false);
                ivSecond.setEnabled(true);
                ivDeleteFirst.setVisibility(View.VISIBLE);
                ivDeleteSecond.setVisibility(View.GONE);
            } else {
                // This branch only re-enables the first slot and leaves both delete buttons as
                // they were.
                ivFirst.setEnabled(true);
            }
        } else {
            // With neither image file present, face unlock is switched off, so the checkbox below
            // always shows unchecked.
            appPref.setValue("IS_ENABLE_FACE", false);
            ivDeleteFirst.setVisibility(View.GONE);
            ivDeleteSecond.setVisibility(View.GONE);
        }
        cbEnableFace.setChecked(appPref.getValue("IS_ENABLE_FACE", false));
    }

    private void setupListeners() {
        cbEnableFace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The preference is stored before the check, so enabling it with no stored faces
                // still saves true while AddPersonNewActivity opens.
                appPref.setValue("IS_ENABLE_FACE", isChecked);

                if (isChecked) {

                    // Enabling face unlock when neither face key is stored sends the user to add a
                    // face, at most once until isNavigating is reset.
                    if (faceMap.keySet().isEmpty() || (!faceMap.containsKey("faceOne") && !faceMap.containsKey("faceTwo"))) {
                        if (!isNavigating) {
                            isNavigating = true;
                            startActivity(new Intent(AddNewFaceActivity.this, AddPersonNewActivity.class).putExtra("isAddNew", true));

                        }
                    }
                }
            }
        });
    }

    private void confirmDeleteFirstFace() {
        // This branches on how many files are in the lock image directory; deleting the only image
        // while face unlock is on uses a separate message.
        if ((new File(DirectoryUtils.getLockImageDirectory(this)).listFiles().length) == 1) {
            if (appPref.getValue("IS_ENABLE_FACE", false)) {
                // If the first image file is missing in this case, no dialog is shown and nothing
                // changes.
                if (new File(firstFacePath).exists()) {
                    DialogHelper.showSystemPermissionDialog(AddNewFaceActivity.this, getString(R.string.first_disable_enable_face), getString(R.string.ok), getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            File file = new File(firstFacePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            faceMap.remove("faceOne");
                            faceMap.clear();
                            // Mode 1 empties faceMap (the field itself) and saves an empty map, so
                            // every face entry is dropped, not just "faceOne".
                            saveFaceMap(faceMap, 1);
                            // App lock is set to false just before this check, so this branch
                            // never starts the service.
                            appPref.setValue("IS_ENABLE_APP_LOCK", false);

                            if (appPref.getValue("IS_ENABLE_APP_LOCK", false)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(new Intent(AddNewFaceActivity.this, FaceDetectionService.class));
                                } else {
                                    startService(new Intent(AddNewFaceActivity.this, FaceDetectionService.class));
                                }
                            }
                            // The path is cleared here and refreshFaces then recomputes it from
                            // the reloaded map.
                            firstFacePath = "";

                            // refreshFaces must come first because updateViews reads the paths and
                            // appPref it sets.
                            refreshFaces();
                            updateViews();
                            isNavigating = false;
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            } else {

                DialogHelper.showSystemPermissionDialog(AddNewFaceActivity.this, getString(R.string.delete_image_message), getString(R.string.yes), getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File file = new File(firstFacePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        faceMap.remove("faceOne");

                        // Mode 2 saves the map as it is; mode 0 would merge the stored entries
                        // back in and restore the "faceOne" entry that was just removed.
                        saveFaceMap(faceMap, 2);

                        if (appPref.getValue("IS_ENABLE_APP_LOCK", false)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(new Intent(AddNewFaceActivity.this, FaceDetectionService.class));
                            } else {
                                startService(new Intent(AddNewFaceActivity.this, FaceDetectionService.class));
                            }
                        }
                        firstFacePath = "";

                        refreshFaces();
                        updateViews();
                        isNavigating = false;
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        } else {

            // Same deletion as the branch above, except isNavigating is left unchanged here.
            DialogHelper.showSystemPermissionDialog(AddNewFaceActivity.this, getString(R.string.delete_image_message), getString(R.string.yes), getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(firstFacePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    faceMap.remove("faceOne");
                    saveFaceMap(faceMap, 2);

                    if (appPref.getValue("IS_ENABLE_APP_LOCK", false)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(AddNewFaceActivity.this, FaceDetectionService.class));
                        } else {
                            startService(new Intent(AddNewFaceActivity.this, FaceDetectionService.class));
                        }
                    }
                    firstFacePath = "";

                    refreshFaces();
                    updateViews();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Called only after the user confirms in the delete dialog from onViewClicked; mirrors the
     * first-face deletion for the "faceTwo" key.
     */
    private void deleteSecondFace() {
        File file = new File(secondFacePath);
        if (file.exists()) {
            file.delete();
        }
        faceMap.remove("faceTwo");
        saveFaceMap(faceMap, 2);

        if (appPref.getValue("IS_ENABLE_APP_LOCK", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, FaceDetectionService.class));
            } else {
                startService(new Intent(this, FaceDetectionService.class));
            }
        }

        secondFacePath = "";
        refreshFaces();
        updateViews();
    }

    /**
     * appPref is assigned here, and onCreate calls this before setupListeners, so appPref is set
     * before the checkbox listener can run.
     */
    private void refreshFaces() {
        faceMap = loadFaceMap();
        appPref = AppPref.getInstance(this);
        tvToolbarTitle.setText(getString(R.string.add_face));

        faceOnePath = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceOne.jpg";
        faceTwoPath = DirectoryUtils.getLockImageDirectory(this) + File.separator + "faceTwo.jpg";
        // In onCreate this runs before the listener is attached; on later calls, setChecked only
        // fires the listener when the checked state actually changes.
        cbEnableFace.setChecked(appPref.getValue("IS_ENABLE_FACE", false));
        ivDeleteFirst.setImageResource(R.drawable.drawable_delete);
        ivDeleteSecond.setImageResource(R.drawable.drawable_delete);

        // The map key decides whether the first slot is filled, while the second slot depends only
        // on faceTwo.jpg existing.
        if (!faceMap.keySet().isEmpty() && faceMap.containsKey("faceOne")) {

            ivFirst.setImageURI(Uri.fromFile(new File(faceOnePath)));
            firstFacePath = faceOnePath;
            File faceTwoFile = new File(faceTwoPath);
            if (faceTwoFile.exists()) {
                ivSecond.setImageURI(Uri.fromFile(new File(faceTwoPath)));
                secondFacePath = faceTwoPath;
            } else {
                secondFacePath = "";
                ivSecond.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_new_face));
            }
        } else {
            // Only the second face is left: move it into the first slot
            if (!faceMap.keySet().isEmpty() && faceMap.containsKey("faceTwo")) {
                // Example: a stored map of {faceTwo: r} becomes {faceOne: r} and is saved as is
                // with mode 2, then the file is renamed to match.
                faceMap.put("faceOne", faceMap.get("faceTwo"));
                faceMap.remove("faceTwo");
                saveFaceMap(faceMap, 2);
                try {
                    new File(faceOnePath).createNewFile();
                    new File(faceTwoPath).renameTo(new File(faceOnePath));
                    ivFirst.setImageURI(Uri.fromFile(new File(faceOnePath)));
                    firstFacePath = faceOnePath;
                } catch (IOException e) {
                    // If creating faceOne.jpg throws, the first slot shows faceTwo.jpg and keeps
                    // that path instead.
                    ivFirst.setImageURI(Uri.fromFile(new File(faceTwoPath)));
                    firstFacePath = faceTwoPath;
                }
            } else {
                ivFirst.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_new_face));
                firstFacePath = "";
            }
            secondFacePath = "";
            ivSecond.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_new_face));
        }


    }

    private void saveFaceMap(HashMap<String, ClassificationResult> faceMap, int mode) {
        // mode 1 clears the map before saving, mode 0 first merges the stored entries into it,
        // any other mode saves the map as it is
        if (mode == 1) {
            faceMap.clear();
        } else if (mode == 0) {
            faceMap.putAll(loadFaceMap());
        }
        // apply() updates the in-memory preferences immediately, so a loadFaceMap call right after
        // this reads the new map even before the disk write ends.
        String json = (new Gson()).toJson(faceMap);
        SharedPreferences.Editor editor = getSharedPreferences("HashMap", MODE_PRIVATE).edit();
        editor.putString("map", json);
        editor.apply();
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_add_new_face;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the default back handling has run.
        AppConstants.IS_BACK_PRESSED = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.loadInterstitial(this);
        AdManager.loadNativeAd(flNativeAd, false, this);
        refreshFaces();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset here so taps that open AddPersonNewActivity work again after returning to this
        // screen.
        isNavigating = false;
        refreshFaces();
        updateViews();
    }

    @OnClick({R.id.ivBack, R.id.ivDeleteSecond, R.id.ivDeleteFirst, R.id.tvEnableFace, R.id.ivFirst, R.id.ivSecond})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDeleteSecond:
                DialogHelper.showSystemPermissionDialog(AddNewFaceActivity.this, getString(R.string.delete_image_message), getString(R.string.yes), getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteSecondFace();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                break;
            case R.id.tvEnableFace:
                // Changing the checkbox from code runs the same listener as tapping the box
                // itself.
                if (cbEnableFace.isChecked()) {
                    cbEnableFace.setChecked(false);
                } else {
                    cbEnableFace.setChecked(true);
                }
                break;
            case R.id.ivDeleteFirst:
                confirmDeleteFirstFace();
                break;
            case R.id.ivFirst:
                if (!isNavigating) {
                    isNavigating = true;
                    // This activity finishes before launching AddPersonNewActivity, so returning
                    // to it later creates a new instance.
                    finish();
                    startActivity(new Intent(this, AddPersonNewActivity.class).putExtra("isAddNew", true));
                }
                break;
            case R.id.ivSecond:
                if (!isNavigating) {
                    isNavigating = true;
                    finish();
                    startActivity(new Intent(this, AddPersonNewActivity.class).putExtra("isAddNew", true));
                }
                break;

        }
    }

    @Override
    protected CompletionListener getCallback() {
        // Returns this activity, so onComplete below is the callback passed back to BaseActivity.
        return this;
    }

    @Override
    public void onComplete() {
        // Reloads both ads into flNativeAd the same way onCreate does.
        AdManager.loadInterstitial(this);
        AdManager.loadNativeAd(flNativeAd, false, this);
    }
}
