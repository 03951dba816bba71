/*
 * Room's concrete database for SelectedAppDatabase. It creates and validates the single
 * InstalledAllAppsModel table at schema version 2, tracks changes to that table and lazily hands
 * out one DAO. When the file is opened, RoomOpenHelper calls the delegate to create tables in a
 * new file, compare the stored identity hash, check the table's shape and notify registered
 * callbacks.
 */
package com.sm.faceapplock.roomdatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SelectedAppDatabase_Impl extends SelectedAppDatabase {
  /**
   * Cached for the life of this database object; volatile for the double-checked read in
   * getAppDao.
   */
  private volatile AppDao _appDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) declares schema version 2; RoomOpenHelper compares it with the file's version to
    // choose between create, migrate or a plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns and types here must match onValidateSchema below. appId is the only NOT NULL
        // column, and packageName has no unique constraint.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InstalledAllAppsModel` (`appId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `isSelected` INTEGER, `isFace` INTEGER, `isNotification` INTEGER, `notiId` INTEGER, `isAdvance` INTEGER, `personalLock` TEXT, `isPersonal` INTEGER, `appName` TEXT)");
        // room_master_table keeps the identity hash in row 42; on later opens RoomOpenHelper reads
        // it back and compares it with the hash passed at the end of this constructor call.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e2e349d85f442d67b91fda9fe493023b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `InstalledAllAppsModel`");
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the user callbacks run, so a
        // callback's onOpen can already query the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // After a migration, removes the full-text-search sync triggers Room may have installed;
        // this schema has no such table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of the table: each Column gives the name, SQL type, not-null flag and
        // primary-key position (1 for appId, 0 for the rest).
        final HashMap<String, TableInfo.Column> _columnsInstalledAllAppsModel = new HashMap<String, TableInfo.Column>(10);
        _columnsInstalledAllAppsModel.put("appId", new TableInfo.Column("appId", "INTEGER", true, 1, null, 1));
        _columnsInstalledAllAppsModel.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, 1));
        _columnsInstalledAllAppsModel.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", false, 0, null, 1));
        _columnsInstalledAllAppsModel.put("isFace", new TableInfo.Column("isFace", "INTEGER", false, 0, null, 1));
        _columnsInstalledAllAppsModel.put("isNotification", new TableInfo.Column("isNotification", "INTEGER", false, 0, null, 1));
        _columnsInstalledAllAppsModel.put("notiId", new TableInfo.Column("notiId", "INTEGER", false, 0, null, 1));
        _columnsInstalledAllAppsModel.put("isAdvance", new TableInfo.Column("isAdvance", "INTEGER", false, 0, null, 1));
        _columnsInstalledAllAppsModel.put("personalLock", new TableInfo.Column("personalLock", "TEXT", false, 0, null, 1));
        _columnsInstalledAllAppsModel.put("isPersonal", new TableInfo.Column("isPersonal", "INTEGER", false, 0, null, 1));
        _columnsInstalledAllAppsModel.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInstalledAllAppsModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInstalledAllAppsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInstalledAllAppsModel = new TableInfo("InstalledAllAppsModel", _columnsInstalledAllAppsModel, _foreignKeysInstalledAllAppsModel, _indicesInstalledAllAppsModel);
        // Reads the live columns from the file. Any difference, such as a missing appName column,
        // fails validation, and Room refuses to open the database with the message built below.
        final TableInfo _existingInstalledAllAppsModel = TableInfo.read(_db, "InstalledAllAppsModel");
        if (!_infoInstalledAllAppsModel.equals(_existingInstalledAllAppsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "InstalledAllAppsModel(com.sm.faceapplock.roomdatabase.InstalledAllAppsModel).\n"
                  + " Expected:\n" + _infoInstalledAllAppsModel + "\n"
                  + " Found:\n" + _existingInstalledAllAppsModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e2e349d85f442d67b91fda9fe493023b", "006d768d998f58d236249f4a3b3ca628");
    // Registers the RoomOpenHelper as the SQLite callback under the file name from the builder,
    // then lets the configured factory build the actual helper.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so observers are invalidated only by writes to
    // InstalledAllAppsModel.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "InstalledAllAppsModel");
  }

  @Override
  public void clearAllTables() {
    // Room skips this main-thread guard when main-thread queries are allowed, as
    // SelectedAppDatabase's builder does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The delete runs in one transaction, so a failure removes no rows; endTransaction in finally
    // always closes it.
    try {
      super.beginTransaction();
      // Removes every row but keeps the table. With AUTOINCREMENT, new ids continue after the
      // highest one used: delete rows 1 to 5, and the next insert gets 6.
      _db.execSQL("DELETE FROM `InstalledAllAppsModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations or specs are declared for this database.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the type converters its implementation reports needing, so Room can check
    // that they were supplied.
    _typeConvertersMap.put(AppDao.class, InstalledAllAppsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public AppDao getAppDao() {
    // Fast path without locking once the DAO exists; the lock below makes sure only one DAO is
    // created even if two threads race here first.
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new InstalledAllAppsDaoImpl(this);
        }
        return _appDao;
      }
    }
  }
}
