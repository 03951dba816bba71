/*
 * Data access for stored apps, mostly keyed by package name; saveApp combines two of the
 * operations into an upsert.
 */
package com.sm.faceapplock.roomdatabase;

import java.util.List;

public interface AppDao {
    void insertApp(InstalledAppModel app);

    /** Stores the package's one row: the row already stored for it is replaced. */
    default void saveApp(InstalledAppModel app) {
        // Delete runs first: the table has no unique index on packageName, so inserting alone
        // would add a second row.
        deleteByPackage(app.getPackageName());
        insertApp(app);
    }

    List<InstalledAppModel> getAllApps();

    void updateAppLock(String pkg, Integer selectedStatus, String lock);

    void deleteByPackage(final String pkg);

    void updateFaceStatus(String pkg, Integer status);

    void updateNotificationId(String pkg, Integer isNotification);

    InstalledAppModel getAppByPackage(String pkg);

    void updateAdvanceStatus(String pkg, Integer status);

    void deleteAll();
}
