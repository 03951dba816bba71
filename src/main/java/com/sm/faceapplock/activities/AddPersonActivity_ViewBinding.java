/*
 * Connects AddPersonActivity's layout views to its fields and routes clicks on three views to its
 * onViewClicked. The constructor looks up each required view in source, failing if an id is
 * missing or has the wrong type. It keeps the three clickable views so that unbind can detach
 * their listeners. unbind must follow the constructor exactly once, because a second call throws.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.otaliastudios.cameraview.CameraView;
import com.sm.faceapplock.R;

public class AddPersonActivity_ViewBinding implements Unbinder {
    private AddPersonActivity target;

    private View viewRemindLater;

    private View viewScanFace;

    private View viewGrantPermission;

    /**
     * Clicks use DebouncingOnClickListener, so rapid repeat taps are dropped before reaching
     * onViewClicked, which must tell views apart by the View it receives.
     */
    public AddPersonActivity_ViewBinding(final AddPersonActivity target, View source) {
        this.target = target;

        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        target.ivMask = Utils.findRequiredViewAsType(source, R.id.ivMask, "field 'ivMask'", AppCompatImageView.class);
        target.rlPermissions = Utils.findRequiredViewAsType(source, R.id.rlPermissions, "field 'rlPermissions'", RelativeLayout.class);
        // tvRemindLater is both a field and a click target, so it is fetched untyped, then cast,
        // and then given a listener.
        View view = Utils.findRequiredView(source, R.id.tvRemindLater, "field 'tvRemindLater' and method 'onViewClicked'");
        target.tvRemindLater = Utils.castView(view, R.id.tvRemindLater, "field 'tvRemindLater'", AppCompatTextView.class);
        viewRemindLater = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvScanningFace = Utils.findRequiredViewAsType(source, R.id.tvScanningFace, "field 'tvScanningFace'", AppCompatTextView.class);
        target.faceCamView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'faceCamView'", CameraView.class);
        // tvGrantPermission and cvScanFace are only click targets and are never stored on the
        // activity.
        view = Utils.findRequiredView(source, R.id.tvGrantPermission, "method 'onViewClicked'");
        viewGrantPermission = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvScanFace, "method 'onViewClicked'");
        viewScanFace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddPersonActivity target = this.target;
        // Clearing target before anything else makes a repeated unbind fail fast instead of
        // touching views that were already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlAds = null;
        target.ivMask = null;
        target.rlPermissions = null;
        target.tvRemindLater = null;
        target.tvScanningFace = null;
        target.faceCamView = null;

        // Removing the listeners drops the anonymous classes' hold on target, so the views no
        // longer keep the activity reachable.
        viewRemindLater.setOnClickListener(null);
        viewRemindLater = null;
        viewGrantPermission.setOnClickListener(null);
        viewGrantPermission = null;
        viewScanFace.setOnClickListener(null);
        viewScanFace = null;
    }
}
