/*
 * Binds DemoActivity's logo, name, description and navigate text views from the inflated root.
 * Taps on the navigate text go to onViewClicked through a debouncing listener. unbind clears those
 * fields and the listener once, and throws if it is called again.
 */
package com.sm.faceapplock.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;

public class DemoActivity_ViewBinding implements Unbinder {
    private DemoActivity target;
    private View tvNavigateView;

    public DemoActivity_ViewBinding(DemoActivity demoActivity, View view) {
        this.target = demoActivity;
        demoActivity.ivLogo = Utils.findRequiredViewAsType(view, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
        demoActivity.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
        demoActivity.tvDescription = Utils.findRequiredViewAsType(view, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
        // The navigate view is first found untyped, so the same instance can be cast into the
        // field and also kept for removing the listener.
        View findRequiredView = Utils.findRequiredView(view, R.id.tvNavigate, "field 'tvNavigate' and method 'onViewClicked'");
        demoActivity.tvNavigate = Utils.castView(findRequiredView, R.id.tvNavigate, "field 'tvNavigate'", AppCompatTextView.class);
        this.tvNavigateView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                // The clicked view passed in is ignored because onViewClicked takes no argument.
                demoActivity.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DemoActivity demoActivity = this.target;
        if (demoActivity != null) {
            this.target = null;
            demoActivity.ivLogo = null;
            demoActivity.tvName = null;
            demoActivity.tvDescription = null;
            demoActivity.tvNavigate = null;
            this.tvNavigateView.setOnClickListener(null);
            this.tvNavigateView = null;
            return;
        }
        // Thrown when target is already null, that is, when unbind runs a second time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
