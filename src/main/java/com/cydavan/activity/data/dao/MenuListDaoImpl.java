/*
 * Writes menu entries into the MenuListBean table and reads them back. The constructor builds
 * statement helpers over one RoomDatabase: an insertion adapter whose ten bound values follow the
 * column list of its INSERT OR REPLACE, keyed delete and update adapters, and a shared statement
 * that empties the table. insertAll and deleteAll each run their statement inside a transaction
 * that commits only when the statement finishes without throwing. getAll runs a pooled SELECT and
 * maps each row back into a MenuListBean. Every method asks Room to confirm it is not inside a
 * suspending transaction before touching the database.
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

public final class MenuListDaoImpl implements MenuListDao {
    /**
     * Every adapter and query here is bound to this database, and it also supplies the
     * transactions wrapped around the writes.
     */
    private final RoomDatabase database;

    /**
     * With OR REPLACE, a bean that clashes with an existing row on a unique column overwrites that
     * row instead of making the insert fail.
     */
    private final EntityInsertionAdapter<MenuListBean> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<MenuListBean> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<MenuListBean> updateAdapter;

    private final SharedSQLiteStatement clearStatement;

    public MenuListDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<MenuListBean>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, MenuListBean value) {
                // Each nullable string is bound as SQL NULL when absent rather than passed to
                // bindString. Positions 1 to 10 must stay in step with the column list in
                // createQuery and with the read order in getAll.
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
                // idx and activityNum are primitives, so they are bound directly as longs with no
                // null branch.
                statement.bindLong(6, value.getIdx());
                if (value.getAppReqUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAppReqUrl());
                }
                statement.bindLong(8, value.getActivityNum());
                // The boolean is stored as 1 or 0, and getAll turns it back with a non-zero test,
                // so true is written as 1 and read back as true.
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
        // Matches rows by appId alone; only position 1 is bound, so no other field of the bean
        // affects which row is removed.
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
        // Overwrites all ten columns of the row whose appId matches argument 11, including appId
        // itself, which is rewritten with the same value it was matched on. OR REPLACE lets a
        // conflict on a unique column remove the other row instead of aborting the statement.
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
                    // bean updates no row.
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
        // One compiled DELETE with no WHERE clause, handed out by acquire and given back by
        // release, so repeated deleteAll calls reuse it.
        this.clearStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM 'MenuListBean'";
            }
        };
    }

    @Override
    public void insertAll(List<MenuListBean> users) {
        database.assertNotSuspendingTransaction();
        // The whole list is written as one unit. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of this call; an empty list commits
        // nothing.
        database.beginTransaction();
        try {
            insertAdapter.insert(users);
            database.setTransactionSuccessful();
        }
        finally {
            // Runs on both the normal and the exception path, and commits only when the success
            // flag was set above.
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released in the finally
        // after it ends, so it goes back for reuse even when the delete throws.
        SupportSQLiteStatement stmt = clearStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every row. The returned count is ignored, so clearing an already empty table
            // is not an error.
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
        final String _sql = "Select * FROM 'MenuListBean'";
        // A pooled query with zero bound arguments; it is released in the finally block after the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so the order in which
            // SELECT * returns columns does not matter. A missing column throws here instead of a
            // wrong field being read.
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
            // The list is sized to the row count up front; an empty table gives an empty list,
            // never null.
            final List<MenuListBean> _result = new ArrayList<MenuListBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MenuListBean _item;
                final String _tmpAppId;
                // getString gives null for a NULL column, so strings stored as NULL by the insert
                // adapter come back as null fields.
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
                // Any non-zero value reads as true, matching the 1 or 0 written by the insert
                // adapter.
                _tmpIsSelected = _tmp != 0;
                final String _tmpTitleStyle;
                _tmpTitleStyle = _cursor.getString(_cursorIndexOfTitleStyle);
                // The constructor arguments follow the same column order as the insert adapter's
                // bindings.
                _item = new MenuListBean(_tmpAppId,_tmpAppName,_tmpAppSecretId,_tmpAppBaseUrl,_tmpAppIcon,_tmpIdx,_tmpAppReqUrl,_tmpActivityNum,_tmpIsSelected,_tmpTitleStyle);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, on success and on
            // exceptions alike.
            _cursor.close();
            _statement.release();
        }
    }
}
