/*
 * Defines the SQLite-backed database for the exchange-rate data: five entity tables (Alert, News,
 * ChartData, Currency, WidgetEntity) plus a one-row bookkeeping table. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops and validates those tables, and the delegate's
 * onOpen hands the opened connection to the base class and starts change tracking.
 * createInvalidationTracker names the same five tables so observers learn of writes to them, and
 * clearAllTables empties them in one transaction. Each DAO accessor lazily builds one
 * implementation bound to this database and reuses it. The table names in the create, drop,
 * validate, track and clear steps must stay in agreement.
 */
package com.teldavex.converter.foreign.exchangerate.data;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete subclass of DataBase that supplies the open helper, the invalidation tracker and the
 * DAO objects. Every DAO it hands out is constructed with this instance, so they all share one
 * open helper and one transaction state.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class DataBase_Impl extends DataBase {
  // Each DAO field starts null and is set at most once by its accessor below. volatile lets the
  // unsynchronized first check see a fully constructed object that another thread published.
  private volatile AlertDao _alertDao;

  private volatile ChartDao _chartDao;

  private volatile CurrencyDao _currencyDao;

  private volatile NewsDao _newsDao;

  private volatile WidgetDao _widgetDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The 3 given to the delegate is the schema version, which RoomOpenHelper compares with the
    // file's stored version to choose between create, migrate and plain open. The first string
    // passed after the delegate is the same value createAllTables writes into room_master_table,
    // so changing one without the other makes an existing file look like a different schema.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // id is AUTOINCREMENT, so SQLite assigns ids itself and does not reuse those of deleted
        // rows. Every column is NOT NULL, so no field mapped to this table can be stored as null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Alert` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `symbolsFrom` TEXT NOT NULL, `symbolsTo` TEXT NOT NULL, `type` INTEGER NOT NULL, `timeTracking` TEXT NOT NULL, `targetPrice` REAL NOT NULL, `isOverTarget` INTEGER NOT NULL, `isNotified` INTEGER NOT NULL, `lastTimeNotified` TEXT NOT NULL)");
        // News and ChartData put their AUTOINCREMENT id last. The key is set by the column clause,
        // not by its position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `News` (`title` TEXT NOT NULL, `link` TEXT NOT NULL, `time` TEXT NOT NULL, `desc` TEXT NOT NULL, `img` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChartData` (`time` INTEGER NOT NULL, `open` REAL NOT NULL, `high` REAL NOT NULL, `low` REAL NOT NULL, `close` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Currency has 41 columns: symbolFrom, symbolTo and id, then 19 value columns, each
        // mirrored by a reverse_ column of the same type (for example rate REAL and reverse_rate
        // REAL), so 3 + 19 + 19 = 41. Adding a value column means changing this statement, the
        // validation map below and that map's capacity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Currency` (`symbolFrom` TEXT NOT NULL, `symbolTo` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rate` REAL NOT NULL, `change` REAL NOT NULL, `percent` REAL NOT NULL, `high` REAL NOT NULL, `low` REAL NOT NULL, `bid` REAL NOT NULL, `ask` REAL NOT NULL, `open` REAL NOT NULL, `close` REAL NOT NULL, `dayRange` TEXT NOT NULL, `fiftyTwoWeekRange` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `algorithm` TEXT NOT NULL, `marketCaps` REAL NOT NULL, `circulatingSupply` REAL NOT NULL, `maxSupply` REAL NOT NULL, `volume` REAL NOT NULL, `volume24Hr` REAL NOT NULL, `volume24HrAll` REAL NOT NULL, `reverse_rate` REAL NOT NULL, `reverse_change` REAL NOT NULL, `reverse_percent` REAL NOT NULL, `reverse_high` REAL NOT NULL, `reverse_low` REAL NOT NULL, `reverse_bid` REAL NOT NULL, `reverse_ask` REAL NOT NULL, `reverse_open` REAL NOT NULL, `reverse_close` REAL NOT NULL, `reverse_dayRange` TEXT NOT NULL, `reverse_fiftyTwoWeekRange` TEXT NOT NULL, `reverse_startDate` INTEGER NOT NULL, `reverse_algorithm` TEXT NOT NULL, `reverse_marketCaps` REAL NOT NULL, `reverse_circulatingSupply` REAL NOT NULL, `reverse_maxSupply` REAL NOT NULL, `reverse_volume` REAL NOT NULL, `reverse_volume24Hr` REAL NOT NULL, `reverse_volume24HrAll` REAL NOT NULL)");
        // Unlike the other tables, WidgetEntity's key widgetId has no AUTOINCREMENT, so the caller
        // must supply it and each row is identified by that value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WidgetEntity` (`widgetId` INTEGER NOT NULL, `symbolFrom` TEXT NOT NULL, `symbolTo` TEXT NOT NULL, PRIMARY KEY(`widgetId`))");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites that row
        // on a later run instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"34095615d395e93ac32f065818ab976e\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Only the five entity tables are dropped and room_master_table is kept. createAllTables
        // overwrites its row when the tables are built again.
        _db.execSQL("DROP TABLE IF EXISTS `Alert`");
        _db.execSQL("DROP TABLE IF EXISTS `News`");
        _db.execSQL("DROP TABLE IF EXISTS `ChartData`");
        _db.execSQL("DROP TABLE IF EXISTS `Currency`");
        _db.execSQL("DROP TABLE IF EXISTS `WidgetEntity`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // mCallbacks comes from the base class and may be null, so it is checked before the loop.
        // Callbacks are invoked in list order with the same database handle.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The opened connection is stored first, which gives the base class a database before
        // change tracking and the user callbacks start using it.
        mDatabase = _db;
        // Prepares change tracking on this connection for the tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Runs the same four steps for each table. It builds the expected columns, each as
      // Column(name, type, notNull, primary-key position), where position 1 marks the single key
      // column and 0 means not part of the key. It wraps them with empty foreign-key and index
      // sets into a TableInfo and reads the real layout with TableInfo.read. It throws if the two
      // differ.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, 10 for Alert, so the map is sized for exactly
        // the entries added below.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsAlert = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(10);
        _columnsAlert.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAlert.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", true, 0));
        _columnsAlert.put("symbolsFrom", new android.arch.persistence.room.util.TableInfo.Column("symbolsFrom", "TEXT", true, 0));
        _columnsAlert.put("symbolsTo", new android.arch.persistence.room.util.TableInfo.Column("symbolsTo", "TEXT", true, 0));
        _columnsAlert.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "INTEGER", true, 0));
        _columnsAlert.put("timeTracking", new android.arch.persistence.room.util.TableInfo.Column("timeTracking", "TEXT", true, 0));
        _columnsAlert.put("targetPrice", new android.arch.persistence.room.util.TableInfo.Column("targetPrice", "REAL", true, 0));
        _columnsAlert.put("isOverTarget", new android.arch.persistence.room.util.TableInfo.Column("isOverTarget", "INTEGER", true, 0));
        _columnsAlert.put("isNotified", new android.arch.persistence.room.util.TableInfo.Column("isNotified", "INTEGER", true, 0));
        _columnsAlert.put("lastTimeNotified", new android.arch.persistence.room.util.TableInfo.Column("lastTimeNotified", "TEXT", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysAlert = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesAlert = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoAlert = new android.arch.persistence.room.util.TableInfo("Alert", _columnsAlert, _foreignKeysAlert, _indicesAlert);
        final android.arch.persistence.room.util.TableInfo _existingAlert = android.arch.persistence.room.util.TableInfo.read(_db, "Alert");
        // A difference in any column name, type, nullability or key position aborts with
        // IllegalStateException. The message prints both the expected and the found layouts.
        // Tables after the failing one are not checked.
        if (! _infoAlert.equals(_existingAlert)) {
          throw new IllegalStateException("Migration didn't properly handle Alert(com.teldavex.converter.foreign.exchangerate.entity.Alert).\n"
                  + " Expected:\n" + _infoAlert + "\n"
                  + " Found:\n" + _existingAlert);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsNews = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(6);
        _columnsNews.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", true, 0));
        _columnsNews.put("link", new android.arch.persistence.room.util.TableInfo.Column("link", "TEXT", true, 0));
        _columnsNews.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "TEXT", true, 0));
        _columnsNews.put("desc", new android.arch.persistence.room.util.TableInfo.Column("desc", "TEXT", true, 0));
        _columnsNews.put("img", new android.arch.persistence.room.util.TableInfo.Column("img", "TEXT", true, 0));
        // id is added last here, matching its CREATE statement. The map is keyed by column name,
        // so the order of the put calls carries no meaning.
        _columnsNews.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysNews = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesNews = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoNews = new android.arch.persistence.room.util.TableInfo("News", _columnsNews, _foreignKeysNews, _indicesNews);
        final android.arch.persistence.room.util.TableInfo _existingNews = android.arch.persistence.room.util.TableInfo.read(_db, "News");
        if (! _infoNews.equals(_existingNews)) {
          throw new IllegalStateException("Migration didn't properly handle News(com.teldavex.converter.foreign.chart.entity.News).\n"
                  + " Expected:\n" + _infoNews + "\n"
                  + " Found:\n" + _existingNews);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsChartData = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(6);
        // time is INTEGER here but TEXT in News. Each expected column must match its own table's
        // CREATE statement exactly, not a same-named column elsewhere.
        _columnsChartData.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "INTEGER", true, 0));
        _columnsChartData.put("open", new android.arch.persistence.room.util.TableInfo.Column("open", "REAL", true, 0));
        _columnsChartData.put("high", new android.arch.persistence.room.util.TableInfo.Column("high", "REAL", true, 0));
        _columnsChartData.put("low", new android.arch.persistence.room.util.TableInfo.Column("low", "REAL", true, 0));
        _columnsChartData.put("close", new android.arch.persistence.room.util.TableInfo.Column("close", "REAL", true, 0));
        _columnsChartData.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysChartData = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesChartData = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoChartData = new android.arch.persistence.room.util.TableInfo("ChartData", _columnsChartData, _foreignKeysChartData, _indicesChartData);
        final android.arch.persistence.room.util.TableInfo _existingChartData = android.arch.persistence.room.util.TableInfo.read(_db, "ChartData");
        if (! _infoChartData.equals(_existingChartData)) {
          throw new IllegalStateException("Migration didn't properly handle ChartData(com.teldavex.converter.foreign.chart.entity.ChartData).\n"
                  + " Expected:\n" + _infoChartData + "\n"
                  + " Found:\n" + _existingChartData);
        }
        // Capacity 41 follows from the count above: symbolFrom, symbolTo and id, plus 19 value
        // columns and their 19 reverse_ twins.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsCurrency = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(41);
        _columnsCurrency.put("symbolFrom", new android.arch.persistence.room.util.TableInfo.Column("symbolFrom", "TEXT", true, 0));
        _columnsCurrency.put("symbolTo", new android.arch.persistence.room.util.TableInfo.Column("symbolTo", "TEXT", true, 0));
        _columnsCurrency.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCurrency.put("rate", new android.arch.persistence.room.util.TableInfo.Column("rate", "REAL", true, 0));
        _columnsCurrency.put("change", new android.arch.persistence.room.util.TableInfo.Column("change", "REAL", true, 0));
        _columnsCurrency.put("percent", new android.arch.persistence.room.util.TableInfo.Column("percent", "REAL", true, 0));
        _columnsCurrency.put("high", new android.arch.persistence.room.util.TableInfo.Column("high", "REAL", true, 0));
        _columnsCurrency.put("low", new android.arch.persistence.room.util.TableInfo.Column("low", "REAL", true, 0));
        _columnsCurrency.put("bid", new android.arch.persistence.room.util.TableInfo.Column("bid", "REAL", true, 0));
        _columnsCurrency.put("ask", new android.arch.persistence.room.util.TableInfo.Column("ask", "REAL", true, 0));
        _columnsCurrency.put("open", new android.arch.persistence.room.util.TableInfo.Column("open", "REAL", true, 0));
        _columnsCurrency.put("close", new android.arch.persistence.room.util.TableInfo.Column("close", "REAL", true, 0));
        _columnsCurrency.put("dayRange", new android.arch.persistence.room.util.TableInfo.Column("dayRange", "TEXT", true, 0));
        _columnsCurrency.put("fiftyTwoWeekRange", new android.arch.persistence.room.util.TableInfo.Column("fiftyTwoWeekRange", "TEXT", true, 0));
        _columnsCurrency.put("startDate", new android.arch.persistence.room.util.TableInfo.Column("startDate", "INTEGER", true, 0));
        _columnsCurrency.put("algorithm", new android.arch.persistence.room.util.TableInfo.Column("algorithm", "TEXT", true, 0));
        _columnsCurrency.put("marketCaps", new android.arch.persistence.room.util.TableInfo.Column("marketCaps", "REAL", true, 0));
        _columnsCurrency.put("circulatingSupply", new android.arch.persistence.room.util.TableInfo.Column("circulatingSupply", "REAL", true, 0));
        _columnsCurrency.put("maxSupply", new android.arch.persistence.room.util.TableInfo.Column("maxSupply", "REAL", true, 0));
        _columnsCurrency.put("volume", new android.arch.persistence.room.util.TableInfo.Column("volume", "REAL", true, 0));
        _columnsCurrency.put("volume24Hr", new android.arch.persistence.room.util.TableInfo.Column("volume24Hr", "REAL", true, 0));
        _columnsCurrency.put("volume24HrAll", new android.arch.persistence.room.util.TableInfo.Column("volume24HrAll", "REAL", true, 0));
        // From here the reverse_ entries repeat the 19 value columns above in the same order and
        // with the same types. A type changed on one side only would still pass if the CREATE
        // statement agrees, so both sides need checking by hand.
        _columnsCurrency.put("reverse_rate", new android.arch.persistence.room.util.TableInfo.Column("reverse_rate", "REAL", true, 0));
        _columnsCurrency.put("reverse_change", new android.arch.persistence.room.util.TableInfo.Column("reverse_change", "REAL", true, 0));
        _columnsCurrency.put("reverse_percent", new android.arch.persistence.room.util.TableInfo.Column("reverse_percent", "REAL", true, 0));
        _columnsCurrency.put("reverse_high", new android.arch.persistence.room.util.TableInfo.Column("reverse_high", "REAL", true, 0));
        _columnsCurrency.put("reverse_low", new android.arch.persistence.room.util.TableInfo.Column("reverse_low", "REAL", true, 0));
        _columnsCurrency.put("reverse_bid", new android.arch.persistence.room.util.TableInfo.Column("reverse_bid", "REAL", true, 0));
        _columnsCurrency.put("reverse_ask", new android.arch.persistence.room.util.TableInfo.Column("reverse_ask", "REAL", true, 0));
        _columnsCurrency.put("reverse_open", new android.arch.persistence.room.util.TableInfo.Column("reverse_open", "REAL", true, 0));
        _columnsCurrency.put("reverse_close", new android.arch.persistence.room.util.TableInfo.Column("reverse_close", "REAL", true, 0));
        _columnsCurrency.put("reverse_dayRange", new android.arch.persistence.room.util.TableInfo.Column("reverse_dayRange", "TEXT", true, 0));
        _columnsCurrency.put("reverse_fiftyTwoWeekRange", new android.arch.persistence.room.util.TableInfo.Column("reverse_fiftyTwoWeekRange", "TEXT", true, 0));
        _columnsCurrency.put("reverse_startDate", new android.arch.persistence.room.util.TableInfo.Column("reverse_startDate", "INTEGER", true, 0));
        _columnsCurrency.put("reverse_algorithm", new android.arch.persistence.room.util.TableInfo.Column("reverse_algorithm", "TEXT", true, 0));
        _columnsCurrency.put("reverse_marketCaps", new android.arch.persistence.room.util.TableInfo.Column("reverse_marketCaps", "REAL", true, 0));
        _columnsCurrency.put("reverse_circulatingSupply", new android.arch.persistence.room.util.TableInfo.Column("reverse_circulatingSupply", "REAL", true, 0));
        _columnsCurrency.put("reverse_maxSupply", new android.arch.persistence.room.util.TableInfo.Column("reverse_maxSupply", "REAL", true, 0));
        _columnsCurrency.put("reverse_volume", new android.arch.persistence.room.util.TableInfo.Column("reverse_volume", "REAL", true, 0));
        _columnsCurrency.put("reverse_volume24Hr", new android.arch.persistence.room.util.TableInfo.Column("reverse_volume24Hr", "REAL", true, 0));
        _columnsCurrency.put("reverse_volume24HrAll", new android.arch.persistence.room.util.TableInfo.Column("reverse_volume24HrAll", "REAL", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysCurrency = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesCurrency = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoCurrency = new android.arch.persistence.room.util.TableInfo("Currency", _columnsCurrency, _foreignKeysCurrency, _indicesCurrency);
        final android.arch.persistence.room.util.TableInfo _existingCurrency = android.arch.persistence.room.util.TableInfo.read(_db, "Currency");
        if (! _infoCurrency.equals(_existingCurrency)) {
          throw new IllegalStateException("Migration didn't properly handle Currency(com.teldavex.converter.foreign.chart.entity.Currency).\n"
                  + " Expected:\n" + _infoCurrency + "\n"
                  + " Found:\n" + _existingCurrency);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsWidgetEntity = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(3);
        // widgetId carries key position 1 and notNull true, matching the PRIMARY KEY clause in its
        // CREATE statement.
        _columnsWidgetEntity.put("widgetId", new android.arch.persistence.room.util.TableInfo.Column("widgetId", "INTEGER", true, 1));
        _columnsWidgetEntity.put("symbolFrom", new android.arch.persistence.room.util.TableInfo.Column("symbolFrom", "TEXT", true, 0));
        _columnsWidgetEntity.put("symbolTo", new android.arch.persistence.room.util.TableInfo.Column("symbolTo", "TEXT", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysWidgetEntity = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesWidgetEntity = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoWidgetEntity = new android.arch.persistence.room.util.TableInfo("WidgetEntity", _columnsWidgetEntity, _foreignKeysWidgetEntity, _indicesWidgetEntity);
        final android.arch.persistence.room.util.TableInfo _existingWidgetEntity = android.arch.persistence.room.util.TableInfo.read(_db, "WidgetEntity");
        if (! _infoWidgetEntity.equals(_existingWidgetEntity)) {
          throw new IllegalStateException("Migration didn't properly handle WidgetEntity(com.teldavex.converter.foreign.exchangerate.entity.WidgetEntity).\n"
                  + " Expected:\n" + _infoWidgetEntity + "\n"
                  + " Found:\n" + _existingWidgetEntity);
        }
      }
    }, "34095615d395e93ac32f065818ab976e", "cb76a8e6de5b8e1d24a7be3dd484b4d1");
    // Takes the context and file name from Room's DatabaseConfiguration and installs openHelper as
    // the callback. The create, open and validation hooks above therefore run when the returned
    // helper first opens the file.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
    // The concrete SQLite helper comes from the factory carried in configuration. This method only
    // supplies the callback and name, and returns whatever the factory builds.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above. A table left out here would change without
    // notifying observers.
    return new android.arch.persistence.room.InvalidationTracker(this, "Alert","News","ChartData","Currency","WidgetEntity");
  }

  // Deletes every row from the five entity tables, then shrinks the file. room_master_table is
  // untouched, so the schema identity survives.
  @Override
  public void clearAllTables() {
    // Guards against running this blocking work, including VACUUM, on the main thread.
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction. If any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back the deletes already done, so no table is left
      // half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Alert`");
      _db.execSQL("DELETE FROM `News`");
      _db.execSQL("DELETE FROM `ChartData`");
      _db.execSQL("DELETE FROM `Currency`");
      _db.execSQL("DELETE FROM `WidgetEntity`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction closes even when a DELETE fails. The
      // checkpoint and VACUUM then run in both the success and failure cases.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log changes into the main database file. The returned
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when this call is nested in a caller's transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WidgetDao widgetDao() {
    // Fast path without a lock once the DAO exists. The synchronized block checks again so that
    // two threads racing past the first test still create only one WidgetDao_Impl.
    if (_widgetDao != null) {
      return _widgetDao;
    } else {
      synchronized(this) {
        if(_widgetDao == null) {
          _widgetDao = new WidgetDao_Impl(this);
        }
        return _widgetDao;
      }
    }
  }

  @Override
  public AlertDao alertDao() {
    // Same double-checked pattern as widgetDao. The lock is this database object, shared by all
    // five accessors, so their first creations are serialized against each other.
    if (_alertDao != null) {
      return _alertDao;
    } else {
      synchronized(this) {
        if(_alertDao == null) {
          _alertDao = new AlertDao_Impl(this);
        }
        return _alertDao;
      }
    }
  }

  @Override
  public CurrencyDao currencyDao() {
    // Returns the cached CurrencyDao after the first call. Every caller receives the same
    // CurrencyDao_Impl bound to this database.
    if (_currencyDao != null) {
      return _currencyDao;
    } else {
      synchronized(this) {
        if(_currencyDao == null) {
          _currencyDao = new CurrencyDao_Impl(this);
        }
        return _currencyDao;
      }
    }
  }

  @Override
  public NewsDao newsDao() {
    // Lazily builds NewsDao_Impl once. The null re-check inside the lock prevents a second
    // instance if another thread created it while this one waited.
    if (_newsDao != null) {
      return _newsDao;
    } else {
      synchronized(this) {
        if(_newsDao == null) {
          _newsDao = new NewsDao_Impl(this);
        }
        return _newsDao;
      }
    }
  }

  @Override
  public ChartDao chartDao() {
    // Lazily builds ChartDao_Impl once, in the same way. Because the field is volatile, the
    // unlocked read here sees the instance a locked call stored.
    if (_chartDao != null) {
      return _chartDao;
    } else {
      synchronized(this) {
        if(_chartDao == null) {
          _chartDao = new ChartDao_Impl(this);
        }
        return _chartDao;
      }
    }
  }
}
