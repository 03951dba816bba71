/*
 * Connects SplashActivity's layout to its fields and click handling, using ButterKnife's Unbinder
 * contract. The constructor looks up every view by id in the given source view, writes each one
 * into a field on the activity, and sends clicks on twelve of them (cvOk, tvForgotPassword, the
 * ten digit keys and ivBackSpace) to the activity's single onViewClicked method. unbind reverses
 * this: it clears the activity's fields, then removes the listeners. unbind must be called at most
 * once after construction; a second call throws.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brabefen.patternlockview.PatternLockView;
import com.sm.faceapplock.R;

public class SplashActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind, so a null value here also marks a
     * binding that has already been released.
     */
    private SplashActivity target;

    /**
     * This field and the eleven below hold the views that got click listeners, kept only so unbind
     * can remove those listeners; views bound without a listener need no reference here.
     */
    private View cvOkView;

    private View tvForgotPasswordView;

    private View tvOneView;

    private View tvTwoView;

    private View tvThreeView;

    private View tvFourView;

    private View tvFiveView;

    private View tvSixView;

    private View tvSevenView;

    private View tvEightView;

    private View tvNineView;

    private View tvZeroView;

    private View ivBackSpaceView;

    /**
     * Each lookup fails fast with an IllegalStateException whose message uses the quoted
     * description when the id is missing from source, and the typed lookups also fail when the
     * view has another class. So a layout change that drops or retypes any of these ids breaks
     * construction, not some later click.
     */
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
        target.ivSplash = Utils.findRequiredViewAsType(source, R.id.ivSplash, "field 'ivSplash'", AppCompatImageView.class);
        target.tvSplashName = Utils.findRequiredViewAsType(source, R.id.tvSplashName, "field 'tvSplashName'", TextView.class);
        target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rlSplash, "field 'rlSplash'", RelativeLayout.class);
        target.ivBgLock = Utils.findRequiredViewAsType(source, R.id.ivBgLock, "field 'ivBgLock'", AppCompatImageView.class);
        target.tvAlternateMessage = Utils.findRequiredViewAsType(source, R.id.tvAlternateMessage, "field 'tvAlternateMessage'", AppCompatTextView.class);
        target.plvPattern = Utils.findRequiredViewAsType(source, R.id.plvPattern, "field 'plvPattern'", PatternLockView.class);
        target.ivOne = Utils.findRequiredViewAsType(source, R.id.ivOne, "field 'ivOne'", AppCompatImageView.class);
        target.ivTwo = Utils.findRequiredViewAsType(source, R.id.ivTwo, "field 'ivTwo'", AppCompatImageView.class);
        target.ivThree = Utils.findRequiredViewAsType(source, R.id.ivThree, "field 'ivThree'", AppCompatImageView.class);
        target.ivFour = Utils.findRequiredViewAsType(source, R.id.ivFour, "field 'ivFour'", AppCompatImageView.class);
        target.rlPin = Utils.findRequiredViewAsType(source, R.id.rlPin, "field 'rlPin'", RelativeLayout.class);
        target.rlEdt = Utils.findRequiredViewAsType(source, R.id.rlEdt, "field 'rlEdt'", RelativeLayout.class);
        // The clickable views are first found as plain Views so the same object can be cast into
        // the typed activity field and also kept as a View for listener removal; the description
        // names both the field and onViewClicked, so a failure message points at both.
        View cvOkView = Utils.findRequiredView(source, R.id.cvOk, "field 'cvOk' and method 'onViewClicked'");
        target.cvOk = Utils.castView(cvOkView, R.id.cvOk, "field 'cvOk'", CardView.class);
        this.cvOkView = cvOkView;
        // DebouncingOnClickListener passes clicks on to doClick and drops repeat clicks that
        // arrive in quick succession. The anonymous class captures target, so the view keeps a
        // reference to the activity until unbind clears the listener.
        cvOkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlAlternateLock = Utils.findRequiredViewAsType(source, R.id.rlAlternateLock, "field 'rlAlternateLock'", RelativeLayout.class);
        // Forgot-password shares the same onViewClicked entry point as cvOk and the keypad, so the
        // activity must tell these apart by the clicked view's id.
        View tvForgotPasswordView = Utils.findRequiredView(source, R.id.tvForgotPassword, "field 'tvForgotPassword' and method 'onViewClicked'");
        target.tvForgotPassword = Utils.castView(tvForgotPasswordView, R.id.tvForgotPassword, "field 'tvForgotPassword'", AppCompatTextView.class);
        this.tvForgotPasswordView = tvForgotPasswordView;
        tvForgotPasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlKeyBoard = Utils.findRequiredViewAsType(source, R.id.rlKeyBoard, "field 'rlKeyBoard'", RelativeLayout.class);
        // The ten digit keys, tvOne through tvZero, each get their own listener instance, but all
        // lead to onViewClicked; the digit entered therefore depends only on how that method maps
        // the clicked view's id.
        View tvOneView = Utils.findRequiredView(source, R.id.tvOne, "field 'tvOne' and method 'onViewClicked'");
        target.tvOne = Utils.castView(tvOneView, R.id.tvOne, "field 'tvOne'", AppCompatTextView.class);
        this.tvOneView = tvOneView;
        tvOneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View tvTwoView = Utils.findRequiredView(source, R.id.tvTwo, "field 'tvTwo' and method 'onViewClicked'");
        target.tvTwo = Utils.castView(tvTwoView, R.id.tvTwo, "field 'tvTwo'", AppCompatTextView.class);
        this.tvTwoView = tvTwoView;
        tvTwoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View tvThreeView = Utils.findRequiredView(source, R.id.tvThree, "field 'tvThree' and method 'onViewClicked'");
        target.tvThree = Utils.castView(tvThreeView, R.id.tvThree, "field 'tvThree'", AppCompatTextView.class);
        this.tvThreeView = tvThreeView;
        tvThreeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View tvFourView = Utils.findRequiredView(source, R.id.tvFour, "field 'tvFour' and method 'onViewClicked'");
        target.tvFour = Utils.castView(tvFourView, R.id.tvFour, "field 'tvFour'", AppCompatTextView.class);
        this.tvFourView = tvFourView;
        tvFourView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View tvFiveView = Utils.findRequiredView(source, R.id.tvFive, "field 'tvFive' and method 'onViewClicked'");
        target.tvFive = Utils.castView(tvFiveView, R.id.tvFive, "field 'tvFive'", AppCompatTextView.class);
        this.tvFiveView = tvFiveView;
        tvFiveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View tvSixView = Utils.findRequiredView(source, R.id.tvSix, "field 'tvSix' and method 'onViewClicked'");
        target.tvSix = Utils.castView(tvSixView, R.id.tvSix, "field 'tvSix'", AppCompatTextView.class);
        this.tvSixView = tvSixView;
        tvSixView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View tvSevenView = Utils.findRequiredView(source, R.id.tvSeven, "field 'tvSeven' and method 'onViewClicked'");
        target.tvSeven = Utils.castView(tvSevenView, R.id.tvSeven, "field 'tvSeven'", AppCompatTextView.class);
        this.tvSevenView = tvSevenView;
        tvSevenView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View tvEightView = Utils.findRequiredView(source, R.id.tvEight, "field 'tvEight' and method 'onViewClicked'");
        target.tvEight = Utils.castView(tvEightView, R.id.tvEight, "field 'tvEight'", AppCompatTextView.class);
        this.tvEightView = tvEightView;
        tvEightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View tvNineView = Utils.findRequiredView(source, R.id.tvNine, "field 'tvNine' and method 'onViewClicked'");
        target.tvNine = Utils.castView(tvNineView, R.id.tvNine, "field 'tvNine'", AppCompatTextView.class);
        this.tvNineView = tvNineView;
        tvNineView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View tvZeroView = Utils.findRequiredView(source, R.id.tvZero, "field 'tvZero' and method 'onViewClicked'");
        target.tvZero = Utils.castView(tvZeroView, R.id.tvZero, "field 'tvZero'", AppCompatTextView.class);
        this.tvZeroView = tvZeroView;
        tvZeroView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Backspace is an image view, not a text view, yet it follows the same path into
        // onViewClicked as the digits.
        View ivBackSpaceView = Utils.findRequiredView(source, R.id.ivBackSpace, "field 'ivBackSpace' and method 'onViewClicked'");
        target.ivBackSpace = Utils.castView(ivBackSpaceView, R.id.ivBackSpace, "field 'ivBackSpace'", AppCompatImageView.class);
        this.ivBackSpaceView = ivBackSpaceView;
        ivBackSpaceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The last two containers are bound without listeners, so unbind only nulls their fields.
        target.llKeyBoard = Utils.findRequiredViewAsType(source, R.id.llKeyBoard, "field 'llKeyBoard'", LinearLayout.class);
        target.rlLock = Utils.findRequiredViewAsType(source, R.id.rlLock, "field 'rlLock'", RelativeLayout.class);
    }

    /**
     * Runs in three steps: take and clear the target, null every activity field, then detach the
     * listeners through this object's own View references.
     */
    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second call finds target already null and throws instead of silently succeeding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so once this line has run, a repeated call is
        // rejected even if a later step throws.
        this.target = null;

        // After this, the activity no longer holds these views, and any code in SplashActivity
        // that reads one of these fields sees null.
        target.tvAppVersion = null;
        target.ivSplash = null;
        target.tvSplashName = null;
        target.rlSplash = null;
        target.ivBgLock = null;
        target.tvAlternateMessage = null;
        target.plvPattern = null;
        target.ivOne = null;
        target.ivTwo = null;
        target.ivThree = null;
        target.ivFour = null;
        target.rlPin = null;
        target.rlEdt = null;
        target.cvOk = null;
        target.rlAlternateLock = null;
        target.tvForgotPassword = null;
        target.rlKeyBoard = null;
        target.tvOne = null;
        target.tvTwo = null;
        target.tvThree = null;
        target.tvFour = null;
        target.tvFive = null;
        target.tvSix = null;
        target.tvSeven = null;
        target.tvEight = null;
        target.tvNine = null;
        target.tvZero = null;
        target.ivBackSpace = null;
        target.llKeyBoard = null;
        target.rlLock = null;

        // Removing each listener breaks the link from view to listener to activity. This step uses
        // the binding's saved View references, which are still set even though the activity's
        // fields were nulled above.
        cvOkView.setOnClickListener(null);
        cvOkView = null;
        tvForgotPasswordView.setOnClickListener(null);
        tvForgotPasswordView = null;
        tvOneView.setOnClickListener(null);
        tvOneView = null;
        tvTwoView.setOnClickListener(null);
        tvTwoView = null;
        tvThreeView.setOnClickListener(null);
        tvThreeView = null;
        tvFourView.setOnClickListener(null);
        tvFourView = null;
        tvFiveView.setOnClickListener(null);
        tvFiveView = null;
        tvSixView.setOnClickListener(null);
        tvSixView = null;
        tvSevenView.setOnClickListener(null);
        tvSevenView = null;
        tvEightView.setOnClickListener(null);
        tvEightView = null;
        tvNineView.setOnClickListener(null);
        tvNineView = null;
        tvZeroView.setOnClickListener(null);
        tvZeroView = null;
        ivBackSpaceView.setOnClickListener(null);
        ivBackSpaceView = null;
    }
}
