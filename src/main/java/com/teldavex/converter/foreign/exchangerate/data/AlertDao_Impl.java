/*
 * Stores Alert rows in a SQLite table named Alert through the Room runtime and reads them back as
 * RxJava Singles. The constructor builds an insert adapter, a delete adapter, an update adapter
 * and one shared update statement, all tied to the one RoomDatabase passed in. Each write method
 * runs synchronously inside a transaction that is marked successful only after every row has been
 * handled, so a failure part-way rolls back the whole call. Each read method binds its arguments
 * when called but runs the query only when the returned Single is subscribed, then maps each
 * cursor row into a new Alert column by column. Boolean fields are written as 1 or 0 and read back
 * as true for any nonzero value.
 */
package com.teldavex.converter.foreign.exchangerate.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.teldavex.converter.foreign.exchangerate.entity.Alert;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every write method, and every subscription to a returned Single, uses the same __db given to the
 * constructor, so each instance is bound to exactly one database for its lifetime.
 */
public class AlertDao_Impl implements AlertDao {
  private final RoomDatabase __db;

  /**
   * Writes all ten columns of an Alert; its placeholder order is the column order in its INSERT
   * text.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAlert;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAlert;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAlert;

  /**
   * Reused across updateNotified calls; each acquire must be paired with a release so the
   * statement goes back to the shared slot.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNotified;

  public AlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlert = new EntityInsertionAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id; a nonzero id
        // such as 7 is stored as 7, and INSERT OR ABORT fails the insert if row 7 already exists.
        return "INSERT OR ABORT INTO `Alert`(`id`,`name`,`symbolsFrom`,`symbolsTo`,`type`,`timeTracking`,`targetPrice`,`isOverTarget`,`isNotified`,`lastTimeNotified`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        // Placeholder indexes start at 1 and must follow the column list above; changing the order
        // on one side only would store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // A null string is bound as SQL NULL, which the readers turn back into a null field
        // through Cursor.getString.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSymbolsFrom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSymbolsFrom());
        }
        if (value.getSymbolsTo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSymbolsTo());
        }
        stmt.bindLong(5, value.getType());
        if (value.getTimeTracking() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimeTracking());
        }
        // targetPrice is bound as a floating-point value and read back with getDouble.
        stmt.bindDouble(7, value.getTargetPrice());
        final int _tmp;
        // Stored as 1 for true and 0 for false; the readers and getListAlertByType rely on this
        // same encoding.
        _tmp = value.isOverTarget() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNotified() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getLastTimeNotified() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastTimeNotified());
        }
      }
    };
    this.__deletionAdapterOfAlert = new EntityDeletionOrUpdateAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the Alert passed in have no effect on
        // which row is removed.
        return "DELETE FROM `Alert` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAlert = new EntityDeletionOrUpdateAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // id is bound twice, as the first SET value and as the WHERE value, both from getId; for
        // an Alert with id 5 the statement rewrites row 5 and keeps its id at 5.
        return "UPDATE OR ABORT `Alert` SET `id` = ?,`name` = ?,`symbolsFrom` = ?,`symbolsTo` = ?,`type` = ?,`timeTracking` = ?,`targetPrice` = ?,`isOverTarget` = ?,`isNotified` = ?,`lastTimeNotified` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSymbolsFrom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSymbolsFrom());
        }
        if (value.getSymbolsTo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSymbolsTo());
        }
        stmt.bindLong(5, value.getType());
        if (value.getTimeTracking() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimeTracking());
        }
        stmt.bindDouble(7, value.getTargetPrice());
        final int _tmp;
        _tmp = value.isOverTarget() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isNotified() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getLastTimeNotified() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastTimeNotified());
        }
        // Parameter 11 is the WHERE id; it selects the row, while parameters 1 to 10 supply the
        // new values.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfUpdateNotified = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new isNotified value and the second is the row id, the
        // order updateNotified binds them in.
        final String _query = "update Alert set isNotified = ? where id=?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(Alert... alert) {
    // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
    // every row of this call.
    __db.beginTransaction();
    try {
      // The returned list holds the row ids the adapter reports for the inserted entities, which
      // is how callers learn ids assigned for entities passed with id 0.
      List<Long> _result = __insertionAdapterOfAlert.insertAndReturnIdsList(alert);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Alert... alert) {
    __db.beginTransaction();
    try {
      // An Alert whose id matches no row deletes nothing and raises no error; the affected-row
      // count the adapter returns is discarded.
      __deletionAdapterOfAlert.handleMultiple(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Alert... alert) {
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT stops on a constraint violation, and the exception skips
      // setTransactionSuccessful, so earlier updates in the same call are rolled back as well.
      __updateAdapterOfAlert.handleMultiple(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNotified(long id, boolean notified) {
    // The statement is acquired before the transaction starts and released in the finally block
    // after it ends, so it returns to the shared slot even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotified.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // true becomes 1 and false becomes 0, matching how the insert and update adapters store
      // isNotified.
      _tmp = notified ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      // The row count is ignored, so an id with no row leaves the table unchanged without any
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNotified.release(_stmt);
    }
  }

  @Override
  public Single<List<Alert>> getListAlert() {
    // Rows come newest id first; with ids 1, 2 and 3 the list is ordered 3, 2, 1.
    final String _sql = "select * from Alert order by id desc";
    // The pooled statement is taken now and held by the Callable; it goes back to the pool only
    // when the Callable's finalize runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the query to subscription time, on whatever thread subscribes, and each
    // new subscription runs it again with the same statement.
    return Single.fromCallable(new Callable<List<Alert>>() {
      @Override
      public List<Alert> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query, so the order of columns in
          // select * does not matter; a missing column makes getColumnIndexOrThrow throw
          // IllegalArgumentException.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSymbolsFrom = _cursor.getColumnIndexOrThrow("symbolsFrom");
          final int _cursorIndexOfSymbolsTo = _cursor.getColumnIndexOrThrow("symbolsTo");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTimeTracking = _cursor.getColumnIndexOrThrow("timeTracking");
          final int _cursorIndexOfTargetPrice = _cursor.getColumnIndexOrThrow("targetPrice");
          final int _cursorIndexOfIsOverTarget = _cursor.getColumnIndexOrThrow("isOverTarget");
          final int _cursorIndexOfIsNotified = _cursor.getColumnIndexOrThrow("isNotified");
          final int _cursorIndexOfLastTimeNotified = _cursor.getColumnIndexOrThrow("lastTimeNotified");
          // getCount sizes the list up front, which avoids resizing while rows are added.
          final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
          // An empty table produces an empty list rather than an error, unlike getAlert and
          // getLastAlert.
          while (_cursor.moveToNext()) {
            final Alert _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpSymbolsFrom;
            _tmpSymbolsFrom = _cursor.getString(_cursorIndexOfSymbolsFrom);
            final String _tmpSymbolsTo;
            _tmpSymbolsTo = _cursor.getString(_cursorIndexOfSymbolsTo);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpTimeTracking;
            _tmpTimeTracking = _cursor.getString(_cursorIndexOfTimeTracking);
            final double _tmpTargetPrice;
            _tmpTargetPrice = _cursor.getDouble(_cursorIndexOfTargetPrice);
            final boolean _tmpIsOverTarget;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOverTarget);
            // Any nonzero stored value reads as true, so only 0 reads as false.
            _tmpIsOverTarget = _tmp != 0;
            final boolean _tmpIsNotified;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNotified);
            _tmpIsNotified = _tmp_1 != 0;
            final String _tmpLastTimeNotified;
            _tmpLastTimeNotified = _cursor.getString(_cursorIndexOfLastTimeNotified);
            _item = new Alert(_tmpId,_tmpName,_tmpSymbolsFrom,_tmpSymbolsTo,_tmpType,_tmpTimeTracking,_tmpTargetPrice,_tmpIsOverTarget,_tmpIsNotified,_tmpLastTimeNotified);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws, and the exception still reaches the
          // Single as an error.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once the Callable is garbage collected, not when the query
        // finishes.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Alert>> getListAlertByType(int type, boolean notified) {
    // For example, getListAlertByType(2, false) returns the rows with type 2 and isNotified 0,
    // newest id first.
    final String _sql = "select * from Alert where type=? and isNotified=? order by id desc";
    // Both arguments are bound now, at call time, so the values are fixed before any subscription
    // runs the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    final int _tmp;
    // The boolean must be encoded as 1 or 0 to match the stored values; a row saved with
    // isNotified true holds 1 and is matched only when notified is true.
    _tmp = notified ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return Single.fromCallable(new Callable<List<Alert>>() {
      @Override
      public List<Alert> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSymbolsFrom = _cursor.getColumnIndexOrThrow("symbolsFrom");
          final int _cursorIndexOfSymbolsTo = _cursor.getColumnIndexOrThrow("symbolsTo");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTimeTracking = _cursor.getColumnIndexOrThrow("timeTracking");
          final int _cursorIndexOfTargetPrice = _cursor.getColumnIndexOrThrow("targetPrice");
          final int _cursorIndexOfIsOverTarget = _cursor.getColumnIndexOrThrow("isOverTarget");
          final int _cursorIndexOfIsNotified = _cursor.getColumnIndexOrThrow("isNotified");
          final int _cursorIndexOfLastTimeNotified = _cursor.getColumnIndexOrThrow("lastTimeNotified");
          // Sized from the cursor's row count; a filter that matches nothing gives an empty list.
          final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Alert _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpSymbolsFrom;
            _tmpSymbolsFrom = _cursor.getString(_cursorIndexOfSymbolsFrom);
            final String _tmpSymbolsTo;
            _tmpSymbolsTo = _cursor.getString(_cursorIndexOfSymbolsTo);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpTimeTracking;
            _tmpTimeTracking = _cursor.getString(_cursorIndexOfTimeTracking);
            final double _tmpTargetPrice;
            _tmpTargetPrice = _cursor.getDouble(_cursorIndexOfTargetPrice);
            final boolean _tmpIsOverTarget;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOverTarget);
            _tmpIsOverTarget = _tmp != 0;
            final boolean _tmpIsNotified;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNotified);
            // Decoded the same way as in getListAlert, so any nonzero stored value reads as true.
            _tmpIsNotified = _tmp_1 != 0;
            final String _tmpLastTimeNotified;
            _tmpLastTimeNotified = _cursor.getString(_cursorIndexOfLastTimeNotified);
            _item = new Alert(_tmpId,_tmpName,_tmpSymbolsFrom,_tmpSymbolsTo,_tmpType,_tmpTimeTracking,_tmpTargetPrice,_tmpIsOverTarget,_tmpIsNotified,_tmpLastTimeNotified);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a mapping failure does not leave the cursor open.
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
  public Single<Alert> getAlert(long id) {
    // id is the key the insert, delete and update statements match on, so at most one row is
    // expected.
    final String _sql = "select * from Alert where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<Alert>() {
      @Override
      public Alert call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSymbolsFrom = _cursor.getColumnIndexOrThrow("symbolsFrom");
          final int _cursorIndexOfSymbolsTo = _cursor.getColumnIndexOrThrow("symbolsTo");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTimeTracking = _cursor.getColumnIndexOrThrow("timeTracking");
          final int _cursorIndexOfTargetPrice = _cursor.getColumnIndexOrThrow("targetPrice");
          final int _cursorIndexOfIsOverTarget = _cursor.getColumnIndexOrThrow("isOverTarget");
          final int _cursorIndexOfIsNotified = _cursor.getColumnIndexOrThrow("isNotified");
          final int _cursorIndexOfLastTimeNotified = _cursor.getColumnIndexOrThrow("lastTimeNotified");
          final Alert _result;
          // Only the first row is read; if no row matches, the result stays null and is handled
          // below.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpSymbolsFrom;
            _tmpSymbolsFrom = _cursor.getString(_cursorIndexOfSymbolsFrom);
            final String _tmpSymbolsTo;
            _tmpSymbolsTo = _cursor.getString(_cursorIndexOfSymbolsTo);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpTimeTracking;
            _tmpTimeTracking = _cursor.getString(_cursorIndexOfTimeTracking);
            final double _tmpTargetPrice;
            _tmpTargetPrice = _cursor.getDouble(_cursorIndexOfTargetPrice);
            final boolean _tmpIsOverTarget;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOverTarget);
            _tmpIsOverTarget = _tmp != 0;
            final boolean _tmpIsNotified;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNotified);
            _tmpIsNotified = _tmp_1 != 0;
            final String _tmpLastTimeNotified;
            _tmpLastTimeNotified = _cursor.getString(_cursorIndexOfLastTimeNotified);
            _result = new Alert(_tmpId,_tmpName,_tmpSymbolsFrom,_tmpSymbolsTo,_tmpType,_tmpTimeTracking,_tmpTargetPrice,_tmpIsOverTarget,_tmpIsNotified,_tmpLastTimeNotified);
          } else {
            _result = null;
          }
          // A missing row becomes an EmptyResultSetException carrying the SQL text, which
          // fromCallable delivers as the Single's error; getAlert(42) with no row 42 fails instead
          // of emitting a value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled statement when this Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Alert> getLastAlert() {
    // Highest id first, limited to one row, so this returns the Alert with the largest id.
    final String _sql = "select * from Alert order by id desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<Alert>() {
      @Override
      public Alert call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSymbolsFrom = _cursor.getColumnIndexOrThrow("symbolsFrom");
          final int _cursorIndexOfSymbolsTo = _cursor.getColumnIndexOrThrow("symbolsTo");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTimeTracking = _cursor.getColumnIndexOrThrow("timeTracking");
          final int _cursorIndexOfTargetPrice = _cursor.getColumnIndexOrThrow("targetPrice");
          final int _cursorIndexOfIsOverTarget = _cursor.getColumnIndexOrThrow("isOverTarget");
          final int _cursorIndexOfIsNotified = _cursor.getColumnIndexOrThrow("isNotified");
          final int _cursorIndexOfLastTimeNotified = _cursor.getColumnIndexOrThrow("lastTimeNotified");
          final Alert _result;
          // With limit 1 there is at most one row, so moveToFirst is false only when the table is
          // empty.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpSymbolsFrom;
            _tmpSymbolsFrom = _cursor.getString(_cursorIndexOfSymbolsFrom);
            final String _tmpSymbolsTo;
            _tmpSymbolsTo = _cursor.getString(_cursorIndexOfSymbolsTo);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpTimeTracking;
            _tmpTimeTracking = _cursor.getString(_cursorIndexOfTimeTracking);
            final double _tmpTargetPrice;
            _tmpTargetPrice = _cursor.getDouble(_cursorIndexOfTargetPrice);
            final boolean _tmpIsOverTarget;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOverTarget);
            _tmpIsOverTarget = _tmp != 0;
            final boolean _tmpIsNotified;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsNotified);
            _tmpIsNotified = _tmp_1 != 0;
            final String _tmpLastTimeNotified;
            _tmpLastTimeNotified = _cursor.getString(_cursorIndexOfLastTimeNotified);
            _result = new Alert(_tmpId,_tmpName,_tmpSymbolsFrom,_tmpSymbolsTo,_tmpType,_tmpTimeTracking,_tmpTargetPrice,_tmpIsOverTarget,_tmpIsNotified,_tmpLastTimeNotified);
          } else {
            _result = null;
          }
          // An empty table makes the Single fail with EmptyResultSetException rather than emit
          // null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed whether mapping succeeds, fails or finds no row.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once this Callable is collected.
        _statement.release();
      }
    });
  }
}
