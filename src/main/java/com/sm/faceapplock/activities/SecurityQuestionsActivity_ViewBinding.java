// SecurityQuestionsActivity_ViewBinding: the ButterKnife binding of SecurityQuestionsActivity, for
// its @BindView fields and the @OnClick method onViewClicked (cvSave, ivBack).
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

/**
 * Binds the security question screen's fields and routes clicks on ivBack and cvSave to
 * onViewClicked, which switches on the view id.
 */
public class SecurityQuestionsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields this binding fills. It is set to null by unbind, which is how a
     * second unbind call is detected.
     */
    private SecurityQuestionsActivity target;

    /**
     * Holds the back image's view so unbind can still remove its click listener after the
     * activity's fields are cleared.
     */
    private View viewIvBack;

    private View viewCvSave;

    /**
     * Looks up every bound view in source by id. ButterKnife's findRequired calls throw if an id
     * is missing or has the wrong type, so source must already contain all twelve ids when this
     * constructor runs.
     */
    public SecurityQuestionsActivity_ViewBinding(final SecurityQuestionsActivity target, View source) {
        this.target = target;

        View view;
        target.spSecType = Utils.findRequiredViewAsType(source, R.id.spSecType, "field 'spSecType'", MaterialBetterSpinner.class);
        target.edtAnswer = Utils.findRequiredViewAsType(source, R.id.edtAnswer, "field 'edtAnswer'", AppCompatEditText.class);
        target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.flNativeAd, "field 'flNativeAd'", FrameLayout.class);
        // Fetched as a plain View first because the same lookup serves both the ivBack field and
        // the click listener; castView then checks the type.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        // A DebouncingOnClickListener ignores clicks that arrive right after one it is still
        // handling, so a double tap on back runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both listeners call the same method, which tells ivBack from cvSave by the
                // clicked view's id.
                target.onViewClicked(v);
            }
        });
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.edtOther = Utils.findRequiredViewAsType(source, R.id.edtOther, "field 'edtOther'", AppCompatEditText.class);
        // This follows the same pattern as ivBack: one lookup feeds both the cvSave field and its
        // listener.
        view = Utils.findRequiredView(source, R.id.cvSave, "field 'cvSave' and method 'onViewClicked'");
        target.cvSave = Utils.castView(view, R.id.cvSave, "field 'cvSave'", CardView.class);
        viewCvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", AppCompatTextView.class);
        target.tvSelectedQuestion = Utils.findRequiredViewAsType(source, R.id.tvSelectedQuestion, "field 'tvSelectedQuestion'", AppCompatTextView.class);
        target.rlSelectedQuestion = Utils.findRequiredViewAsType(source, R.id.rlSelectedQuestion, "field 'rlSelectedQuestion'", RelativeLayout.class);
        target.rlSpinner = Utils.findRequiredViewAsType(source, R.id.rlSpinner, "field 'rlSpinner'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SecurityQuestionsActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // This is cleared before the fields are, so a repeated unbind reaches the exception above
        // rather than the listener calls below.
        this.target = null;

        // Nulling each field stops the activity from holding on to views of the layout after
        // unbind.
        target.spSecType = null;
        target.edtAnswer = null;
        target.flNativeAd = null;
        target.ivBack = null;
        target.tvToolbarTitle = null;
        target.tbMain = null;
        target.edtOther = null;
        target.cvSave = null;
        target.tvOk = null;
        target.tvSelectedQuestion = null;
        target.rlSelectedQuestion = null;
        target.rlSpinner = null;

        // Listeners are removed so a late click cannot call into an unbound activity.
        viewIvBack.setOnClickListener(null);
        // This is nulled after the listener is removed, because the field is the only reference
        // left to that view.
        viewIvBack = null;
        viewCvSave.setOnClickListener(null);
        viewCvSave = null;
    }
}
