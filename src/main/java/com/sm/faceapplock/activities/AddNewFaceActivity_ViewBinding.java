/*
 * Butter Knife binding for AddNewFaceActivity, built from the activity and its root view. It looks
 * up each required view by id, casts it to the field's type and assigns it to the activity. Clicks
 * on six of those views go through debouncing listeners to onViewClicked. Those six views are kept
 * in fields so unbind can detach their listeners. unbind also nulls every bound field, and calling
 * it a second time throws IllegalStateException.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;

public class AddNewFaceActivity_ViewBinding implements Unbinder {
  private AddNewFaceActivity target;

  /**
   * These references exist only so unbind can remove the click listeners.
   */
  private View ivFirstView;
  private View ivSecondView;
  private View ivDeleteFirstView;
  private View ivDeleteSecondView;
  private View tvEnableFaceView;
  private View ivBackView;

    public AddNewFaceActivity_ViewBinding(AddNewFaceActivity target, View source) {
        this.target = target;

        View view;
        // The description text names the field and method and goes into the exception thrown when
        // the id is missing or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.ivFirst, "field 'ivFirst' and method 'onViewClicked'");
        target.ivFirst = Utils.castView(view, R.id.ivFirst, "field 'ivFirst'", AppCompatImageView.class);
        ivFirstView = view;
        // Butter Knife's debouncing listener drops clicks that arrive before its posted re-enable
        // runs, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSecond, "field 'ivSecond' and method 'onViewClicked'");
        target.ivSecond = Utils.castView(view, R.id.ivSecond, "field 'ivSecond'", AppCompatImageView.class);
        ivSecondView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDeleteFirst, "field 'ivDeleteFirst' and method 'onViewClicked'");
        target.ivDeleteFirst = Utils.castView(view, R.id.ivDeleteFirst, "field 'ivDeleteFirst'", ImageView.class);
        ivDeleteFirstView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDeleteSecond, "field 'ivDeleteSecond' and method 'onViewClicked'");
        target.ivDeleteSecond = Utils.castView(view, R.id.ivDeleteSecond, "field 'ivDeleteSecond'", ImageView.class);
        ivDeleteSecondView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvEnableFace, "field 'tvEnableFace' and method 'onViewClicked'");
        target.tvEnableFace = Utils.castView(view, R.id.tvEnableFace, "field 'tvEnableFace'", AppCompatTextView.class);
        tvEnableFaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The checkbox gets no click binding; its changes are handled by the listener set in
        // setupListeners.
        target.cbEnableFace = Utils.findRequiredViewAsType(source, R.id.cbEnableFace, "field 'cbEnableFace'", AppCompatCheckBox.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.rlEnableFace = Utils.findRequiredViewAsType(source, R.id.rlEnableFace, "field 'rlEnableFace'", RelativeLayout.class);
        // Every lookup here is required, so a layout without any of these ids fails when the
        // binding is created rather than later.
        target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        AddNewFaceActivity target = this.target;
        // Guards against a second unbind once target has been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields are nulled, so any later unbind hits the check
        // above.
        this.target = null;

        target.ivFirst = null;
        target.ivSecond = null;
        target.ivDeleteFirst = null;
        target.ivDeleteSecond = null;
        target.tvEnableFace = null;
        target.cbEnableFace = null;
        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.tbMain = null;
        target.rlEnableFace = null;
        target.flNativeAd = null;

        // Removing the listeners stops these views from holding the activity through the anonymous
        // listeners that call back into it.
        ivFirstView.setOnClickListener(null);
        ivFirstView = null;
        ivSecondView.setOnClickListener(null);
        ivSecondView = null;
        ivDeleteFirstView.setOnClickListener(null);
        ivDeleteFirstView = null;
        ivDeleteSecondView.setOnClickListener(null);
        ivDeleteSecondView = null;
        tvEnableFaceView.setOnClickListener(null);
        tvEnableFaceView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
