/*
 * Wires the add-person screen's views into its activity and routes taps on three of them to one
 * handler. The constructor looks up each view in the inflated layout, assigns six of them to the
 * activity's fields and puts a debouncing click listener on the remind-later, grant-permission and
 * scan-face views. Each listener calls the activity's onViewClicked with the tapped view, so that
 * method must branch on the view. unbind then clears the fields and listeners, and can run only
 * once.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;

/**
 * Holds the activity plus the three clickable views, so unbind can detach their listeners later.
 */
public class AddPersonNewActivity_ViewBinding implements Unbinder {
    private AddPersonNewActivity target;

    private View cvScanFaceView;

    private View tvRemindLaterView;

    private View tvGrantPermissionView;

    /**
     * Lookups throw if a required id is missing from the layout. The text passed with each id
     * names the field or method, for that error.
     */
    public AddPersonNewActivity_ViewBinding(final AddPersonNewActivity target, View source) {
        this.target = target;

        View view;
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        target.ivMask = Utils.findRequiredViewAsType(source, R.id.ivMask, "field 'ivMask'", AppCompatImageView.class);
        target.rlPermissions = Utils.findRequiredViewAsType(source, R.id.rlPermissions, "field 'rlPermissions'", RelativeLayout.class);
        // tvRemindLater is both a field and a click source, so it is fetched once, cast to its
        // field type and kept for unbind.
        view = Utils.findRequiredView(source, R.id.tvRemindLater, "field 'tvRemindLater' and method 'onViewClicked'");
        target.tvRemindLater = Utils.castView(view, R.id.tvRemindLater, "field 'tvRemindLater'", AppCompatTextView.class);
        tvRemindLaterView = view;
        // The debouncing listener drops quick repeat taps, so a double tap starts the handler only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvScanningFace = Utils.findRequiredViewAsType(source, R.id.tvScanningFace, "field 'tvScanningFace'", AppCompatTextView.class);
        target.faceCamView = Utils.findRequiredViewAsType(source, R.id.faceCamView, "field 'faceCamView'", PreviewView.class);
        // Grant-permission has a click handler but no field, so it is only stored locally for
        // unbind.
        view = Utils.findRequiredView(source, R.id.tvGrantPermission, "method 'onViewClicked'");
        tvGrantPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Scan-face also has no field. It shares onViewClicked with the other two clickable views.
        view = Utils.findRequiredView(source, R.id.cvScanFace, "method 'onViewClicked'");
        cvScanFaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddPersonNewActivity target = this.target;
        // A second unbind fails here, because the target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlAds = null;
        target.ivMask = null;
        target.rlPermissions = null;
        target.tvRemindLater = null;
        target.tvScanningFace = null;
        target.faceCamView = null;

        // Removing the listeners drops their reference to the activity as well as the stored
        // views.
        tvRemindLaterView.setOnClickListener(null);
        tvRemindLaterView = null;
        tvGrantPermissionView.setOnClickListener(null);
        tvGrantPermissionView = null;
        cvScanFaceView.setOnClickListener(null);
        cvScanFaceView = null;
    }
}
