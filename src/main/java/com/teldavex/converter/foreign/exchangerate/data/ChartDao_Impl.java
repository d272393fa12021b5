/*
 * Stores and reads chart rows (a time plus open, high, low and close values and an id) in the
 * ChartData table through a RoomDatabase. Writes go through one insert adapter and one shared
 * delete statement that the constructor builds once and every call reuses. Each write method runs
 * inside a database transaction, so a failure part way leaves the table as it was. Reading is
 * lazy: getList returns a Single that runs the select only when subscribed and maps every cursor
 * row back into a ChartData.
 */
package com.teldavex.converter.foreign.exchangerate.data;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.teldavex.converter.foreign.chart.entity.ChartData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChartDao_Impl implements ChartDao {

    /**
     * Database handle shared by the insert adapter, the delete statement and every query and
     * transaction below.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfChartData;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ChartDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChartData = new EntityInsertionAdapter<ChartData>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 is bound as NULL through nullif, so id 0 becomes NULL while id 5
                // stays 5; OR ABORT makes a constraint conflict throw rather than skip or
                // overwrite the row.
                return "INSERT OR ABORT INTO `ChartData`(`time`,`open`,`high`,`low`,`close`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ChartData value) {
                // Parameter indexes 1 to 6 must match the column order in the INSERT above;
                // changing one means changing both.
                stmt.bindLong(1, value.getTime());
                stmt.bindDouble(2, value.getOpen());
                stmt.bindDouble(3, value.getHigh());
                stmt.bindDouble(4, value.getLow());
                stmt.bindDouble(5, value.getClose());
                stmt.bindLong(6, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from ChartData";
            }
        };
    }

    @Override
    public void insertAll(List<ChartData> list) {
        __db.beginTransaction();
        try {
            // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back
            // the rows already inserted from this list.
            __insertionAdapterOfChartData.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replace(List<ChartData> list) {
        __db.beginTransaction();
        try {
            // Runs the interface's default replace inside this transaction, so whatever it writes
            // is committed or rolled back as one unit.
            ChartDao.DefaultImpls.replace(ChartDao_Impl.this, list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is taken before the transaction and handed back in finally after it
        // ends, so it returns for reuse even when the delete throws.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Single<List<ChartData>> getList() {
        final String _sql = "select * from ChartData";
        // The statement is acquired once per getList call, not once per subscription; it is
        // released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<ChartData>>() {
            @Override
            public List<ChartData> call() {
                // Each subscription runs the query again, on whatever thread subscribes, and reads
                // the current contents of the table.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                    final int _cursorIndexOfOpen = _cursor.getColumnIndexOrThrow("open");
                    final int _cursorIndexOfHigh = _cursor.getColumnIndexOrThrow("high");
                    final int _cursorIndexOfLow = _cursor.getColumnIndexOrThrow("low");
                    final int _cursorIndexOfClose = _cursor.getColumnIndexOrThrow("close");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    // Presized to the row count; an empty table yields an empty list, not an
                    // error.
                    final List<ChartData> _result = new ArrayList<ChartData>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ChartData _item;
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        final double _tmpOpen;
                        _tmpOpen = _cursor.getDouble(_cursorIndexOfOpen);
                        final double _tmpHigh;
                        _tmpHigh = _cursor.getDouble(_cursorIndexOfHigh);
                        final double _tmpLow;
                        _tmpLow = _cursor.getDouble(_cursorIndexOfLow);
                        final double _tmpClose;
                        _tmpClose = _cursor.getDouble(_cursorIndexOfClose);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item = new ChartData(_tmpTime,_tmpOpen,_tmpHigh,_tmpLow,_tmpClose,_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even when a column lookup or row
                    // mapping throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the query object to its pool only once the callable is garbage
                // collected.
                _statement.release();
            }
        });
    }
}
