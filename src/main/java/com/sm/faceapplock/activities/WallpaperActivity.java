/*
 * Lets the user preview and save a lock-screen wallpaper, chosen either from fifteen bundled
 * images or from the device gallery. A horizontal adapter reports taps; a preset tap stores its
 * index and previews it at once, while the gallery tile checks the storage permission, starts the
 * system picker, and reads the picked image's file path from the media DATA column in
 * onActivityResult. Save writes the choice to AppPref under WALLPAPER and SELECTED_WALLPAPER, and
 * loadWallpaper reads WALLPAPER back to rebuild the adapter and preview. selectedIndex and
 * wallpaperPath are the state shared between the tap callbacks, the picker result and
 * saveWallpaper.
 */
package com.sm.faceapplock.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sm.faceapplock.R;
import com.sm.faceapplock.adapter.WallpaperAdapter;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.utils.view.CustomRecyclerView;

import app.base.CompletionListener;
import app.ads.AdManager;
import app.ads.AppConstants;
import app.ads.AppUtils;
import app.ads.PermissionUtils;

public class WallpaperActivity extends BaseActivity implements CompletionListener {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;
    @BindView(R.id.ivWallpaper)
    AppCompatImageView ivWallpaper;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.rlToolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.rvWallpapers)
    CustomRecyclerView rvWallpapers;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    /**
     * Checked before opening the gallery and checked again when the permission result comes back.
     */
    String[] storagePermissions = AppUtils.getStoragePermissions();
    /**
     * Written only in handleGalleryResult, from the DATA column of the picked image, and kept
     * across later preset taps.
     */
    String wallpaperPath;
    /**
     * Adapter positions map straight onto this array: position 0 is the gallery tile's own
     * drawable and is never saved, since saveWallpaper stores wallpaperPath for index 0. Positions
     * 1 to 15 are presets; for example, a tap on position 3 previews img_three through its
     * drawable URI.
     */
    Integer[] wallpaperResIds = {R.drawable.drawable_gallery, R.drawable.img_one, R.drawable.img_two, R.drawable.img_three, R.drawable.img_four, R.drawable.img_five, R.drawable.img_six, R.drawable.img_seven, R.drawable.img_eight, R.drawable.img_nine, R.drawable.img_ten, R.drawable.img_eleven, R.drawable.img_twelve, R.drawable.img_thirteen, R.drawable.img_forteen, R.drawable.img_fifteen};
    /**
     * 0 means the gallery was chosen. Saving with 0 stores wallpaperPath, which stays null until a
     * gallery pick succeeds; until then the saved wallpaper is kept.
     */
    int selectedIndex = 0;

    @OnClick({R.id.ivBack, R.id.ivSave})
    public void onClickOfView(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSave:
                saveWallpaper();
                break;
        }
    }

    private void saveWallpaper() {
        // Nothing chosen yet: Save leaves the saved wallpaper as it is.
        if (selectedIndex == 0 && wallpaperPath == null) {
            onBackPressed();
            return;
        }
        if (selectedIndex != 0)
            AppPref.getInstance(this).setValue("WALLPAPER", AppUtils.getDrawableUri(wallpaperResIds[selectedIndex]));
        else
            AppPref.getInstance(this).setValue("WALLPAPER", wallpaperPath);

        // setupAdapter reads this index back, with a default of 1 when none is stored, to create
        // the adapter on the next visit.
        AppPref.getInstance(this).setValue("SELECTED_WALLPAPER", selectedIndex);

        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same two ad calls run again in onComplete.
        AdManager.loadInterstitial(this);
        AdManager.loadBanner(this, rlAds);
        initView();
    }

    private void initView() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // On API 19 to 20 only, the status bar is made translucent, because setStatusBarColor is
        // not available below API 21.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT
                && currentApiVersion < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout draw under the status bar while keeping insets stable, on every
            // version from API 19 up.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the translucent flag is cleared first, because a transparent status bar
            // color only shows when that flag is off.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvWallpapers.setLayoutManager(linearLayoutManager);

        loadWallpaper();
    }

    /**
     * Changes only the given bits and keeps the rest. For example, flags 0b0110 with bits 0b0100:
     * on gives 0b0110, off gives 0b0110 & ~0b0100 = 0b0010.
     */
    public void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void openGallery() {
        try {
            AppConstants.IS_INTERNAL_NAVIGATION = true;
            // The chosen image comes back in onActivityResult under REQUEST_CODE_GALLERY. Any
            // exception from starting the picker, such as no app handling ACTION_PICK, is
            // swallowed, so the tap then does nothing.
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), AppConstants.REQUEST_CODE_GALLERY);
        } catch (Exception e) {
        }
    }

    private void setupAdapter() {
        // Each call builds a fresh adapter; the stored SELECTED_WALLPAPER index is passed into it,
        // and the two overridden callbacks write selectedIndex and update the preview.
        WallpaperAdapter adapter = new WallpaperAdapter(this, AppPref.getInstance(this).getValue("SELECTED_WALLPAPER", 1)) {

            @Override
            public void onWallpaperClick(int index) {
                selectedIndex = index;
                ivWallpaper.setImageURI(Uri.parse(AppUtils.getDrawableUri(wallpaperResIds[index])));
            }

            @Override
            public void onGalleryClick(int index) {
                // The index is set to 0 before the picker opens, so cancelling the picker still
                // leaves Save in gallery mode: with no earlier pick, Save then changes nothing.
                selectedIndex = 0;
                if (PermissionUtils.hasPermissions(WallpaperActivity.this, storagePermissions))
                    openGallery();
                else
                    ActivityCompat.requestPermissions(WallpaperActivity.this, storagePermissions, AppConstants.REQUEST_CODE_STORAGE_PERMISSION);
            }
        };


        rvWallpapers.setAdapter(adapter);
    }

    private void loadWallpaper() {
        setupAdapter();

        if (AppPref.getInstance(this).getValue("WALLPAPER", "").equals(""))
            Glide.with(this).load(R.drawable.img_one).into(ivWallpaper);
        else {
            if (AppPref.getInstance(this).getValue("WALLPAPER", "").startsWith("android.resource://"))
                Glide.with(this).load(Uri.parse(AppPref.getInstance(this).getValue("WALLPAPER", ""))).into(ivWallpaper);
            else
                Glide.with(this).load(AppPref.getInstance(this).getValue("WALLPAPER", "")).into(ivWallpaper);
        }
    }

    private void requestPermission(final int requestCode, String title, String message, boolean runtime) {
        // Any rationale already shown is dismissed first, so only one is on screen. The positive
        // action opens app settings when the system will no longer show the permission prompt, and
        // asks again otherwise; the negative action reloads the saved wallpaper. The only call in
        // this class passes runtime as true.
        PermissionUtils.dismissRationale();
        PermissionUtils.showRationale(this, title, message, view -> {
            if (runtime) {
                if (!PermissionUtils.shouldShowRationale(WallpaperActivity.this, storagePermissions)) {
                    AppUtils.openAppSettings(WallpaperActivity.this, requestCode);
                } else {
                    PermissionUtils.requestPermissions(WallpaperActivity.this, storagePermissions, requestCode);
                }
            } else {
                if (!PermissionUtils.shouldShowRationale(WallpaperActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                    AppUtils.openAppSettings(WallpaperActivity.this, requestCode);
                } else {
                    PermissionUtils.requestPermissions(WallpaperActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
                }
            }

        }, v -> loadWallpaper());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission state is checked again with hasPermissions instead of reading grantResults;
        // if it is still missing, the rationale is shown with an empty message.
        if (requestCode == AppConstants.REQUEST_CODE_STORAGE_PERMISSION) {
            if (PermissionUtils.hasPermissions(this, storagePermissions)) {
                openGallery();
            } else {
                requestPermission(requestCode, getString(R.string.storage_access_msg), "", true);
            }
        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_wallpaper;
    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }

    /**
     * Returned to the base class through getCallback; it reloads the same ads that onCreate loads.
     */
    @Override
    public void onComplete() {
        AdManager.loadInterstitial(this);
        AdManager.loadBanner(this, rlAds);
    }

    @Override
    public void onBackPressed() {
        AppConstants.IS_INTERNAL_NAVIGATION = true;
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only gallery results are handled here; a cancelled pick reloads the adapter and the
        // saved preview.
        if (requestCode == AppConstants.REQUEST_CODE_GALLERY) {
            if (resultCode == RESULT_OK) {
                handleGalleryResult(data, resultCode);
            } else {
                loadWallpaper();
            }
        }
    }

    private void handleGalleryResult(Intent data, int resultCode) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImageUri = data.getData();
                // Queries the picked content Uri for its DATA column to get a file path. When the
                // Uri or cursor is null, or the cursor has no rows, wallpaperPath and the preview
                // stay unchanged; the cursor is closed in every case where it was opened.
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = null;
                if (selectedImageUri != null) {
                    cursor = getContentResolver().query(selectedImageUri, projection, null, null,
                            null);
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        wallpaperPath = cursor.getString(columnIndex);

                        Glide.with(this).load(wallpaperPath).into(ivWallpaper);
                    }
                    cursor.close();
                }
            }
        } else {
            loadWallpaper();
        }
    }
}
