/*
 * Connects the settings screen's views. Ten fields on the activity are looked up by id,
 * type-checked and assigned. Seven views get debouncing click listeners that all call
 * onViewClicked, which picks its action by view id. llResetAppLock has no field and is bound only
 * for its click. unbind nulls the fields, then removes each listener through the view references
 * kept here, so the views stop calling into the activity.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;

public class LockTypeActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which marks the binding as spent.
     */
    private LockTypeActivity target;

    /**
     * These view fields hold the clickable views so their listeners can be removed after the
     * activity's fields are nulled.
     */
    private View viewIvBack;

    private View viewLlSetWallpaper;

    private View viewLlChangeAlternateLock;

    private View viewLlChangeSecurityQuestion;

    private View viewLlAddNewFace;

    private View viewRlPatternVisible;

    /**
     * The only reference to the reset row, since the activity declares no field for it.
     */
    private View viewLlResetAppLock;

    public LockTypeActivity_ViewBinding(final LockTypeActivity target, View source) {
        this.target = target;

        View view;
        // The message names both the field and the click method, so a missing view reports both.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        // Every listener in this class calls the same onViewClicked, so a new clickable row also
        // needs a case in that switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title and toolbar are bound without listeners.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.llSetWallpaper, "field 'llSetWallpaper' and method 'onViewClicked'");
        target.llSetWallpaper = Utils.castView(view, R.id.llSetWallpaper, "field 'llSetWallpaper'", LinearLayout.class);
        viewLlSetWallpaper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llChangeAlternateLock, "field 'llChangeAlternateLock' and method 'onViewClicked'");
        target.llChangeAlternateLock = Utils.castView(view, R.id.llChangeAlternateLock, "field 'llChangeAlternateLock'", LinearLayout.class);
        viewLlChangeAlternateLock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llChangeSecurityQuestion, "field 'llChangeSecurityQuestion' and method 'onViewClicked'");
        target.llChangeSecurityQuestion = Utils.castView(view, R.id.llChangeSecurityQuestion, "field 'llChangeSecurityQuestion'", LinearLayout.class);
        viewLlChangeSecurityQuestion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llAddNewFace, "field 'llAddNewFace' and method 'onViewClicked'");
        target.llAddNewFace = Utils.castView(view, R.id.llAddNewFace, "field 'llAddNewFace'", LinearLayout.class);
        viewLlAddNewFace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The ad container takes no clicks here; the activity loads ads into it.
        target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.rlPatternVisible, "field 'rlPatternVisible' and method 'onViewClicked'");
        target.rlPatternVisible = Utils.castView(view, R.id.rlPatternVisible, "field 'rlPatternVisible'", RelativeLayout.class);
        viewRlPatternVisible = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The switch itself gets no click listener here. The activity sets its checked-change
        // listener, and taps on the surrounding row arrive through rlPatternVisible.
        target.switchPatternVisible = Utils.findRequiredViewAsType(source, R.id.switchPatternVisible, "field 'switchPatternVisible'", Switch.class);
        // The message names only the method because no field receives this view.
        view = Utils.findRequiredView(source, R.id.llResetAppLock, "method 'onViewClicked'");
        viewLlResetAppLock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        LockTypeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so a repeated unbind throws.
        this.target = null;

        // All ten fields are nulled so the activity keeps no view references after unbinding.
        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.tbMain = null;
        target.llSetWallpaper = null;
        target.llChangeAlternateLock = null;
        target.llChangeSecurityQuestion = null;
        target.llAddNewFace = null;
        target.flNativeAd = null;
        target.rlPatternVisible = null;
        target.switchPatternVisible = null;

        // Each of the seven listeners is detached, and its stored view is dropped.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewLlSetWallpaper.setOnClickListener(null);
        viewLlSetWallpaper = null;
        viewLlChangeAlternateLock.setOnClickListener(null);
        viewLlChangeAlternateLock = null;
        viewLlChangeSecurityQuestion.setOnClickListener(null);
        viewLlChangeSecurityQuestion = null;
        viewLlAddNewFace.setOnClickListener(null);
        viewLlAddNewFace = null;
        viewRlPatternVisible.setOnClickListener(null);
        viewRlPatternVisible = null;
        viewLlResetAppLock.setOnClickListener(null);
        viewLlResetAppLock = null;
    }
}
