/*
 * Backs a Room database at schema version 1 holding one table, MenuListBean, keyed by appId with
 * ten columns. Room builds the SQLite open helper here; its delegate creates the table, drops it
 * on destructive migration, compares the on-disk layout with the expected one, and forwards
 * create, open and destructive-migration events to registered callbacks. Once opened, the
 * connection feeds the invalidation tracker that watches MenuListBean. clearAllTables empties the
 * table in one transaction, and menuDao lazily builds a single MenuListDaoImpl2 bound to this
 * database. MtsRoomDatabase_Impl declares a MenuListBean table with the same columns, but each
 * database creates and validates its own copy.
 */
package com.cydavan.activity.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cydavan.activity.data.dao.MenuDao;
import com.cydavan.activity.data.dao.MenuListDaoImpl2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MenuRoomDatabase_Impl extends MenuRoomDatabase {
  /**
   * Holds the one DAO instance. Volatile, because menuDao reads it outside the lock.
   */
  private volatile MenuDao menuDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only MenuListBean is watched; the empty maps mean no FTS shadow tables or views need mapping
    // to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MenuListBean");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is what the underlying open helper compares with the file's stored version;
    // changing the table needs this number raised together with a migration or destructive
    // fallback.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The required columns are appId, idx, activityNum and isSelected; the other six TEXT
        // columns accept null. isSelected is stored as an INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MenuListBean` (`appId` TEXT NOT NULL, `appName` TEXT, `appSecretId` TEXT, `appBaseUrl` TEXT, `appIcon` TEXT, `idx` INTEGER NOT NULL, `appReqUrl` TEXT, `activityNum` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `titleStyle` TEXT, PRIMARY KEY(`appId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity string written here matches the first string given to RoomOpenHelper below,
        // and a stored value that matches neither string passed there makes the open fail.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0707a617cfa379b75186f93200741295')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping discards all menu rows. Callbacks hear onDestructiveMigration only after the
        // drop, so they see the emptied schema.
        _db.execSQL("DROP TABLE IF EXISTS `MenuListBean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper runs this after createAllTables on a brand-new file, so callbacks can
        // insert starting rows into an existing table.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned before the tracker is initialised, because the tracker and
        // the callbacks use the connection it holds.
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
        // Runs before migrations so that FTS content-sync triggers are removed before any table
        // changes.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMenuListBean = new HashMap<String, TableInfo.Column>(10);
        // The fourth argument is the key position: 1 marks appId as the only key column, and 0
        // marks a column outside the key.
        _columnsMenuListBean.put("appId", new TableInfo.Column("appId", "TEXT", true, 1, null, 1));
        _columnsMenuListBean.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, 1));
        _columnsMenuListBean.put("appSecretId", new TableInfo.Column("appSecretId", "TEXT", false, 0, null, 1));
        _columnsMenuListBean.put("appBaseUrl", new TableInfo.Column("appBaseUrl", "TEXT", false, 0, null, 1));
        _columnsMenuListBean.put("appIcon", new TableInfo.Column("appIcon", "TEXT", false, 0, null, 1));
        // idx, activityNum and isSelected pass true for notNull, matching their NOT NULL
        // declaration; if any were stored nullable, validation would fail.
        _columnsMenuListBean.put("idx", new TableInfo.Column("idx", "INTEGER", true, 0, null, 1));
        _columnsMenuListBean.put("appReqUrl", new TableInfo.Column("appReqUrl", "TEXT", false, 0, null, 1));
        _columnsMenuListBean.put("activityNum", new TableInfo.Column("activityNum", "INTEGER", true, 0, null, 1));
        _columnsMenuListBean.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
        _columnsMenuListBean.put("titleStyle", new TableInfo.Column("titleStyle", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuListBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuListBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuListBean = new TableInfo("MenuListBean", _columnsMenuListBean, _foreignKeysMenuListBean, _indicesMenuListBean);
        // Reads the real column, key and index layout from the open file for comparison with the
        // expected TableInfo built above.
        final TableInfo _existingMenuListBean = TableInfo.read(_db, "MenuListBean");
        if (!_infoMenuListBean.equals(_existingMenuListBean)) {
          // Returning false stops the open; the text shows Expected and Found layouts for
          // diagnosis.
          return new RoomOpenHelper.ValidationResult(false, "MenuListBean(com.cydavan.activity.data.bean.MenuListBean).\n"
                  + " Expected:\n" + _infoMenuListBean + "\n"
                  + " Found:\n" + _existingMenuListBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0707a617cfa379b75186f93200741295", "161474a51ea6f71739660784b77ecd0e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Fetching the writable connection first opens the file, running any create or migration,
    // before the delete starts.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Inside the transaction, so a failure rolls back and leaves all menu rows intact.
      _db.execSQL("DELETE FROM `MenuListBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public MenuDao menuDao() {
    // Fast path without locking once built. The re-check inside synchronized ensures racing first
    // callers all receive the same MenuListDaoImpl2.
    if (menuDao != null) {
      return menuDao;
    } else {
      synchronized(this) {
        if(menuDao == null) {
          menuDao = new MenuListDaoImpl2(this);
        }
        return menuDao;
      }
    }
  }
}
