/*
 * Binds the advertisement screen's list, empty view and privacy banner into the activity. The
 * banner gets a debouncing click listener that calls onViewClicked. unbind clears the three fields
 * and that listener once.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;
import com.sm.faceapplock.utils.view.CustomRecyclerView;

public class AdvertisementActivity_ViewBinding implements Unbinder {
    private AdvertisementActivity target;

    /**
     * Kept so unbind can remove the banner's listener.
     */
    private View rlAdsbyAdtorqueView;

    public AdvertisementActivity_ViewBinding(final AdvertisementActivity target, View source) {
        this.target = target;

        View view;
        target.rvAdvertise = Utils.findRequiredViewAsType(source, R.id.rvAdvertise, "field 'rvAdvertise'", CustomRecyclerView.class);
        // The banner is both a field and a click source, so it is looked up once and cast.
        view = Utils.findRequiredView(source, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque' and method 'onViewClicked'");
        target.rlAdsbyAdtorque = Utils.castView(view, R.id.rlAdsbyAdtorque, "field 'rlAdsbyAdtorque'", RelativeLayout.class);
        rlAdsbyAdtorqueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        // llEmptyViewMain is bound after rvAdvertise, which is fine because onCreate uses both
        // only after bind returns.
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AdvertisementActivity target = this.target;
        // A repeated unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAdvertise = null;
        target.rlAdsbyAdtorque = null;
        target.llEmptyViewMain = null;

        rlAdsbyAdtorqueView.setOnClickListener(null);
        rlAdsbyAdtorqueView = null;
    }
}
