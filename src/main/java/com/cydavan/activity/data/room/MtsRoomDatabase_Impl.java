/*
 * Backs a three-table Room database at schema version 5: AppletsDataDaoBean (keyed by appId and
 * key together), MenuListBean (keyed by appId) and SearchHistoryDataDaoBean (keyed by serialId).
 * Room obtains the SQLite helper from createOpenHelper. Its delegate creates all three tables
 * together, drops all three on destructive migration, and on open validates each table in turn,
 * stopping at the first whose layout differs. The invalidation tracker watches all three tables on
 * the shared connection. clearAllTables empties them in one transaction. The three DAO getters
 * each lazily build one instance under the database's own monitor, so building one DAO can briefly
 * block the others.
 */
package com.cydavan.activity.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cydavan.activity.data.dao.AppletsDao;
import com.cydavan.activity.data.dao.AppletsRoomDao;
import com.cydavan.activity.data.dao.MenuListDao;
import com.cydavan.activity.data.dao.MenuListDaoImpl;
import com.cydavan.activity.data.dao.SearchHistoryDao;
import com.cydavan.activity.data.dao.SearchHistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MtsRoomDatabase_Impl extends MtsRoomDatabase {
  /**
   * Each of the three DAO fields is volatile because its getter reads it without the lock before
   * falling back to the synchronized path.
   */
  private volatile AppletsDao appletsDao;

  /**
   * Name kept as is; it caches the MenuListDaoImpl returned by menuListDao.
   */
  private volatile MenuListDao menuBeanDao;

  private volatile SearchHistoryDao searchHistoryDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // All three tables are listed so writes to any of them reach observers. The empty maps reflect
    // that there are no FTS shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppletsDataDaoBean","MenuListBean","SearchHistoryDataDaoBean");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 5 is compared by the underlying helper with the version stored in the file; a file
    // at a lower version goes through migration or, failing that, a destructive rebuild.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Composite key: rows ("a","k1") and ("a","k2") can coexist, but a second ("a","k1")
        // conflicts. All three columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppletsDataDaoBean` (`appId` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`appId`, `key`))");
        // Same ten-column layout as MenuRoomDatabase_Impl uses; this copy is created and validated
        // only for this database.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MenuListBean` (`appId` TEXT NOT NULL, `appName` TEXT, `appSecretId` TEXT, `appBaseUrl` TEXT, `appIcon` TEXT, `idx` INTEGER NOT NULL, `appReqUrl` TEXT, `activityNum` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `titleStyle` TEXT, PRIMARY KEY(`appId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistoryDataDaoBean` (`serialId` INTEGER NOT NULL, `searchContent` TEXT NOT NULL, PRIMARY KEY(`serialId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // One row at id 42, replaced on each create. It must equal the first string given to
        // RoomOpenHelper below, or the open check rejects the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e30266c73269ef6827f4db5c7a37c082')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // All three tables are dropped before callbacks hear onDestructiveMigration, so every
        // applet, menu and search-history row is gone at that point.
        _db.execSQL("DROP TABLE IF EXISTS `AppletsDataDaoBean`");
        _db.execSQL("DROP TABLE IF EXISTS `MenuListBean`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchHistoryDataDaoBean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file, so callbacks can insert into any of the three
        // tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker is set up and callbacks run, since both use this connection.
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
        // Clears FTS content-sync triggers before migration steps alter any table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAppletsDataDaoBean = new HashMap<String, TableInfo.Column>(3);
        // Key positions 1 and 2 record the order PRIMARY KEY(appId, key); a file whose key was
        // declared in the other order reads back with the positions swapped and fails validation.
        _columnsAppletsDataDaoBean.put("appId", new TableInfo.Column("appId", "TEXT", true, 1, null, 1));
        _columnsAppletsDataDaoBean.put("key", new TableInfo.Column("key", "TEXT", true, 2, null, 1));
        _columnsAppletsDataDaoBean.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppletsDataDaoBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppletsDataDaoBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppletsDataDaoBean = new TableInfo("AppletsDataDaoBean", _columnsAppletsDataDaoBean, _foreignKeysAppletsDataDaoBean, _indicesAppletsDataDaoBean);
        final TableInfo _existingAppletsDataDaoBean = TableInfo.read(_db, "AppletsDataDaoBean");
        // Returning here skips the remaining tables. For example, if both AppletsDataDaoBean and
        // SearchHistoryDataDaoBean differ, only the AppletsDataDaoBean mismatch is reported.
        if (!_infoAppletsDataDaoBean.equals(_existingAppletsDataDaoBean)) {
          return new RoomOpenHelper.ValidationResult(false, "AppletsDataDaoBean(com.cydavan.activity.data.bean.AppletsDataDaoBean).\n"
                  + " Expected:\n" + _infoAppletsDataDaoBean + "\n"
                  + " Found:\n" + _existingAppletsDataDaoBean);
        }
        // Only reached once AppletsDataDaoBean matches. The expected MenuListBean layout has four
        // NOT NULL columns (appId, idx, activityNum, isSelected) and six nullable TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsMenuListBean = new HashMap<String, TableInfo.Column>(10);
        _columnsMenuListBean.put("appId", new TableInfo.Column("appId", "TEXT", true, 1, null, 1));
        _columnsMenuListBean.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, 1));
        _columnsMenuListBean.put("appSecretId", new TableInfo.Column("appSecretId", "TEXT", false, 0, null, 1));
        _columnsMenuListBean.put("appBaseUrl", new TableInfo.Column("appBaseUrl", "TEXT", false, 0, null, 1));
        _columnsMenuListBean.put("appIcon", new TableInfo.Column("appIcon", "TEXT", false, 0, null, 1));
        _columnsMenuListBean.put("idx", new TableInfo.Column("idx", "INTEGER", true, 0, null, 1));
        _columnsMenuListBean.put("appReqUrl", new TableInfo.Column("appReqUrl", "TEXT", false, 0, null, 1));
        _columnsMenuListBean.put("activityNum", new TableInfo.Column("activityNum", "INTEGER", true, 0, null, 1));
        _columnsMenuListBean.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
        _columnsMenuListBean.put("titleStyle", new TableInfo.Column("titleStyle", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuListBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuListBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuListBean = new TableInfo("MenuListBean", _columnsMenuListBean, _foreignKeysMenuListBean, _indicesMenuListBean);
        final TableInfo _existingMenuListBean = TableInfo.read(_db, "MenuListBean");
        if (!_infoMenuListBean.equals(_existingMenuListBean)) {
          return new RoomOpenHelper.ValidationResult(false, "MenuListBean(com.cydavan.activity.data.bean.MenuListBean).\n"
                  + " Expected:\n" + _infoMenuListBean + "\n"
                  + " Found:\n" + _existingMenuListBean);
        }
        // serialId is position 1 and the only key column; both columns are required.
        final HashMap<String, TableInfo.Column> _columnsSearchHistoryDataDaoBean = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchHistoryDataDaoBean.put("serialId", new TableInfo.Column("serialId", "INTEGER", true, 1, null, 1));
        _columnsSearchHistoryDataDaoBean.put("searchContent", new TableInfo.Column("searchContent", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistoryDataDaoBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistoryDataDaoBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistoryDataDaoBean = new TableInfo("SearchHistoryDataDaoBean", _columnsSearchHistoryDataDaoBean, _foreignKeysSearchHistoryDataDaoBean, _indicesSearchHistoryDataDaoBean);
        final TableInfo _existingSearchHistoryDataDaoBean = TableInfo.read(_db, "SearchHistoryDataDaoBean");
        if (!_infoSearchHistoryDataDaoBean.equals(_existingSearchHistoryDataDaoBean)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchHistoryDataDaoBean(com.cydavan.activity.data.bean.SearchHistoryDataDaoBean).\n"
                  + " Expected:\n" + _infoSearchHistoryDataDaoBean + "\n"
                  + " Found:\n" + _existingSearchHistoryDataDaoBean);
        }
        // Success only after all three tables compared equal.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e30266c73269ef6827f4db5c7a37c082", "cf73a28be149dbe3d7234ae9ac2c786c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Opening the writable connection first means creation or migration finishes before the
    // deletes start.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction: if any throws, setTransactionSuccessful is
      // skipped and none of the tables is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AppletsDataDaoBean`");
      _db.execSQL("DELETE FROM `MenuListBean`");
      _db.execSQL("DELETE FROM `SearchHistoryDataDaoBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public AppletsDao appletsDao() {
    // Locks on the database object, the same monitor used by menuListDao and searchHistoryDao.
    if (appletsDao != null) {
      return appletsDao;
    } else {
      synchronized(this) {
        if(appletsDao == null) {
          appletsDao = new AppletsRoomDao(this);
        }
        return appletsDao;
      }
    }
  }

  @Override
  public MenuListDao menuListDao() {
    // Same double check as appletsDao: at most one MenuListDaoImpl is built, even with concurrent
    // first calls.
    if (menuBeanDao != null) {
      return menuBeanDao;
    } else {
      synchronized(this) {
        if(menuBeanDao == null) {
          menuBeanDao = new MenuListDaoImpl(this);
        }
        return menuBeanDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    // After the first build, this unlocked read returns the cached SearchHistoryDaoImpl without
    // entering the monitor.
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return searchHistoryDao;
      }
    }
  }
}
