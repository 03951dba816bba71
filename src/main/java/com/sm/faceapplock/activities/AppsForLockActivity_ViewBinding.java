/*
 * Wires the apps-list screen's views into fields of AppsForLockActivity under ButterKnife's
 * Unbinder contract. The constructor looks up each required view by id in the given root, casts it
 * to the field's type and stores it. It also attaches a debouncing click listener to the back icon
 * that forwards to onViewClicked. unbind reverses all of this once: it nulls each field, detaches
 * the listener and drops the target, so a second call throws IllegalStateException.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;
import com.sm.faceapplock.utils.view.CustomRecyclerView;
import com.wang.avi.AVLoadingIndicatorView;

public class AppsForLockActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null state is what marks the bindings as already released.
     */
    private AppsForLockActivity target;
    /**
     * Kept only so unbind can take the click listener off the back icon.
     */
    private View ivBackView;

    public AppsForLockActivity_ViewBinding(AppsForLockActivity appsForLockActivity, View view) {
        this.target = appsForLockActivity;
        // findRequiredView throws if the id is absent from the root view; the description string
        // names the field and method in that error message.
        View findRequiredView = Utils.findRequiredView(view, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        appsForLockActivity.ivBack = Utils.castView(findRequiredView, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        this.ivBackView = findRequiredView;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a rapid double tap reaches onViewClicked once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                appsForLockActivity.onViewClicked(view2);
            }
        });
        appsForLockActivity.tvToolbarTitle = Utils.findRequiredViewAsType(view, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        appsForLockActivity.tbMain = Utils.findRequiredViewAsType(view, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        appsForLockActivity.rvAppList = Utils.findRequiredViewAsType(view, R.id.rvAppList, "field 'rvAppList'", CustomRecyclerView.class);
        appsForLockActivity.refreshView = Utils.findRequiredViewAsType(view, R.id.refreshView, "field 'refreshView'", SwipeRefreshLayout.class);
        appsForLockActivity.ivEmptyImage = Utils.findRequiredViewAsType(view, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
        appsForLockActivity.pbLoader = Utils.findRequiredViewAsType(view, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
        appsForLockActivity.tvEmptyTitle = Utils.findRequiredViewAsType(view, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
        appsForLockActivity.tvEmptyDescription = Utils.findRequiredViewAsType(view, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
        appsForLockActivity.btnEmpty = Utils.findRequiredViewAsType(view, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
        appsForLockActivity.llEmptyViewMain = Utils.findRequiredViewAsType(view, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        // The field rlRvView is bound to the view with id llRvView; the id and the field name
        // differ, so renaming either side must keep this pairing.
        appsForLockActivity.rlRvView = Utils.findRequiredViewAsType(view, R.id.llRvView, "field 'rlRvView'", RelativeLayout.class);
        appsForLockActivity.aviLoading = Utils.findRequiredViewAsType(view, R.id.aviLoading, "field 'aviLoading'", AVLoadingIndicatorView.class);
        appsForLockActivity.rlAds = Utils.findRequiredViewAsType(view, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The activity is copied to a local first so the target field can be cleared while its
        // view fields are still reachable.
        AppsForLockActivity appsForLockActivity = this.target;
        if (appsForLockActivity != null) {
            this.target = null;
            appsForLockActivity.ivBack = null;
            appsForLockActivity.tvToolbarTitle = null;
            appsForLockActivity.tbMain = null;
            appsForLockActivity.rvAppList = null;
            appsForLockActivity.refreshView = null;
            appsForLockActivity.ivEmptyImage = null;
            appsForLockActivity.pbLoader = null;
            appsForLockActivity.tvEmptyTitle = null;
            appsForLockActivity.tvEmptyDescription = null;
            appsForLockActivity.btnEmpty = null;
            appsForLockActivity.llEmptyViewMain = null;
            appsForLockActivity.rlRvView = null;
            appsForLockActivity.aviLoading = null;
            appsForLockActivity.rlAds = null;
            // Removing the listener stops the anonymous listener, which holds the activity, from
            // staying attached to the view.
            this.ivBackView.setOnClickListener(null);
            this.ivBackView = null;
            return;
        }
        // Reached only when target is already null, that is, on a second call to unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
