/*
 * Reads and writes key-value rows of the AppletsDataDaoBean table, each identified by the pair
 * appId and key, through a Room database. The constructor compiles the adapters and shared
 * statements once. Write methods run one of them in a transaction, while the find methods bind
 * their parameters, read cursor rows into new beans, and close the cursor and release the query in
 * a finally block. All rows of one appId can be listed or removed at once, and single rows are
 * matched on both appId and key.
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

import com.cydavan.activity.data.bean.AppletsDataDaoBean;

import java.util.ArrayList;
import java.util.List;

public final class AppletsRoomDao implements AppletsDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AppletsDataDaoBean> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<AppletsDataDaoBean> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<AppletsDataDaoBean> updateAdapter;
    private final SharedSQLiteStatement deleteByKeyStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public AppletsRoomDao(RoomDatabase db) {
        this.database = db;
        // Binds appId, key and value to positions 1, 2 and 3, using bindNull for null strings
        // since bindString rejects null.
        this.insertionAdapter = new EntityInsertionAdapter<AppletsDataDaoBean>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, AppletsDataDaoBean bean) {
                if (bean.getAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bean.getAppId());
                }
                if (bean.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, bean.getKey());
                }
                if (bean.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, bean.getValue());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE turns an insert that breaks a unique or primary key constraint into
                // an overwrite of the clashing row.
                return "INSERT OR REPLACE INTO `AppletsDataDaoBean` (`appId`,`key`,`value`) VALUES (?,?,?)";
            }
        };
        // Binds only the two WHERE columns, so a bean whose value differs from the stored one
        // still deletes the row. A null appId or key matches nothing because NULL never compares
        // equal.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AppletsDataDaoBean>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, AppletsDataDaoBean bean) {
                if (bean.getAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bean.getAppId());
                }
                if (bean.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, bean.getKey());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `AppletsDataDaoBean` WHERE `appId` = ? AND `key` = ?";
            }
        };
        // Positions 1 to 3 are the new appId, key and value; 4 and 5 repeat appId and key for the
        // WHERE clause, so a bean updates the row carrying its own pair.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AppletsDataDaoBean>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, AppletsDataDaoBean bean) {
                if (bean.getAppId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, bean.getAppId());
                }
                if (bean.getKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, bean.getKey());
                }
                if (bean.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, bean.getValue());
                }
                if (bean.getAppId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, bean.getAppId());
                }
                if (bean.getKey() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, bean.getKey());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `AppletsDataDaoBean` SET `appId` = ?,`key` = ?,`value` = ? WHERE `appId` = ? AND `key` = ?";
            }
        };
        this.deleteByKeyStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // One slot, appId only, so it removes every key stored under that appId.
                return "DELETE  FROM AppletsDataDaoBean where appId=? ";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AppletsDataDaoBean";
            }
        };
    }

    @Override
    public void delete(AppletsDataDaoBean... beans) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Each bean is bound and deleted in turn inside one transaction, so either all
            // deletions commit or, if one throws, none do.
            deletionAdapter.handleMultiple(beans);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<AppletsDataDaoBean> findAllByKey(String appId) {
        // Binds appId alone, so every row under it is returned, in no order the query fixes. An
        // appId with no rows gives an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AppletsDataDaoBean WHERE appId=? ", 1);
        if (appId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, appId);
        }
        database.assertNotSuspendingTransaction();
        // This read runs inside a transaction, so the outer finally must end it even when the
        // query or a row read throws.
        database.beginTransaction();
        List<AppletsDataDaoBean> list;
        try {
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                int appIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appId");
                int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
                int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
                list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String rowAppId = cursor.getString(appIdIndex);
                    String rowKey = cursor.getString(keyIndex);
                    String rowValue = cursor.getString(valueIndex);
                    list.add(new AppletsDataDaoBean(rowAppId, rowKey, rowValue));
                }
                // Reached only after every row is copied; if a column lookup or row read throws,
                // the transaction ends without being marked successful.
                database.setTransactionSuccessful();
            } finally {
                // The inner finally closes the cursor and returns the query to the pool before the
                // outer one ends the transaction.
                cursor.close();
                query.release();
            }
        } finally {
            database.endTransaction();
        }
        return list;
    }

    @Override
    public void updateAll(AppletsDataDaoBean... beans) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the update bean by bean in one transaction, so all of them commit together.
            updateAdapter.handleMultiple(beans);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public AppletsDataDaoBean findByKeys(String appId, String key) {
        // Binds appId to slot 1 and key to slot 2. A null in either slot makes the match fail, so
        // null is returned; with several matches, only the first row is used.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AppletsDataDaoBean WHERE appId=? and `key`=?", 2);
        if (appId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, appId);
        }
        if (key == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, key);
        }
        database.assertNotSuspendingTransaction();
        AppletsDataDaoBean bean = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int appIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appId");
            int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            if (cursor.moveToFirst()) {
                String rowAppId = cursor.getString(appIdIndex);
                String rowKey = cursor.getString(keyIndex);
                String rowValue = cursor.getString(valueIndex);
                bean = new AppletsDataDaoBean(rowAppId, rowKey, rowValue);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return bean;
    }

    @Override
    public void deleteByKey(String appId) {
        database.assertNotSuspendingTransaction();
        // Acquired before binding and released only after the transaction ends, in finally, so the
        // shared statement is returned even if the delete throws.
        SupportSQLiteStatement statement = deleteByKeyStatement.acquire();
        // A null appId binds NULL, which appId = NULL never matches, so nothing is deleted.
        if (appId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, appId);
        }
        database.beginTransaction();
        try {
            // Deletes every row whose appId matches, whatever its key. For example, rows (A,k1),
            // (A,k2) and (B,k1) with appId A leave only (B,k1).
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByKeyStatement.release(statement);
        }
    }

    @Override
    public void insert(AppletsDataDaoBean bean) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs in its own transaction; the commit happens only if insert returns normally.
            insertionAdapter.insert(bean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
