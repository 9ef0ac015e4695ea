/*
 * Reads and writes rows of the AppInfoDataDaoBean table, whose columns are appId, shareCount,
 * startCount and appName, on top of a Room database. The constructor builds the prepared-statement
 * adapters once. Each write method then runs one of them inside its own transaction. Each read
 * method acquires a pooled query, copies cursor rows into beans, and gives back both the cursor
 * and the query in a finally block. Every method first asserts that it is not inside a suspending
 * transaction.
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

import com.cydavan.activity.data.bean.AppInfoDataDaoBean;

import java.util.ArrayList;
import java.util.List;

/** Appid表 数据存取 */
public final class AppInfoRoomDao implements AppInfoDao {
    /**
     * Shared by every adapter and statement; all transactions and queries go through it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AppInfoDataDaoBean> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<AppInfoDataDaoBean> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<AppInfoDataDaoBean> updateAdapter;
    private final SharedSQLiteStatement deleteByKeyStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public AppInfoRoomDao(RoomDatabase db) {
        this.database = db;
        // Binds parameters in the column order of its INSERT: 1 appId, 2 shareCount, 3 startCount,
        // 4 appName. A null string is bound with bindNull because bindString does not accept null.
        this.insertionAdapter = new EntityInsertionAdapter<AppInfoDataDaoBean>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, AppInfoDataDaoBean bean) {
                if (bean.getAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bean.getAppId());
                }
                statement.bindLong(2, bean.getShareCount());
                statement.bindLong(3, bean.getStartCount());
                if (bean.getAppName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, bean.getAppName());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that clashes with an existing row on a unique or
                // primary key constraint delete that row and store the new one, so insert also
                // serves as an overwrite.
                return "INSERT OR REPLACE INTO `AppInfoDataDaoBean` (`appId`,`shareCount`,`startCount`,`appName`) VALUES (?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AppInfoDataDaoBean>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, AppInfoDataDaoBean bean) {
                if (bean.getAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bean.getAppId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `AppInfoDataDaoBean` WHERE `appId` = ?";
            }
        };
        // Binds the four SET values and then appId again at position 5 for the WHERE clause, so a
        // bean updates the row with its own appId. With a null appId the WHERE matches nothing.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AppInfoDataDaoBean>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, AppInfoDataDaoBean bean) {
                if (bean.getAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bean.getAppId());
                }
                statement.bindLong(2, bean.getShareCount());
                statement.bindLong(3, bean.getStartCount());
                if (bean.getAppName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, bean.getAppName());
                }
                if (bean.getAppId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, bean.getAppId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `AppInfoDataDaoBean` SET `appId` = ?,`shareCount` = ?,`startCount` = ?,`appName` = ? WHERE `appId` = ?";
            }
        };
        this.deleteByKeyStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE  FROM AppInfoDataDaoBean where appId=? ";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AppInfoDataDaoBean";
            }
        };
    }

    @Override
    public List<AppInfoDataDaoBean> getAll() {
        // Takes no arguments, hence 0 bind slots. An empty table yields an empty list rather than
        // null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * FROM AppInfoDataDaoBean", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<AppInfoDataDaoBean> list;
        try {
            // Columns are looked up by name, so the SELECT * column order does not matter; a
            // missing column throws before any row is read.
            int appIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appId");
            int shareCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shareCount");
            int startCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startCount");
            int appNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appName");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AppInfoDataDaoBean bean = new AppInfoDataDaoBean();
                bean.setAppId(cursor.getString(appIdIndex));
                bean.setShareCount(cursor.getInt(shareCountIndex));
                bean.setStartCount(cursor.getInt(startCountIndex));
                bean.setAppName(cursor.getString(appNameIndex));
                list.add(bean);
            }
        } finally {
            // Runs even if reading fails, closing the cursor and handing the query back to Room's
            // pool; the query must not be used after release.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement is freed even when the delete throws.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Marking success before endTransaction commits the delete. If executeUpdateDelete
            // throws, this step is skipped and the delete is rolled back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public AppInfoDataDaoBean findByKey(String key) {
        // One bind slot for appId. A null key is bound as NULL, and since appId = NULL is never
        // true in SQL, the result is then null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AppInfoDataDaoBean WHERE appId=?", 1);
        if (key == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, key);
        }
        database.assertNotSuspendingTransaction();
        AppInfoDataDaoBean bean = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int appIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appId");
            int shareCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shareCount");
            int startCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startCount");
            int appNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appName");
            // Only the first row is read; with no match, bean stays null and null is returned.
            if (cursor.moveToFirst()) {
                bean = new AppInfoDataDaoBean();
                bean.setAppId(cursor.getString(appIdIndex));
                bean.setShareCount(cursor.getInt(shareCountIndex));
                bean.setStartCount(cursor.getInt(startCountIndex));
                bean.setAppName(cursor.getString(appNameIndex));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return bean;
    }

    @Override
    public void insert(AppInfoDataDaoBean bean) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs within one transaction; a failure skips setTransactionSuccessful, so nothing is
            // committed.
            insertionAdapter.insert(bean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAll(AppInfoDataDaoBean... beans) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Binds and runs the update once per bean in turn. All of them commit together, or
            // none do if any throws. An empty array commits an empty transaction.
            updateAdapter.handleMultiple(beans);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
