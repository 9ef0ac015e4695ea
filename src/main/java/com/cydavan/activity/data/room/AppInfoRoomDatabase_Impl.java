/*
 * Backs a one-table Room database of AppInfoDataDaoBean rows, each keyed by appId with two
 * required integer counts and an optional name. Room calls createOpenHelper and
 * createInvalidationTracker while it builds the database. The delegate inside the open helper then
 * creates, drops, validates and opens the schema at version 2, and its onOpen hands the live
 * connection to the base class. clearAllTables and the lazily built AppInfoRoomDao both work
 * through that same helper.
 */
package com.cydavan.activity.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cydavan.activity.data.dao.AppInfoDao;
import com.cydavan.activity.data.dao.AppInfoRoomDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppInfoRoomDatabase_Impl extends AppInfoRoomDatabase {
  /**
   * Built on the first appInfoDao call. It is volatile so that a thread reading it non-null
   * without the lock also sees a fully constructed DAO.
   */
  private volatile AppInfoDao appInfoDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty. Only
    // AppInfoDataDaoBean is observed, and a table missing from the last argument would never
    // notify observers of changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppInfoDataDaoBean");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is handed to the SQLite open helper, which compares it with the version stored in
    // the file to decide between creating, migrating or dropping and rebuilding.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run against a file that already has the table. appId is the sole
        // key, so a second row with the same appId conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppInfoDataDaoBean` (`appId` TEXT NOT NULL, `shareCount` INTEGER NOT NULL, `startCount` INTEGER NOT NULL, `appName` TEXT, PRIMARY KEY(`appId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row. This string equals
        // the first string passed to RoomOpenHelper below, which is checked against the stored row
        // on open, so if the two differ the open fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '62afd3b1e1e65152203c91cb0cb77a63')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: every row is lost, then the registered callbacks are
        // told in list order.
        _db.execSQL("DROP TABLE IF EXISTS `AppInfoDataDaoBean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before tracker setup and callbacks, so both run against it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAppInfoDataDaoBean = new HashMap<String, TableInfo.Column>(4);
        // Arguments: name, type, notNull, primary-key position (1 for the first key column, 0 for
        // none), default, origin. For example, a stored table declaring appName NOT NULL reads
        // back notNull=true and fails the equals below.
        _columnsAppInfoDataDaoBean.put("appId", new TableInfo.Column("appId", "TEXT", true, 1, null, 1));
        _columnsAppInfoDataDaoBean.put("shareCount", new TableInfo.Column("shareCount", "INTEGER", true, 0, null, 1));
        _columnsAppInfoDataDaoBean.put("startCount", new TableInfo.Column("startCount", "INTEGER", true, 0, null, 1));
        _columnsAppInfoDataDaoBean.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppInfoDataDaoBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppInfoDataDaoBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppInfoDataDaoBean = new TableInfo("AppInfoDataDaoBean", _columnsAppInfoDataDaoBean, _foreignKeysAppInfoDataDaoBean, _indicesAppInfoDataDaoBean);
        final TableInfo _existingAppInfoDataDaoBean = TableInfo.read(_db, "AppInfoDataDaoBean");
        if (!_infoAppInfoDataDaoBean.equals(_existingAppInfoDataDaoBean)) {
          // The message names the entity class and prints the expected and found layouts side by
          // side.
          return new RoomOpenHelper.ValidationResult(false, "AppInfoDataDaoBean(com.cydavan.activity.data.bean.AppInfoDataDaoBean).\n"
                  + " Expected:\n" + _infoAppInfoDataDaoBean + "\n"
                  + " Found:\n" + _existingAppInfoDataDaoBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "62afd3b1e1e65152203c91cb0cb77a63", "bec23b8a5d835172548ac0f2adebb6b0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back,
      // leaving every row.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AppInfoDataDaoBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public AppInfoDao appInfoDao() {
    // Double-checked creation: after the first call the unlocked read returns at once. The second
    // check under the lock stops two racing first callers from each building a DAO.
    if (appInfoDao != null) {
      return appInfoDao;
    } else {
      synchronized(this) {
        if(appInfoDao == null) {
          appInfoDao = new AppInfoRoomDao(this);
        }
        return appInfoDao;
      }
    }
  }
}
