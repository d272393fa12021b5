/*
 * Implements NewsDao on a Room database. It inserts lists of News rows, deletes all rows through
 * one shared prepared statement, and runs the interface's default replace. It returns every row as
 * an RxJava Single ordered by ascending id. The constructor builds the insert adapter and the
 * delete statement once. Each write method opens a transaction, marks it successful only when no
 * exception was thrown, and ends it in finally, so a failure partway through rolls back the whole
 * batch.
 */
package com.teldavex.converter.foreign.exchangerate.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.teldavex.converter.foreign.chart.entity.News;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class NewsDao_Impl implements NewsDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter insertionAdapterOfNews;

    private final SharedSQLiteStatement preparedStmtOfDeleteAll;

    public NewsDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfNews = new EntityInsertionAdapter<News>(__db) {
            @Override
            public String createQuery() {
                // Parameters are 1-based and follow this column order. nullif(?, 0) stores NULL
                // for an id of 0 and any other id as given, e.g. 7 is stored as 7. OR ABORT makes
                // a constraint clash throw.
                return "INSERT OR ABORT INTO `News`(`title`,`link`,`time`,`desc`,`img`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, News value) {
                // Each nullable string column needs its own null check, because null strings must
                // go through bindNull instead of bindString.
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
                if (value.getLink() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLink());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTime());
                }
                if (value.getDesc() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDesc());
                }
                if (value.getImg() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImg());
                }
                // The id is a primitive long and so has no null branch; the SQL's nullif handles
                // the 0 case.
                stmt.bindLong(6, value.getId());
            }
        };
        this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from News";
            }
        };
    }

    @Override
    public void insertAll(List<News> news) {
        this.db.beginTransaction();
        try {
            // All elements go through the one insert statement. If any row aborts, the exception
            // skips setTransactionSuccessful and the rows already written are rolled back.
            this.insertionAdapterOfNews.insert(news);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void replace(List<News> news) {
        this.db.beginTransaction();
        try {
            // The replacement steps live in NewsDao.DefaultImpls. Calling them here makes all of
            // their database work commit or roll back as one unit.
            NewsDao.DefaultImpls.replace(NewsDao_Impl.this, news);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it is returned even when the delete throws.
        final SupportSQLiteStatement stmt = this.preparedStmtOfDeleteAll.acquire();
        this.db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteAll.release(stmt);
        }
    }

    @Override
    public Single<List<News>> getList() {
        final String _sql = "select * from News order by id asc";
        // The statement has zero bound arguments. It is released only when the callable is
        // finalized, not after each call, so repeated subscriptions reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<News>>() {
            @Override
            public List<News> call() throws Exception {
                // Single.fromCallable is lazy, so the query runs on the subscribing thread at
                // subscription time, not when getList is called.
                final Cursor _cursor = db.query(_statement);
                try {
                    // Column indexes are looked up by name once per query; a missing column throws
                    // before any row is read.
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                    final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
                    final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    // The list is presized to the row count; an empty table yields an empty list,
                    // never null.
                    final List<News> _result = new ArrayList<News>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final News _item;
                        _item = new News();
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpLink;
                        _tmpLink = _cursor.getString(_cursorIndexOfLink);
                        _item.setLink(_tmpLink);
                        final String _tmpTime;
                        _tmpTime = _cursor.getString(_cursorIndexOfTime);
                        _item.setTime(_tmpTime);
                        final String _tmpDesc;
                        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                        _item.setDesc(_tmpDesc);
                        final String _tmpImg;
                        _tmpImg = _cursor.getString(_cursorIndexOfImg);
                        _item.setImg(_tmpImg);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so a failed row conversion still frees it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
