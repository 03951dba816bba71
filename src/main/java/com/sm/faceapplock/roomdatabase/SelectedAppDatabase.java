/*
 * Single database holding the stored-app table, opened lazily once and shared through getInstance.
 */
package com.sm.faceapplock.roomdatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class SelectedAppDatabase extends RoomDatabase {
    static SelectedAppDatabase instance;

    public static SelectedAppDatabase getInstance(final Context context) {
        if (instance == null) {
            // Room builds the _Impl subclass; allowMainThreadQueries lets AppDao run on the UI
            // thread.
            instance = Room.databaseBuilder(context, SelectedAppDatabase.class,
                    "SelectedAppsFaceLock.db").allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract AppDao getAppDao();
}
