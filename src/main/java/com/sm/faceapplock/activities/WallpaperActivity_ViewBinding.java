/*
 * Connects WallpaperActivity's layout to its fields, following ButterKnife's Unbinder contract.
 * The constructor finds each view by id in the source view, stores it in the activity, and sends
 * clicks on ivBack and ivSave to onClickOfView, which switches on the view id. unbind nulls the
 * activity's fields and then removes both listeners; it may run only once.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;
import com.sm.faceapplock.utils.view.CustomRecyclerView;

public class WallpaperActivity_ViewBinding implements Unbinder {
    private WallpaperActivity target;

    private View ivBackView;

    private View ivSaveView;

    public WallpaperActivity_ViewBinding(WallpaperActivity target, View source) {
        this.target = target;

        target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.ivWallpaper, "field 'ivWallpaper'", AppCompatImageView.class);
        // Found as a plain View first, so the same object fills the typed field and is kept here
        // for listener removal; a missing or retyped id throws during construction.
        View ivBackView = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClickOfView'");
        target.ivBack = Utils.castView(ivBackView, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        this.ivBackView = ivBackView;
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOfView(p0);
            }
        });
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        View ivSaveView = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onClickOfView'");
        target.ivSave = Utils.castView(ivSaveView, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
        this.ivSaveView = ivSaveView;
        ivSaveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOfView(p0);
            }
        });
        target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rlToolbar, "field 'rlToolbar'", RelativeLayout.class);
        target.rvWallpapers = Utils.findRequiredViewAsType(source, R.id.rvWallpapers, "field 'rvWallpapers'", CustomRecyclerView.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    /**
     * Clears the target first, so a second call throws. It then nulls every field it set and
     * detaches both listeners, which ends the reference the views held to the activity through the
     * anonymous listeners.
     */
    @Override
    public void unbind() {
        WallpaperActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivWallpaper = null;
        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.ivSave = null;
        target.rlToolbar = null;
        target.rvWallpapers = null;
        target.rlAds = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivSaveView.setOnClickListener(null);
        ivSaveView = null;
    }
}
