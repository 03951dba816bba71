package com.sm.faceapplock.activities;

import android.view.View;

class AppAdvanceLockClickListener implements View.OnClickListener {
    final AppAdvanceLockActivity activity;

    AppAdvanceLockClickListener(AppAdvanceLockActivity appAdvanceLockActivity) {
        activity = appAdvanceLockActivity;
    }

    /**
     * Calls updateAppLock for selectedPackage with 0 and an empty string, then reads the entry again.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.selectedAppDatabase.getAppDao().updateAppLock(activity.selectedPackage, 0, "");
        activity.selectedAppEntry = activity.selectedAppDatabase.getAppDao().getAppByPackage(activity.selectedPackage);
    }
}
