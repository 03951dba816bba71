/*
 * Stores and reads InstalledAppModel rows in the InstalledAllAppsModel table through Room. The
 * constructor builds one insertion adapter and six reusable SQL statements, all bound to __db.
 * Each write method first checks it is not inside a suspending transaction, then binds its
 * arguments, runs in its own transaction and frees the shared statement in finally. The two reads
 * take a pooled RoomSQLiteQuery and copy each cursor column onto an InstalledAppModel through its
 * setters. They close the cursor and release the query even when the mapping throws, and every
 * per-package operation matches rows on the packageName column.
 */
package com.sm.faceapplock.roomdatabase;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InstalledAllAppsDaoImpl implements AppDao {
  // Database that every statement and transaction in this class runs against; the adapter and
  // statements below are created with this same instance.
  private final RoomDatabase __db;

  // Holds the insert SQL and binds an entity's ten fields to it on each insert() call.
  private final EntityInsertionAdapter<InstalledAppModel> __insertionAdapterOfInstalledAppModel;

  // Each SharedSQLiteStatement field hands out one compiled statement through acquire(), and the
  // caller must release() it afterwards so a later call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPackage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFaceStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAdvanceStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAppLock;

  // Only builds the adapter and statements; Room asks each one for its SQL text when that
  // statement is first acquired.
  public InstalledAllAppsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInstalledAppModel = new EntityInsertionAdapter<InstalledAppModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an appId of 0, so an entity that has no id yet lets
        // SQLite choose the key if appId is an INTEGER PRIMARY KEY; OR ABORT makes a constraint
        // conflict fail the statement and throw from insert().
        return "INSERT OR ABORT INTO `InstalledAllAppsModel` (`appId`,`packageName`,`isSelected`,`isFace`,`isNotification`,`notiId`,`isAdvance`,`personalLock`,`isPersonal`,`appName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final InstalledAppModel entity) {
        // appId is a primitive and is always bound as a number, while the other nine values are
        // objects and a null one is written as SQL NULL.
        statement.bindLong(1, entity.getAppId());
        if (entity.getPackageName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPackageName());
        }
        if (entity.getIsSelected() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getIsSelected());
        }
        if (entity.getIsFace() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getIsFace());
        }
        if (entity.getIsNotification() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getIsNotification());
        }
        if (entity.getNotiId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getNotiId());
        }
        if (entity.getIsAdvance() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getIsAdvance());
        }
        if (entity.getPersonalLock() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPersonalLock());
        }
        if (entity.getIsPersonal() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getIsPersonal());
        }
        if (entity.getAppName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getAppName());
        }
      }
    };
    this.__preparedStmtOfDeleteByPackage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM InstalledAllAppsModel WHERE packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFaceStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE InstalledAllAppsModel SET isFace = ? WHERE packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNotificationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE InstalledAllAppsModel SET isNotification = ? WHERE packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAdvanceStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE InstalledAllAppsModel SET isAdvance = ? WHERE packageName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM InstalledAllAppsModel";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAppLock = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets isPersonal and personalLock in one statement, so both columns change together on
        // every matching row.
        final String _query = "UPDATE InstalledAllAppsModel SET isPersonal = ?,personalLock=? WHERE packageName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertApp(final InstalledAppModel app) {
    // Room's guard against running this blocking call inside a suspending transaction; every
    // method here performs it before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInstalledAppModel.insert(app);
      // Reached only if insert() did not throw; otherwise endTransaction in finally rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPackage(final String packageName) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released only after it
    // ends, so it stays held for the whole write.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPackage.acquire();
    // A null packageName is bound as NULL, and packageName = NULL is never true in SQL, so nothing
    // is deleted.
    if (packageName == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, packageName);
    }
    __db.beginTransaction();
    try {
      // The count of affected rows is ignored, so deleting a package that has no row is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so that a failed delete still frees the shared statement for the next
      // caller.
      __preparedStmtOfDeleteByPackage.release(_stmt);
    }
  }

  @Override
  public void updateFaceStatus(final String packageName, final Integer isFace) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFaceStatus.acquire();
    // Bind order follows the SQL, not the parameter list: the new isFace value is index 1 and the
    // packageName filter is index 2. A null isFace writes NULL into the column.
    if (isFace == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, isFace);
    }
    if (packageName == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, packageName);
    }
    __db.beginTransaction();
    try {
      // Changes every row with that packageName; when no row matches, the table is left as it was
      // and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFaceStatus.release(_stmt);
    }
  }

  @Override
  public void updateAppLock(final String packageName, final Integer isPersonal,
      final String personalLock) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAppLock.acquire();
    // Indexes 1 and 2 are the two SET values and index 3 is the WHERE filter; for example, ("pkg",
    // 1, "lock") binds 1, "lock", "pkg" in that order.
    if (isPersonal == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, isPersonal);
    }
    if (personalLock == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, personalLock);
    }
    if (packageName == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, packageName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAppLock.release(_stmt);
    }
  }

  @Override
  public void updateNotificationId(final String packageName, final Integer isNotification) {
    // Writes the isNotification column and leaves notiId untouched, with the same bind order and
    // transaction pattern as updateFaceStatus.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationId.acquire();
    if (isNotification == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, isNotification);
    }
    if (packageName == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, packageName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNotificationId.release(_stmt);
    }
  }

  @Override
  public void updateAdvanceStatus(final String packageName, final Integer isAdvance) {
    // Same bind order and transaction pattern as updateFaceStatus, applied to the isAdvance
    // column.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAdvanceStatus.acquire();
    if (isAdvance == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, isAdvance);
    }
    if (packageName == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, packageName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAdvanceStatus.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Takes no arguments so nothing is bound, and it clears every row of the table in one
    // transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<InstalledAppModel> getAllApps() {
    // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
    final String _sql = "SELECT * FROM InstalledAllAppsModel";
    // Pooled query object sized for zero bind arguments; it has to be released afterwards, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, so it stays open until finally
    // closes it; no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, and a missing column throws
      // instead of reading the wrong index.
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsFace = CursorUtil.getColumnIndexOrThrow(_cursor, "isFace");
      final int _cursorIndexOfIsNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotification");
      final int _cursorIndexOfNotiId = CursorUtil.getColumnIndexOrThrow(_cursor, "notiId");
      final int _cursorIndexOfIsAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdvance");
      final int _cursorIndexOfPersonalLock = CursorUtil.getColumnIndexOrThrow(_cursor, "personalLock");
      final int _cursorIndexOfIsPersonal = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersonal");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      // Sized to the row count, so an empty table gives an empty list and never null.
      final List<InstalledAppModel> _result = new ArrayList<InstalledAppModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InstalledAppModel _item;
        _item = new InstalledAppModel();
        final int _tmpAppId;
        // appId is read with getInt and has no null check; every other column below turns a NULL
        // into a null field.
        _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
        _item.setAppId(_tmpAppId);
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _item.setPackageName(_tmpPackageName);
        final Integer _tmpIsSelected;
        if (_cursor.isNull(_cursorIndexOfIsSelected)) {
          _tmpIsSelected = null;
        } else {
          _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        }
        _item.setIsSelected(_tmpIsSelected);
        final Integer _tmpIsFace;
        if (_cursor.isNull(_cursorIndexOfIsFace)) {
          _tmpIsFace = null;
        } else {
          _tmpIsFace = _cursor.getInt(_cursorIndexOfIsFace);
        }
        _item.setIsFace(_tmpIsFace);
        final Integer _tmpIsNotification;
        if (_cursor.isNull(_cursorIndexOfIsNotification)) {
          _tmpIsNotification = null;
        } else {
          _tmpIsNotification = _cursor.getInt(_cursorIndexOfIsNotification);
        }
        _item.setIsNotification(_tmpIsNotification);
        final Integer _tmpNotiId;
        if (_cursor.isNull(_cursorIndexOfNotiId)) {
          _tmpNotiId = null;
        } else {
          _tmpNotiId = _cursor.getInt(_cursorIndexOfNotiId);
        }
        _item.setNotiId(_tmpNotiId);
        final Integer _tmpIsAdvance;
        if (_cursor.isNull(_cursorIndexOfIsAdvance)) {
          _tmpIsAdvance = null;
        } else {
          _tmpIsAdvance = _cursor.getInt(_cursorIndexOfIsAdvance);
        }
        _item.setIsAdvance(_tmpIsAdvance);
        final String _tmpPersonalLock;
        if (_cursor.isNull(_cursorIndexOfPersonalLock)) {
          _tmpPersonalLock = null;
        } else {
          _tmpPersonalLock = _cursor.getString(_cursorIndexOfPersonalLock);
        }
        _item.setPersonalLock(_tmpPersonalLock);
        final Integer _tmpIsPersonal;
        if (_cursor.isNull(_cursorIndexOfIsPersonal)) {
          _tmpIsPersonal = null;
        } else {
          _tmpIsPersonal = _cursor.getInt(_cursorIndexOfIsPersonal);
        }
        _item.setIsPersonal(_tmpIsPersonal);
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        _item.setAppName(_tmpAppName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the query released second, so the query goes back to Room's
      // pool only once nothing reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public InstalledAppModel getAppByPackage(final String packageName) {
    // If several rows share the package name, only the first row the cursor returns is mapped.
    final String _sql = "SELECT * FROM InstalledAllAppsModel WHERE packageName=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null packageName binds NULL, which packageName=? never matches, so the method returns
    // null.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfIsFace = CursorUtil.getColumnIndexOrThrow(_cursor, "isFace");
      final int _cursorIndexOfIsNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotification");
      final int _cursorIndexOfNotiId = CursorUtil.getColumnIndexOrThrow(_cursor, "notiId");
      final int _cursorIndexOfIsAdvance = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdvance");
      final int _cursorIndexOfPersonalLock = CursorUtil.getColumnIndexOrThrow(_cursor, "personalLock");
      final int _cursorIndexOfIsPersonal = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersonal");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final InstalledAppModel _result;
      // moveToFirst is false on an empty result, which yields null, so callers must check for null
      // before using the result.
      if(_cursor.moveToFirst()) {
        _result = new InstalledAppModel();
        final int _tmpAppId;
        _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
        _result.setAppId(_tmpAppId);
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        _result.setPackageName(_tmpPackageName);
        final Integer _tmpIsSelected;
        if (_cursor.isNull(_cursorIndexOfIsSelected)) {
          _tmpIsSelected = null;
        } else {
          _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        }
        _result.setIsSelected(_tmpIsSelected);
        final Integer _tmpIsFace;
        if (_cursor.isNull(_cursorIndexOfIsFace)) {
          _tmpIsFace = null;
        } else {
          _tmpIsFace = _cursor.getInt(_cursorIndexOfIsFace);
        }
        _result.setIsFace(_tmpIsFace);
        final Integer _tmpIsNotification;
        if (_cursor.isNull(_cursorIndexOfIsNotification)) {
          _tmpIsNotification = null;
        } else {
          _tmpIsNotification = _cursor.getInt(_cursorIndexOfIsNotification);
        }
        _result.setIsNotification(_tmpIsNotification);
        final Integer _tmpNotiId;
        if (_cursor.isNull(_cursorIndexOfNotiId)) {
          _tmpNotiId = null;
        } else {
          _tmpNotiId = _cursor.getInt(_cursorIndexOfNotiId);
        }
        _result.setNotiId(_tmpNotiId);
        final Integer _tmpIsAdvance;
        if (_cursor.isNull(_cursorIndexOfIsAdvance)) {
          _tmpIsAdvance = null;
        } else {
          _tmpIsAdvance = _cursor.getInt(_cursorIndexOfIsAdvance);
        }
        _result.setIsAdvance(_tmpIsAdvance);
        final String _tmpPersonalLock;
        if (_cursor.isNull(_cursorIndexOfPersonalLock)) {
          _tmpPersonalLock = null;
        } else {
          _tmpPersonalLock = _cursor.getString(_cursorIndexOfPersonalLock);
        }
        _result.setPersonalLock(_tmpPersonalLock);
        final Integer _tmpIsPersonal;
        if (_cursor.isNull(_cursorIndexOfIsPersonal)) {
          _tmpIsPersonal = null;
        } else {
          _tmpIsPersonal = _cursor.getInt(_cursorIndexOfIsPersonal);
        }
        _result.setIsPersonal(_tmpIsPersonal);
        final String _tmpAppName;
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        _result.setAppName(_tmpAppName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column here is read and written as an int or a string,
  // with no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
