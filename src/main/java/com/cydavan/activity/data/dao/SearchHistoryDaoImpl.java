/*
 * Stores search history entries, each a numeric serialId and a searchContent string, in the
 * SearchHistoryDataDaoBean table. The constructor prepares insertion, keyed delete, keyed update
 * and clear statements over one RoomDatabase. insert runs the INSERT OR REPLACE helper inside a
 * transaction, and getAll reads every row back through a pooled query. Both methods ask Room to
 * confirm that no suspending transaction is active before touching the database.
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

import com.cydavan.activity.data.bean.SearchHistoryDataDaoBean;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryDaoImpl implements SearchHistoryDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<SearchHistoryDataDaoBean> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<SearchHistoryDataDaoBean> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<SearchHistoryDataDaoBean> updateAdapter;

    private final SharedSQLiteStatement clearStatement;

    public SearchHistoryDaoImpl(RoomDatabase database) {
        this.database = database;
        // serialId is bound as a long at position 1 and searchContent at position 2, matching the
        // column list. A null searchContent is stored as NULL. With OR REPLACE, a row that clashes
        // on a unique column is overwritten rather than rejected.
        this.insertAdapter = new EntityInsertionAdapter<SearchHistoryDataDaoBean>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, SearchHistoryDataDaoBean value) {
                statement.bindLong(1, value.getSerialId());
                if (value.getSearchContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getSearchContent());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `SearchHistoryDataDaoBean` (`serialId`,`searchContent`) VALUES (?,?)";
            }
        };
        // Removes the row whose serialId equals the bean's; searchContent is not consulted.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SearchHistoryDataDaoBean>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, SearchHistoryDataDaoBean value) {
                statement.bindLong(1, value.getSerialId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `SearchHistoryDataDaoBean` WHERE `serialId` = ?";
            }
        };
        // Writes both columns of the row matched by serialId (argument 3), setting serialId back
        // to the same value it was matched on.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SearchHistoryDataDaoBean>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, SearchHistoryDataDaoBean value) {
                statement.bindLong(1, value.getSerialId());
                if (value.getSearchContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getSearchContent());
                }
                // key for the WHERE clause
                statement.bindLong(3, value.getSerialId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `SearchHistoryDataDaoBean` SET `serialId` = ?,`searchContent` = ? WHERE `serialId` = ?";
            }
        };
        // A reusable DELETE with no WHERE clause, which would empty the whole table.
        this.clearStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM SearchHistoryDataDaoBean";
            }
        };
    }

    @Override
    public List<SearchHistoryDataDaoBean> getAll() {
        final String _sql = "Select * FROM SearchHistoryDataDaoBean";
        // A zero-argument pooled query, released in the finally once the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by name once, before the loop, so the column order of SELECT *
            // does not matter. A missing column throws here.
            final int _cursorIndexOfSerialId = CursorUtil.getColumnIndexOrThrow(_cursor, "serialId");
            final int _cursorIndexOfSearchContent = CursorUtil.getColumnIndexOrThrow(_cursor, "searchContent");
            // The list is sized to the row count; an empty table yields an empty list, not null.
            final List<SearchHistoryDataDaoBean> _result = new ArrayList<SearchHistoryDataDaoBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SearchHistoryDataDaoBean _item;
                final int _tmpSerialId;
                _tmpSerialId = _cursor.getInt(_cursorIndexOfSerialId);
                final String _tmpSearchContent;
                // getString gives null for a NULL column, so an entry inserted with null content
                // reads back with null content.
                _tmpSearchContent = _cursor.getString(_cursorIndexOfSearchContent);
                _item = new SearchHistoryDataDaoBean(_tmpSerialId,_tmpSearchContent);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(SearchHistoryDataDaoBean bean) {
        database.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally rolls the row back.
        database.beginTransaction();
        try {
            insertAdapter.insert(bean);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
