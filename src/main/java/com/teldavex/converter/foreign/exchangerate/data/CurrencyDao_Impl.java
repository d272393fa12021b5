/*
 * Persists Currency pairs in one flat Currency table of 41 columns: two symbols, an id, and two
 * nested ExchangeData groups, the second written under column names prefixed "reverse_". Writes
 * flatten each group into 19 columns, binding every column in the group to NULL when the group is
 * null. Reads turn each group back into an object, or into null when all 19 of its columns are
 * NULL. The constructor builds the insert adapter and the delete statement once, and every write
 * runs inside a transaction on the shared RoomDatabase. getList defers its query until the
 * returned Single is subscribed.
 */
package com.teldavex.converter.foreign.exchangerate.data;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.teldavex.converter.foreign.chart.entity.Currency;
import com.teldavex.converter.foreign.chart.entity.ExchangeData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps each method of CurrencyDao onto SQL on the database passed to the constructor; it keeps no
 * state besides the objects built there.
 */
public class CurrencyDao_Impl implements CurrencyDao {

    /**
     * Shared by the adapter, the delete statement, the transactions and the query in getList.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for every insertAll call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCurrency;

    /**
     * Single reusable statement that empties the Currency table; deleteAll acquires it and must
     * release it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CurrencyDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCurrency = new EntityInsertionAdapter<Currency>(__db) {
            @Override
            public String createQuery() {
                // Placeholder layout: 1 symbolFrom, 2 symbolTo, 3 id, 4 to 22 the first
                // ExchangeData group, 23 to 41 the reverse group, 19 in each group. An id of 0 is
                // bound as NULL through nullif, while any other id is stored as given. OR ABORT
                // makes a constraint conflict throw, which in turn rolls back the transaction
                // opened by insertAll.
                return "INSERT OR ABORT INTO `Currency`(`symbolFrom`,`symbolTo`,`id`,`rate`,`change`,`percent`,`high`,`low`,`bid`,`ask`,`open`,`close`,`dayRange`,`fiftyTwoWeekRange`,`startDate`,`algorithm`,`marketCaps`,`circulatingSupply`,`maxSupply`,`volume`,`volume24Hr`,`volume24HrAll`,`reverse_rate`,`reverse_change`,`reverse_percent`,`reverse_high`,`reverse_low`,`reverse_bid`,`reverse_ask`,`reverse_open`,`reverse_close`,`reverse_dayRange`,`reverse_fiftyTwoWeekRange`,`reverse_startDate`,`reverse_algorithm`,`reverse_marketCaps`,`reverse_circulatingSupply`,`reverse_maxSupply`,`reverse_volume`,`reverse_volume24Hr`,`reverse_volume24HrAll`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Currency value) {
                // Nullable strings go through bindNull; bindString is only ever given a non-null
                // value.
                if (value.getSymbolFrom() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSymbolFrom());
                }
                if (value.getSymbolTo() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSymbolTo());
                }
                // The id is a primitive long, so it needs no null check; 0 turns into NULL in the
                // SQL rather than here.
                stmt.bindLong(3, value.getId());
                // Read once into a local so the null check and all 19 bindings see the same
                // object.
                final ExchangeData _tmpRawData = value.getExchangeData();
                // When the group exists, every numeric field is bound as a value, even 0.0, so a
                // stored group never has all 19 columns NULL and reads back as an object.
                if (_tmpRawData != null) {
                    stmt.bindDouble(4, _tmpRawData.getRate());
                    stmt.bindDouble(5, _tmpRawData.getChange());
                    stmt.bindDouble(6, _tmpRawData.getPercent());
                    stmt.bindDouble(7, _tmpRawData.getHigh());
                    stmt.bindDouble(8, _tmpRawData.getLow());
                    stmt.bindDouble(9, _tmpRawData.getBid());
                    stmt.bindDouble(10, _tmpRawData.getAsk());
                    stmt.bindDouble(11, _tmpRawData.getOpen());
                    stmt.bindDouble(12, _tmpRawData.getClose());
                    // Inside a present group, only the three string fields can be NULL; the
                    // numeric fields and startDate always carry values.
                    if (_tmpRawData.getDayRange() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpRawData.getDayRange());
                    }
                    if (_tmpRawData.getFiftyTwoWeekRange() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpRawData.getFiftyTwoWeekRange());
                    }
                    // Bound as a long and read back with getLong, so the column holds whatever
                    // number the object holds.
                    stmt.bindLong(15, _tmpRawData.getStartDate());
                    if (_tmpRawData.getAlgorithm() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpRawData.getAlgorithm());
                    }
                    stmt.bindDouble(17, _tmpRawData.getMarketCaps());
                    stmt.bindDouble(18, _tmpRawData.getCirculatingSupply());
                    stmt.bindDouble(19, _tmpRawData.getMaxSupply());
                    stmt.bindDouble(20, _tmpRawData.getVolume());
                    stmt.bindDouble(21, _tmpRawData.getVolume24Hr());
                    stmt.bindDouble(22, _tmpRawData.getVolume24HrAll());
                } else {
                    // A null group writes NULL into all of 4 to 22, the exact pattern getList
                    // treats as a missing group.
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                    stmt.bindNull(9);
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                    stmt.bindNull(20);
                    stmt.bindNull(21);
                    stmt.bindNull(22);
                }
                // The reverse group uses the same 19-field layout shifted by 19 slots, so forward
                // index 4 (rate) pairs with 23 (reverse_rate) and 22 with 41.
                final ExchangeData _tmpReverseData = value.getReverseExchangeData();
                if (_tmpReverseData != null) {
                    // These indexes must stay in step with the reverse_ columns of the INSERT; a
                    // shift would write one field into another's column.
                    stmt.bindDouble(23, _tmpReverseData.getRate());
                    stmt.bindDouble(24, _tmpReverseData.getChange());
                    stmt.bindDouble(25, _tmpReverseData.getPercent());
                    stmt.bindDouble(26, _tmpReverseData.getHigh());
                    stmt.bindDouble(27, _tmpReverseData.getLow());
                    stmt.bindDouble(28, _tmpReverseData.getBid());
                    stmt.bindDouble(29, _tmpReverseData.getAsk());
                    stmt.bindDouble(30, _tmpReverseData.getOpen());
                    stmt.bindDouble(31, _tmpReverseData.getClose());
                    if (_tmpReverseData.getDayRange() == null) {
                        stmt.bindNull(32);
                    } else {
                        stmt.bindString(32, _tmpReverseData.getDayRange());
                    }
                    if (_tmpReverseData.getFiftyTwoWeekRange() == null) {
                        stmt.bindNull(33);
                    } else {
                        stmt.bindString(33, _tmpReverseData.getFiftyTwoWeekRange());
                    }
                    // Same long handling as startDate in the first group, here at slot 34.
                    stmt.bindLong(34, _tmpReverseData.getStartDate());
                    if (_tmpReverseData.getAlgorithm() == null) {
                        stmt.bindNull(35);
                    } else {
                        stmt.bindString(35, _tmpReverseData.getAlgorithm());
                    }
                    stmt.bindDouble(36, _tmpReverseData.getMarketCaps());
                    stmt.bindDouble(37, _tmpReverseData.getCirculatingSupply());
                    stmt.bindDouble(38, _tmpReverseData.getMaxSupply());
                    stmt.bindDouble(39, _tmpReverseData.getVolume());
                    stmt.bindDouble(40, _tmpReverseData.getVolume24Hr());
                    stmt.bindDouble(41, _tmpReverseData.getVolume24HrAll());
                } else {
                    // A null reverse group writes NULL into every column from 23 to 41, which
                    // reads back as a null reverse group.
                    stmt.bindNull(23);
                    stmt.bindNull(24);
                    stmt.bindNull(25);
                    stmt.bindNull(26);
                    stmt.bindNull(27);
                    stmt.bindNull(28);
                    stmt.bindNull(29);
                    stmt.bindNull(30);
                    stmt.bindNull(31);
                    stmt.bindNull(32);
                    stmt.bindNull(33);
                    stmt.bindNull(34);
                    stmt.bindNull(35);
                    stmt.bindNull(36);
                    stmt.bindNull(37);
                    stmt.bindNull(38);
                    stmt.bindNull(39);
                    stmt.bindNull(40);
                    stmt.bindNull(41);
                }
            }
        };
        // Deletes every row with no condition, so deleteAll always empties the whole table.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from Currency";
            }
        };
    }

    @Override
    public void insertAll(List<Currency> list) {
        // The whole list goes in one transaction, so a list of 10 whose seventh row fails leaves
        // none of the 10 stored.
        __db.beginTransaction();
        try {
            // Runs the adapter's INSERT once per element, using the bind logic above for each
            // Currency.
            __insertionAdapterOfCurrency.insert(list);
            // Reached only if every insert succeeded; without it endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, committing or rolling back depending on whether the
            // previous line ran.
            __db.endTransaction();
        }
    }

    @Override
    public void replace(List<Currency> list) {
        __db.beginTransaction();
        try {
            // Delegates to the interface's default replace and wraps it in one transaction, so its
            // writes succeed or fail together.
            CurrencyDao.DefaultImpls.replace(CurrencyDao_Impl.this, list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction begins so the same statement can be released in finally
        // whatever happens.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction so the statement is returned even when the delete or
            // the commit throws.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Single<List<Currency>> getList() {
        final String _sql = "select * from Currency";
        // The query takes no arguments, hence 0 bind slots; this object is reused by every
        // subscription to the returned Single.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<Currency>>() {
            @Override
            public List<Currency> call() {
                // Runs when the Single is subscribed, not when getList is called, and again on
                // each new subscription.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Columns are looked up by name once per query, and a missing column throws
                    // before any row is read.
                    final int _cursorIndexOfSymbolFrom = _cursor.getColumnIndexOrThrow("symbolFrom");
                    final int _cursorIndexOfSymbolTo = _cursor.getColumnIndexOrThrow("symbolTo");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
                    final int _cursorIndexOfChange = _cursor.getColumnIndexOrThrow("change");
                    final int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("percent");
                    final int _cursorIndexOfHigh = _cursor.getColumnIndexOrThrow("high");
                    final int _cursorIndexOfLow = _cursor.getColumnIndexOrThrow("low");
                    final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
                    final int _cursorIndexOfAsk = _cursor.getColumnIndexOrThrow("ask");
                    final int _cursorIndexOfOpen = _cursor.getColumnIndexOrThrow("open");
                    final int _cursorIndexOfClose = _cursor.getColumnIndexOrThrow("close");
                    final int _cursorIndexOfDayRange = _cursor.getColumnIndexOrThrow("dayRange");
                    final int _cursorIndexOfFiftyTwoWeekRange = _cursor.getColumnIndexOrThrow("fiftyTwoWeekRange");
                    final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
                    final int _cursorIndexOfAlgorithm = _cursor.getColumnIndexOrThrow("algorithm");
                    final int _cursorIndexOfMarketCaps = _cursor.getColumnIndexOrThrow("marketCaps");
                    final int _cursorIndexOfCirculatingSupply = _cursor.getColumnIndexOrThrow("circulatingSupply");
                    final int _cursorIndexOfMaxSupply = _cursor.getColumnIndexOrThrow("maxSupply");
                    final int _cursorIndexOfVolume = _cursor.getColumnIndexOrThrow("volume");
                    final int _cursorIndexOfVolume24Hr = _cursor.getColumnIndexOrThrow("volume24Hr");
                    final int _cursorIndexOfVolume24HrAll = _cursor.getColumnIndexOrThrow("volume24HrAll");
                    // The suffix _1 marks the reverse group; its indexes point at the reverse_
                    // columns, not the unprefixed ones.
                    final int _cursorIndexOfRate_1 = _cursor.getColumnIndexOrThrow("reverse_rate");
                    final int _cursorIndexOfChange_1 = _cursor.getColumnIndexOrThrow("reverse_change");
                    final int _cursorIndexOfPercent_1 = _cursor.getColumnIndexOrThrow("reverse_percent");
                    final int _cursorIndexOfHigh_1 = _cursor.getColumnIndexOrThrow("reverse_high");
                    final int _cursorIndexOfLow_1 = _cursor.getColumnIndexOrThrow("reverse_low");
                    final int _cursorIndexOfBid_1 = _cursor.getColumnIndexOrThrow("reverse_bid");
                    final int _cursorIndexOfAsk_1 = _cursor.getColumnIndexOrThrow("reverse_ask");
                    final int _cursorIndexOfOpen_1 = _cursor.getColumnIndexOrThrow("reverse_open");
                    final int _cursorIndexOfClose_1 = _cursor.getColumnIndexOrThrow("reverse_close");
                    final int _cursorIndexOfDayRange_1 = _cursor.getColumnIndexOrThrow("reverse_dayRange");
                    final int _cursorIndexOfFiftyTwoWeekRange_1 = _cursor.getColumnIndexOrThrow("reverse_fiftyTwoWeekRange");
                    final int _cursorIndexOfStartDate_1 = _cursor.getColumnIndexOrThrow("reverse_startDate");
                    final int _cursorIndexOfAlgorithm_1 = _cursor.getColumnIndexOrThrow("reverse_algorithm");
                    final int _cursorIndexOfMarketCaps_1 = _cursor.getColumnIndexOrThrow("reverse_marketCaps");
                    final int _cursorIndexOfCirculatingSupply_1 = _cursor.getColumnIndexOrThrow("reverse_circulatingSupply");
                    final int _cursorIndexOfMaxSupply_1 = _cursor.getColumnIndexOrThrow("reverse_maxSupply");
                    final int _cursorIndexOfVolume_1 = _cursor.getColumnIndexOrThrow("reverse_volume");
                    final int _cursorIndexOfVolume24Hr_1 = _cursor.getColumnIndexOrThrow("reverse_volume24Hr");
                    final int _cursorIndexOfVolume24HrAll_1 = _cursor.getColumnIndexOrThrow("reverse_volume24HrAll");
                    // Presized with the row count; with no rows the loop never runs and an empty
                    // list is returned.
                    final List<Currency> _result = new ArrayList<Currency>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Currency _item;
                        final String _tmpSymbolFrom;
                        // getString returns null for a NULL column, so a symbol stored as NULL
                        // comes back as null.
                        _tmpSymbolFrom = _cursor.getString(_cursorIndexOfSymbolFrom);
                        final String _tmpSymbolTo;
                        _tmpSymbolTo = _cursor.getString(_cursorIndexOfSymbolTo);
                        final long _tmpId;
                        // A NULL id column reads as 0 through getLong.
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final ExchangeData _tmpRawData;
                        // All 19 columns of the group must be NULL for the group to be null. A row
                        // written with a null first group matches this case and reads back as
                        // null. If even one column holds a value, for example only rate set to
                        // 1.5, a full ExchangeData is built and the other fields are read from
                        // NULL columns.
                        if (_cursor.isNull(_cursorIndexOfRate) && _cursor.isNull(_cursorIndexOfChange) && _cursor.isNull(_cursorIndexOfPercent) && _cursor.isNull(_cursorIndexOfHigh) && _cursor.isNull(_cursorIndexOfLow) && _cursor.isNull(_cursorIndexOfBid) && _cursor.isNull(_cursorIndexOfAsk) && _cursor.isNull(_cursorIndexOfOpen) && _cursor.isNull(_cursorIndexOfClose) && _cursor.isNull(_cursorIndexOfDayRange) && _cursor.isNull(_cursorIndexOfFiftyTwoWeekRange) && _cursor.isNull(_cursorIndexOfStartDate) && _cursor.isNull(_cursorIndexOfAlgorithm) && _cursor.isNull(_cursorIndexOfMarketCaps) && _cursor.isNull(_cursorIndexOfCirculatingSupply) && _cursor.isNull(_cursorIndexOfMaxSupply) && _cursor.isNull(_cursorIndexOfVolume) && _cursor.isNull(_cursorIndexOfVolume24Hr) && _cursor.isNull(_cursorIndexOfVolume24HrAll)) {
                            _tmpRawData = null;
                        } else {
                            // Filled field by field through setters, in the same order the columns
                            // were bound on insert.
                            _tmpRawData = new ExchangeData();
                            _tmpRawData.setRate(_cursor.getDouble(_cursorIndexOfRate));
                            _tmpRawData.setChange(_cursor.getDouble(_cursorIndexOfChange));
                            _tmpRawData.setPercent(_cursor.getDouble(_cursorIndexOfPercent));
                            _tmpRawData.setHigh(_cursor.getDouble(_cursorIndexOfHigh));
                            _tmpRawData.setLow(_cursor.getDouble(_cursorIndexOfLow));
                            _tmpRawData.setBid(_cursor.getDouble(_cursorIndexOfBid));
                            _tmpRawData.setAsk(_cursor.getDouble(_cursorIndexOfAsk));
                            _tmpRawData.setOpen(_cursor.getDouble(_cursorIndexOfOpen));
                            _tmpRawData.setClose(_cursor.getDouble(_cursorIndexOfClose));
                            // String fields keep NULL as null; the numeric getters around them
                            // return primitives, so they cannot carry null.
                            _tmpRawData.setDayRange(_cursor.getString(_cursorIndexOfDayRange));
                            _tmpRawData.setFiftyTwoWeekRange(_cursor.getString(_cursorIndexOfFiftyTwoWeekRange));
                            // startDate goes through getLong, matching the bindLong used on
                            // insert.
                            _tmpRawData.setStartDate(_cursor.getLong(_cursorIndexOfStartDate));
                            _tmpRawData.setAlgorithm(_cursor.getString(_cursorIndexOfAlgorithm));
                            _tmpRawData.setMarketCaps(_cursor.getDouble(_cursorIndexOfMarketCaps));
                            _tmpRawData.setCirculatingSupply(_cursor.getDouble(_cursorIndexOfCirculatingSupply));
                            _tmpRawData.setMaxSupply(_cursor.getDouble(_cursorIndexOfMaxSupply));
                            _tmpRawData.setVolume(_cursor.getDouble(_cursorIndexOfVolume));
                            _tmpRawData.setVolume24Hr(_cursor.getDouble(_cursorIndexOfVolume24Hr));
                            _tmpRawData.setVolume24HrAll(_cursor.getDouble(_cursorIndexOfVolume24HrAll));
                        }
                        final ExchangeData _tmpReverseData;
                        // Same all-NULL rule as the first group, applied to the reverse_ columns
                        // only; each group is decided on its own.
                        if (_cursor.isNull(_cursorIndexOfRate_1) && _cursor.isNull(_cursorIndexOfChange_1) && _cursor.isNull(_cursorIndexOfPercent_1) && _cursor.isNull(_cursorIndexOfHigh_1) && _cursor.isNull(_cursorIndexOfLow_1) && _cursor.isNull(_cursorIndexOfBid_1) && _cursor.isNull(_cursorIndexOfAsk_1) && _cursor.isNull(_cursorIndexOfOpen_1) && _cursor.isNull(_cursorIndexOfClose_1) && _cursor.isNull(_cursorIndexOfDayRange_1) && _cursor.isNull(_cursorIndexOfFiftyTwoWeekRange_1) && _cursor.isNull(_cursorIndexOfStartDate_1) && _cursor.isNull(_cursorIndexOfAlgorithm_1) && _cursor.isNull(_cursorIndexOfMarketCaps_1) && _cursor.isNull(_cursorIndexOfCirculatingSupply_1) && _cursor.isNull(_cursorIndexOfMaxSupply_1) && _cursor.isNull(_cursorIndexOfVolume_1) && _cursor.isNull(_cursorIndexOfVolume24Hr_1) && _cursor.isNull(_cursorIndexOfVolume24HrAll_1)) {
                            _tmpReverseData = null;
                        } else {
                            // Built only when at least one reverse_ column holds a value.
                            _tmpReverseData = new ExchangeData();
                            _tmpReverseData.setRate(_cursor.getDouble(_cursorIndexOfRate_1));
                            _tmpReverseData.setChange(_cursor.getDouble(_cursorIndexOfChange_1));
                            _tmpReverseData.setPercent(_cursor.getDouble(_cursorIndexOfPercent_1));
                            _tmpReverseData.setHigh(_cursor.getDouble(_cursorIndexOfHigh_1));
                            _tmpReverseData.setLow(_cursor.getDouble(_cursorIndexOfLow_1));
                            _tmpReverseData.setBid(_cursor.getDouble(_cursorIndexOfBid_1));
                            _tmpReverseData.setAsk(_cursor.getDouble(_cursorIndexOfAsk_1));
                            _tmpReverseData.setOpen(_cursor.getDouble(_cursorIndexOfOpen_1));
                            _tmpReverseData.setClose(_cursor.getDouble(_cursorIndexOfClose_1));
                            _tmpReverseData.setDayRange(_cursor.getString(_cursorIndexOfDayRange_1));
                            _tmpReverseData.setFiftyTwoWeekRange(_cursor.getString(_cursorIndexOfFiftyTwoWeekRange_1));
                            _tmpReverseData.setStartDate(_cursor.getLong(_cursorIndexOfStartDate_1));
                            _tmpReverseData.setAlgorithm(_cursor.getString(_cursorIndexOfAlgorithm_1));
                            _tmpReverseData.setMarketCaps(_cursor.getDouble(_cursorIndexOfMarketCaps_1));
                            _tmpReverseData.setCirculatingSupply(_cursor.getDouble(_cursorIndexOfCirculatingSupply_1));
                            _tmpReverseData.setMaxSupply(_cursor.getDouble(_cursorIndexOfMaxSupply_1));
                            _tmpReverseData.setVolume(_cursor.getDouble(_cursorIndexOfVolume_1));
                            _tmpReverseData.setVolume24Hr(_cursor.getDouble(_cursorIndexOfVolume24Hr_1));
                            _tmpReverseData.setVolume24HrAll(_cursor.getDouble(_cursorIndexOfVolume24HrAll_1));
                        }
                        // Constructor order is symbols, first group, reverse group, id, which
                        // differs from the column order; the id comes last here.
                        _item = new Currency(_tmpSymbolFrom,_tmpSymbolTo,_tmpRawData,_tmpReverseData,_tmpId);
                        _result.add(_item);
                    }
                    // Rows appear in whatever order the unordered select returns them.
                    return _result;
                } finally {
                    // Closed in finally so a throwing lookup or mapping does not leave the cursor
                    // open.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is handed back only when the callable is garbage collected, so
                // it stays held for as long as the Single can still be subscribed.
                _statement.release();
            }
        });
    }
}
