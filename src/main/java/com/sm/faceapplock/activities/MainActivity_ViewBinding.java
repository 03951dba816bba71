/*
 * Connects MainActivity to its layout. The constructor looks up each view by id under the source
 * view, stores twelve of them in the activity's fields, and attaches debouncing click listeners to
 * fourteen views that all forward to the activity's single onClick(View). It also keeps those
 * fourteen clickable views in its own fields, so unbind can detach their listeners later. unbind
 * may run only once. After it runs, the activity's bound fields are null and none of these views
 * calls back into the activity.
 */
package com.sm.faceapplock.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sm.faceapplock.R;
import com.wang.avi.AVLoadingIndicatorView;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets this to null, and that is how a second unbind call is
     * detected.
     */
    private MainActivity target;

    /**
     * Views that received a click listener, kept only so unbind can remove it. Views that are only
     * stored in a field need no entry here.
     */
    private View rlConsentView;
    private View rlInAppView;
    private View ivInAppView;
    private View ivAppCenterView;
    private View ivAppListView;
    private View ivLockView;
    private View rlLicenceView;
    private View rlPrivacyView;
    private View rlCheckUpdateView;
    private View rlShareAppView;
    private View rlRateAppView;
    private View ivNavigationDrawerView;
    private View ivInfoView;
    private View tvDoubleLockView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view and checks its class in one step. ButterKnife
        // throws, quoting the description, if the id is absent or the type does not match, so a
        // layout change shows up at bind time rather than as a later null.
        target.switchEnableLock = Utils.findRequiredViewAsType(source, R.id.switchEnableLock, "field 'switchEnableLock'", Switch.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DuoDrawerLayout.class);
        // The same local is reused for each clickable view. It is copied into its own keep field
        // before the next lookup overwrites it.
        View view;
        // A view that is both a field and a click target is found once and then cast. The field
        // and the listener therefore share one instance, and the description names both bindings
        // for the error message.
        view = Utils.findRequiredView(source, R.id.rlConsent, "field 'rlConsent' and method 'onClick'");
        target.rlConsent = Utils.castView(view, R.id.rlConsent, "field 'rlConsent'", RelativeLayout.class);
        rlConsentView = view;
        // Each listener is a separate anonymous DebouncingOnClickListener that captures target. It
        // ignores a click that follows too quickly after one already being handled, and it passes
        // the clicked view on so the activity can tell the sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlInApp, "field 'rlInApp' and method 'onClick'");
        target.rlInApp = Utils.castView(view, R.id.rlInApp, "field 'rlInApp'", RelativeLayout.class);
        rlInAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivInApp, "field 'ivInApp' and method 'onClick'");
        target.ivInApp = Utils.castView(view, R.id.ivInApp, "field 'ivInApp'", AppCompatImageView.class);
        ivInAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'onClick'");
        target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", AppCompatImageView.class);
        ivAppCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.aviLoading = Utils.findRequiredViewAsType(source, R.id.aviLoading, "field 'aviLoading'", AVLoadingIndicatorView.class);
        view = Utils.findRequiredView(source, R.id.ivAppList, "field 'ivAppList' and method 'onClick'");
        target.ivAppList = Utils.castView(view, R.id.ivAppList, "field 'ivAppList'", AppCompatImageView.class);
        ivAppListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivLock, "field 'ivLock' and method 'onClick'");
        target.ivLock = Utils.castView(view, R.id.ivLock, "field 'ivLock'", AppCompatImageView.class);
        ivLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivGif = Utils.findRequiredViewAsType(source, R.id.ivGif, "field 'ivGif'", AppCompatImageView.class);
        target.switchDoubleSecurity = Utils.findRequiredViewAsType(source, R.id.switchDoubleSecurity, "field 'switchDoubleSecurity'", Switch.class);
        // From here the views are bound for clicks only. Nothing is written into the activity, so
        // it cannot reach these views through a field, and the description names just the method.
        view = Utils.findRequiredView(source, R.id.rlLicence, "method 'onClick'");
        rlLicenceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlPrivacy, "method 'onClick'");
        rlPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlCheckUpdate, "method 'onClick'");
        rlCheckUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlShareApp, "method 'onClick'");
        rlShareAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlRateApp, "method 'onClick'");
        rlRateAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivNavigationDrawer, "method 'onClick'");
        ivNavigationDrawerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivInfo, "method 'onClick'");
        ivInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDoubleLock, "method 'onClick'");
        tvDoubleLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field before any clearing means a second call
        // hits the check below and throws, instead of clearing twice.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields drops its references to views of a layout that may no
        // longer be shown.
        target.switchEnableLock = null;
        target.rlAds = null;
        target.drawer = null;
        target.rlConsent = null;
        target.rlInApp = null;
        target.ivInApp = null;
        target.ivAppCenter = null;
        target.aviLoading = null;
        target.ivAppList = null;
        target.ivLock = null;
        target.ivGif = null;
        target.switchDoubleSecurity = null;

        // Each anonymous listener holds the activity, so removing it stops a view that outlives
        // the binding from calling onClick on it. Every keep field is non-null here once the
        // constructor has finished, and each is nulled right after its listener is removed.
        rlConsentView.setOnClickListener(null);
        rlConsentView = null;
        rlInAppView.setOnClickListener(null);
        rlInAppView = null;
        ivInAppView.setOnClickListener(null);
        ivInAppView = null;
        ivAppCenterView.setOnClickListener(null);
        ivAppCenterView = null;
        ivAppListView.setOnClickListener(null);
        ivAppListView = null;
        ivLockView.setOnClickListener(null);
        ivLockView = null;
        rlLicenceView.setOnClickListener(null);
        rlLicenceView = null;
        rlPrivacyView.setOnClickListener(null);
        rlPrivacyView = null;
        rlCheckUpdateView.setOnClickListener(null);
        rlCheckUpdateView = null;
        rlShareAppView.setOnClickListener(null);
        rlShareAppView = null;
        rlRateAppView.setOnClickListener(null);
        rlRateAppView = null;
        ivNavigationDrawerView.setOnClickListener(null);
        ivNavigationDrawerView = null;
        ivInfoView.setOnClickListener(null);
        ivInfoView = null;
        tvDoubleLockView.setOnClickListener(null);
        tvDoubleLockView = null;
    }
}
