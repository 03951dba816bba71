/*
 * Binds AppAdvanceLockActivity's toolbar views, both switches and the ad frame to its fields, and
 * sends clicks on ivBack and tvToolbarTitle to onViewClicked. unbind clears those fields, then
 * removes the two click listeners, and throws if called twice.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;

public class AppAdvanceLockActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value makes a second unbind throw.
   */
  private AppAdvanceLockActivity target;

  /**
   * The two clickable views are kept here so their listeners can be removed after the activity's
   * fields are cleared.
   */
  private View viewBack;

  private View viewToolbarTitle;

  public AppAdvanceLockActivity_ViewBinding(final AppAdvanceLockActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is missing from source, and castView throws if the view has
    // another class.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title text gets a debounced listener too, although onViewClicked does nothing for it.
    view = Utils.findRequiredView(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle' and method 'onViewClicked'");
    target.tvToolbarTitle = Utils.castView(view, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    viewToolbarTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The switches are bound without listeners; the activity attaches its own in onCreate.
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.switchAdvanceSecurity = Utils.findRequiredViewAsType(source, R.id.switchAdvanceSecurity, "field 'switchAdvanceSecurity'", Switch.class);
    target.switchEnablePersonal = Utils.findRequiredViewAsType(source, R.id.switchEnablePersonal, "field 'switchEnablePersonal'", Switch.class);
    target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AppAdvanceLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvToolbarTitle = null;
    target.tbMain = null;
    target.switchAdvanceSecurity = null;
    target.switchEnablePersonal = null;
    target.flNativeAd = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewToolbarTitle.setOnClickListener(null);
    viewToolbarTitle = null;
  }
}
