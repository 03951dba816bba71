/*
 * Connects the tutorial activity's views. Each view is looked up by id in source, type-checked and
 * assigned to the activity's field. ivBack, tvNext and tvPrevious also get debouncing click
 * listeners that all call onViewClicked. unbind reverses this by nulling the fields and removing
 * those listeners.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;

public class InformationTutorialActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks this binding as cleared.
     */
    private InformationTutorialActivity target;

    /**
     * Kept apart from the activity's fields so unbind can still remove the listener after those
     * fields are nulled.
     */
    private View viewTvPrevious;

    private View viewTvNext;

    private View viewIvBack;

    public InformationTutorialActivity_ViewBinding(final InformationTutorialActivity target,
            View source) {
        this.target = target;

        View view;
        // ButterKnife throws if the view is missing or of another type. The quoted text names the
        // field in that error.
        target.pagerImages = Utils.findRequiredViewAsType(source, R.id.pagerInfo, "field 'pagerImages'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.tvPrevious, "field 'tvPrevious' and method 'onViewClicked'");
        target.tvPrevious = Utils.castView(view, R.id.tvPrevious, "field 'tvPrevious'", AppCompatTextView.class);
        viewTvPrevious = view;
        // The debouncing listener drops clicks that follow too quickly, so one tap triggers
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llSliderDots = Utils.findRequiredViewAsType(source, R.id.llSliderDots, "field 'llSliderDots'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", AppCompatTextView.class);
        viewTvNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        InformationTutorialActivity target = this.target;
        // A second unbind throws instead of repeating the clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pagerImages = null;
        target.tvPrevious = null;
        target.llSliderDots = null;
        target.tvNext = null;
        target.ivBack = null;

        // Removing the listeners stops the views from calling back into the activity after unbind.
        viewTvPrevious.setOnClickListener(null);
        viewTvPrevious = null;
        viewTvNext.setOnClickListener(null);
        viewTvNext = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
