/*
 * Manages rows of the MenuListBean table, with bulk and single insert, keyed delete and update,
 * clearing, reading every row, and lookup of one row by appId. The constructor builds four
 * statement helpers that hold the SQL and bind bean fields to it. Each write method opens a
 * transaction on the shared RoomDatabase, runs one helper, marks success and ends the transaction
 * in a finally block, so a throw rolls back everything that call wrote. getAll and findByKey
 * borrow a pooled query, map rows to MenuListBean by column name, and return the query to the pool
 * once the cursor is closed.
 */
package com.cydavan.activity.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydavan.activity.data.bean.MenuListBean;

import java.util.ArrayList;
import java.util.List;

public final class MenuListDaoImpl2 implements MenuDao {
    /**
     * The single database whose transactions and statements all methods here share.
     */
    private final RoomDatabase database;

    /**
     * Used by both insert and insertAll. With OR REPLACE, a bean that clashes with an existing row
     * on a unique column overwrites that row instead of raising an error.
     */
    private final EntityInsertionAdapter<MenuListBean> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<MenuListBean> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<MenuListBean> updateAdapter;

    private final SharedSQLiteStatement clearStatement;

    public MenuListDaoImpl2(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MenuListBean>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, MenuListBean value) {
                // Nullable strings are bound as NULL when absent. Positions 1 to 10 track the
                // column list in createQuery, so adding a column means changing both, and the
                // constructor calls in getAll and findByKey, in the same order.
                if (value.getAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getAppId());
                }
                if (value.getAppName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAppName());
                }
                if (value.getAppSecretId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAppSecretId());
                }
                if (value.getAppBaseUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getAppBaseUrl());
                }
                if (value.getAppIcon() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getAppIcon());
                }
                statement.bindLong(6, value.getIdx());
                if (value.getAppReqUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAppReqUrl());
                }
                // isSelected is written as 1 for true and 0 for false; both read methods treat any
                // non-zero value as true.
                statement.bindLong(8, value.getActivityNum());
                statement.bindLong(9, value.isSelected() ? 1L : 0L);
                if (value.getTitleStyle() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getTitleStyle());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `MenuListBean` (`appId`,`appName`,`appSecretId`,`appBaseUrl`,`appIcon`,`idx`,`appReqUrl`,`activityNum`,`isSelected`,`titleStyle`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Used by delete. It matches rows by appId alone and ignores the other nine fields of the
        // bean.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MenuListBean>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, MenuListBean value) {
                if (value.getAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getAppId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `MenuListBean` WHERE `appId` = ?";
            }
        };
        // Used by update. The row found by appId (argument 11) has all ten columns overwritten
        // with the bean's values, including appId, which is rewritten with the value it was
        // matched on. OR REPLACE removes any other row that would clash on a unique column instead
        // of aborting.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MenuListBean>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, MenuListBean value) {
                if (value.getAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getAppId());
                }
                if (value.getAppName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAppName());
                }
                if (value.getAppSecretId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAppSecretId());
                }
                if (value.getAppBaseUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getAppBaseUrl());
                }
                if (value.getAppIcon() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getAppIcon());
                }
                statement.bindLong(6, value.getIdx());
                if (value.getAppReqUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAppReqUrl());
                }
                statement.bindLong(8, value.getActivityNum());
                statement.bindLong(9, value.isSelected() ? 1L : 0L);
                if (value.getTitleStyle() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getTitleStyle());
                }
                // key for the WHERE clause
                if (value.getAppId() == null) {
                    // A null appId binds NULL, and appId = NULL is never true in SQL, so such a
                    // bean updates nothing.
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getAppId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `MenuListBean` SET `appId` = ?,`appName` = ?,`appSecretId` = ?,`appBaseUrl` = ?,`appIcon` = ?,`idx` = ?,`appReqUrl` = ?,`activityNum` = ?,`isSelected` = ?,`titleStyle` = ? WHERE `appId` = ?";
            }
        };
        // A shared, reusable DELETE with no WHERE clause; deleteAll acquires and releases it
        // around each run.
        this.clearStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM MenuListBean";
            }
        };
    }

    @Override
    public void insertAll(List<MenuListBean> users) {
        database.assertNotSuspendingTransaction();
        // All beans of the list share one transaction. An exception on any row skips the success
        // mark, and the finally rolls back the rows already written in this call.
        database.beginTransaction();
        try {
            insertAdapter.insert(users);
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(MenuListBean users) {
        // The same transaction pattern as insertAll, applied to one bean. Re-inserting a bean that
        // clashes on a unique column overwrites the stored row rather than failing.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(users);
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(MenuListBean... users) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple runs the keyed DELETE once per bean inside this transaction. A bean
            // with no matching row removes nothing, and an empty array commits an empty
            // transaction.
            deleteAdapter.handleMultiple(users);
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(MenuListBean... users) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Beans are applied in turn. A bean whose appId matches no row changes nothing, and
            // UPDATE never inserts it.
            updateAdapter.handleMultiple(users);
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is taken before the transaction and released only after the transaction
        // ends, even on failure, so it stays available for the next call.
        SupportSQLiteStatement stmt = clearStatement.acquire();
        database.beginTransaction();
        try {
            // Clears every row. The deleted-row count is ignored, so an empty table is not an
            // error.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
            clearStatement.release(stmt);
        }
    }

    @Override
    public List<MenuListBean> getAll() {
        final String _sql = "Select * FROM MenuListBean";
        // A zero-argument pooled query, returned to the pool in the finally after the cursor
        // closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are resolved by name once, before iterating, so the column order of SELECT *
            // is irrelevant. A column missing from the result throws here.
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
            final int _cursorIndexOfAppSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "appSecretId");
            final int _cursorIndexOfAppBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appBaseUrl");
            final int _cursorIndexOfAppIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "appIcon");
            final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
            final int _cursorIndexOfAppReqUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appReqUrl");
            final int _cursorIndexOfActivityNum = CursorUtil.getColumnIndexOrThrow(_cursor, "activityNum");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
            final int _cursorIndexOfTitleStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "titleStyle");
            // The list is pre-sized to the row count; no rows gives an empty list rather than
            // null.
            final List<MenuListBean> _result = new ArrayList<MenuListBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MenuListBean _item;
                final String _tmpAppId;
                _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
                final String _tmpAppName;
                _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                final String _tmpAppSecretId;
                _tmpAppSecretId = _cursor.getString(_cursorIndexOfAppSecretId);
                final String _tmpAppBaseUrl;
                _tmpAppBaseUrl = _cursor.getString(_cursorIndexOfAppBaseUrl);
                final String _tmpAppIcon;
                _tmpAppIcon = _cursor.getString(_cursorIndexOfAppIcon);
                final int _tmpIdx;
                _tmpIdx = _cursor.getInt(_cursorIndexOfIdx);
                final String _tmpAppReqUrl;
                _tmpAppReqUrl = _cursor.getString(_cursorIndexOfAppReqUrl);
                final int _tmpActivityNum;
                _tmpActivityNum = _cursor.getInt(_cursorIndexOfActivityNum);
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
                // Non-zero means true, the inverse of the 1 or 0 binding in the adapters.
                _tmpIsSelected = _tmp != 0;
                final String _tmpTitleStyle;
                _tmpTitleStyle = _cursor.getString(_cursorIndexOfTitleStyle);
                // The argument order must match the bean constructor, and it mirrors the insert
                // column order.
                _item = new MenuListBean(_tmpAppId,_tmpAppName,_tmpAppSecretId,_tmpAppBaseUrl,_tmpAppIcon,_tmpIdx,_tmpAppReqUrl,_tmpActivityNum,_tmpIsSelected,_tmpTitleStyle);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MenuListBean findByKey(String key) {
        final String _sql = "SELECT * FROM MenuListBean WHERE appId=?";
        // One argument slot; the key is bound at position 1 below before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL. Since appId = NULL is never true in SQL, the lookup then finds
        // nothing and the method returns null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
            final int _cursorIndexOfAppSecretId = CursorUtil.getColumnIndexOrThrow(_cursor, "appSecretId");
            final int _cursorIndexOfAppBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appBaseUrl");
            final int _cursorIndexOfAppIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "appIcon");
            final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
            final int _cursorIndexOfAppReqUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appReqUrl");
            final int _cursorIndexOfActivityNum = CursorUtil.getColumnIndexOrThrow(_cursor, "activityNum");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
            final int _cursorIndexOfTitleStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "titleStyle");
            final MenuListBean _result;
            // Only the first row is mapped. With no match the method returns null instead of
            // throwing, so callers must check for null.
            if (_cursor.moveToFirst()) {
                final String _tmpAppId;
                _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
                final String _tmpAppName;
                _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                final String _tmpAppSecretId;
                _tmpAppSecretId = _cursor.getString(_cursorIndexOfAppSecretId);
                final String _tmpAppBaseUrl;
                _tmpAppBaseUrl = _cursor.getString(_cursorIndexOfAppBaseUrl);
                final String _tmpAppIcon;
                _tmpAppIcon = _cursor.getString(_cursorIndexOfAppIcon);
                final int _tmpIdx;
                _tmpIdx = _cursor.getInt(_cursorIndexOfIdx);
                final String _tmpAppReqUrl;
                _tmpAppReqUrl = _cursor.getString(_cursorIndexOfAppReqUrl);
                final int _tmpActivityNum;
                _tmpActivityNum = _cursor.getInt(_cursorIndexOfActivityNum);
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
                _tmpIsSelected = _tmp != 0;
                final String _tmpTitleStyle;
                _tmpTitleStyle = _cursor.getString(_cursorIndexOfTitleStyle);
                _result = new MenuListBean(_tmpAppId,_tmpAppName,_tmpAppSecretId,_tmpAppBaseUrl,_tmpAppIcon,_tmpIdx,_tmpAppReqUrl,_tmpActivityNum,_tmpIsSelected,_tmpTitleStyle);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released on every path, including when mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
