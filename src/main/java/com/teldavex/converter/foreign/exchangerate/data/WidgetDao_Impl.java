/*
 * Implements WidgetDao over the WidgetEntity table, whose rows pair a widgetId with two symbol
 * strings and are matched by widgetId. Insert, update and delete-by-id each run in their own
 * transaction, which ends in finally and commits only when no exception occurred. Rows can be read
 * as an RxJava Flowable that re-queries when the table changes, as a one-shot Single, or as a
 * blocking count. Both list reads build WidgetEntity objects through the three-argument
 * constructor, passing column values in order.
 */
package com.teldavex.converter.foreign.exchangerate.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.teldavex.converter.foreign.exchangerate.entity.WidgetEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class WidgetDao_Impl implements WidgetDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter insertionAdapterOfWidgetEntity;

    private final EntityDeletionOrUpdateAdapter updateAdapterOfWidgetEntity;

    private final SharedSQLiteStatement preparedStmtOfDeleteWidgetEnable;

    public WidgetDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfWidgetEntity = new EntityInsertionAdapter<WidgetEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash throw, so insertWidgetEnable leaves before
                // setTransactionSuccessful and nothing is committed.
                return "INSERT OR ABORT INTO `WidgetEntity`(`widgetId`,`symbolFrom`,`symbolTo`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WidgetEntity value) {
                stmt.bindLong(1, value.getWidgetId());
                if (value.getSymbolFrom() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSymbolFrom());
                }
                if (value.getSymbolTo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSymbolTo());
                }
            }
        };
        this.updateAdapterOfWidgetEntity = new EntityDeletionOrUpdateAdapter<WidgetEntity>(__db) {
            @Override
            public String createQuery() {
                // The fourth parameter is the WHERE key and is bound to the same widgetId as the
                // first, so an update never moves a row to another id. A widgetId with no row
                // updates nothing.
                return "UPDATE OR ABORT `WidgetEntity` SET `widgetId` = ?,`symbolFrom` = ?,`symbolTo` = ? WHERE `widgetId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WidgetEntity value) {
                stmt.bindLong(1, value.getWidgetId());
                if (value.getSymbolFrom() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSymbolFrom());
                }
                if (value.getSymbolTo() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSymbolTo());
                }
                // Binding the key twice is needed because the SET list and the WHERE clause use
                // separate placeholders.
                stmt.bindLong(4, value.getWidgetId());
            }
        };
        this.preparedStmtOfDeleteWidgetEnable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single placeholder is bound per call in deleteWidgetEnable.
                final String _query = "delete from WidgetEntity where widgetId=?";
                return _query;
            }
        };
    }

    @Override
    public void insertWidgetEnable(WidgetEntity widgetEntity) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfWidgetEntity.insert(widgetEntity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateWidgetEnable(WidgetEntity widgetEntity) {
        this.db.beginTransaction();
        try {
            // handle returns the number of affected rows, which this method discards, so a caller
            // cannot tell whether any row matched.
            this.updateAdapterOfWidgetEntity.handle(widgetEntity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteWidgetEnable(int widgetId) {
        final SupportSQLiteStatement stmt = this.preparedStmtOfDeleteWidgetEnable.acquire();
        this.db.beginTransaction();
        try {
            // The statement is shared and reused, so each call binds its own id, overwriting the
            // previous one. Binding inside try lets finally release the statement even if binding
            // throws.
            stmt.bindLong(1, widgetId);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfDeleteWidgetEnable.release(stmt);
        }
    }

    @Override
    public Flowable<List<WidgetEntity>> getListWidgetEnableFlowAble() {
        final String _sql = "select * from WidgetEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom watches the WidgetEntity table. The callable runs on subscription and again after
        // each change to that table, emitting a fresh list each time.
        return RxRoom.createFlowable(this.db, new String[]{"WidgetEntity"}, new Callable<List<WidgetEntity>>() {
            @Override
            public List<WidgetEntity> call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
                    final int _cursorIndexOfWidgetId = _cursor.getColumnIndexOrThrow("widgetId");
                    final int _cursorIndexOfSymbolFrom = _cursor.getColumnIndexOrThrow("symbolFrom");
                    final int _cursorIndexOfSymbolTo = _cursor.getColumnIndexOrThrow("symbolTo");
                    // The list is presized to the row count; an empty table emits an empty list
                    // rather than nothing.
                    final List<WidgetEntity> _result = new ArrayList<WidgetEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WidgetEntity _item;
                        final int _tmpWidgetId;
                        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
                        final String _tmpSymbolFrom;
                        _tmpSymbolFrom = _cursor.getString(_cursorIndexOfSymbolFrom);
                        final String _tmpSymbolTo;
                        _tmpSymbolTo = _cursor.getString(_cursorIndexOfSymbolTo);
                        // Values are passed by position as widgetId, symbolFrom, symbolTo.
                        // Reordering the constructor's two string parameters would silently swap
                        // the symbols.
                        _item = new WidgetEntity(_tmpWidgetId,_tmpSymbolFrom,_tmpSymbolTo);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query statement lives as long as the callable, because the Flowable reruns
                // it on every table change.
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<WidgetEntity>> getListWidgetEnable() {
        final String _sql = "select * from WidgetEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Same query and mapping as the Flowable, but it emits once per subscription and does not
        // react to later changes.
        return Single.fromCallable(new Callable<List<WidgetEntity>>() {
            @Override
            public List<WidgetEntity> call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
                    final int _cursorIndexOfWidgetId = _cursor.getColumnIndexOrThrow("widgetId");
                    final int _cursorIndexOfSymbolFrom = _cursor.getColumnIndexOrThrow("symbolFrom");
                    final int _cursorIndexOfSymbolTo = _cursor.getColumnIndexOrThrow("symbolTo");
                    final List<WidgetEntity> _result = new ArrayList<WidgetEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WidgetEntity  _item;
                        final int _tmpWidgetId;
                        _tmpWidgetId = _cursor.getInt(_cursorIndexOfWidgetId);
                        final String _tmpSymbolFrom;
                        _tmpSymbolFrom = _cursor.getString(_cursorIndexOfSymbolFrom);
                        final String _tmpSymbolTo;
                        _tmpSymbolTo = _cursor.getString(_cursorIndexOfSymbolTo);
                        _item = new WidgetEntity(_tmpWidgetId,_tmpSymbolFrom,_tmpSymbolTo);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public int getCountOfWidgetEnable() {
        final String _sql = "select count(widgetId) from WidgetEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _result;
            // count() returns one row even for an empty table, giving 0; the else branch only
            // covers a cursor with no row.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Here the statement is released as soon as the count is read, since nothing outlives
            // the call.
            _statement.release();
        }
    }
}
