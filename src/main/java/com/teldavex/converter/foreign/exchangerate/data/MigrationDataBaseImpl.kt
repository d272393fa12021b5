/*
 * Supplies the two schema migrations used when the database opens. Version 1 to 2 adds a column to
 * Alert. Version 2 to 3 rebuilds the three cache tables and creates the widget table. Each read of
 * migration builds new Migration objects. Room chains them by their start and end versions, so a
 * version 1 database passes through both steps in order.
 */
package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class MigrationDataBaseImpl : MigrationDataBase {

    /**
     * Always returns true. Nothing in this class reads it.
     */
    override val isMigration: Boolean
        get() = true

    override val migration: Array<Migration>
        get() {
            // Room picks each step by its version pair, so the order of this array does not decide
            // the order in which steps run.
            return arrayOf(
                createUpdateColumnsLastTimeNotifications(),
                createRebuildCacheTables()
            )
        }

    /**
     * Migration db update add column lastTimeNotified for table alert
     * */
    private fun createUpdateColumnsLastTimeNotifications(): Migration {
        // Rows already in Alert receive the default text in the new column. SQLite requires a
        // non-null default when adding a NOT NULL column.
        return object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "alter table Alert " +
                            "add column lastTimeNotified TEXT " +
                            " not null default '--:--'"
                )
            }
        }
    }

    /**
     * Migration db 2 -> 3: Alert is kept; the cache tables News, ChartData and Currency are rebuilt
     * empty (their rows are reloaded from the network) and WidgetEntity is created if missing.
     */
    private fun createRebuildCacheTables(): Migration {
        return object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Dropping first discards old rows and any old column layout, so the CREATE
                // statements below alone define these tables.
                listOf("News", "ChartData", "Currency").forEach { database.execSQL("DROP TABLE IF EXISTS `$it`") }
                // Column names, types and nullability must match what Room expects for each
                // entity. Otherwise Room's schema check fails right after the migration.
                database.execSQL("CREATE TABLE IF NOT EXISTS `News` (`title` TEXT NOT NULL, `link` TEXT NOT NULL, `time` TEXT NOT NULL, `desc` TEXT NOT NULL, `img` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `ChartData` (`time` INTEGER NOT NULL, `open` REAL NOT NULL, `high` REAL NOT NULL, `low` REAL NOT NULL, `close` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `Currency` (`symbolFrom` TEXT NOT NULL, `symbolTo` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rate` REAL NOT NULL, `change` REAL NOT NULL, `percent` REAL NOT NULL, `high` REAL NOT NULL, `low` REAL NOT NULL, `bid` REAL NOT NULL, `ask` REAL NOT NULL, `open` REAL NOT NULL, `close` REAL NOT NULL, `dayRange` TEXT NOT NULL, `fiftyTwoWeekRange` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `algorithm` TEXT NOT NULL, `marketCaps` REAL NOT NULL, `circulatingSupply` REAL NOT NULL, `maxSupply` REAL NOT NULL, `volume` REAL NOT NULL, `volume24Hr` REAL NOT NULL, `volume24HrAll` REAL NOT NULL, `reverse_rate` REAL NOT NULL, `reverse_change` REAL NOT NULL, `reverse_percent` REAL NOT NULL, `reverse_high` REAL NOT NULL, `reverse_low` REAL NOT NULL, `reverse_bid` REAL NOT NULL, `reverse_ask` REAL NOT NULL, `reverse_open` REAL NOT NULL, `reverse_close` REAL NOT NULL, `reverse_dayRange` TEXT NOT NULL, `reverse_fiftyTwoWeekRange` TEXT NOT NULL, `reverse_startDate` INTEGER NOT NULL, `reverse_algorithm` TEXT NOT NULL, `reverse_marketCaps` REAL NOT NULL, `reverse_circulatingSupply` REAL NOT NULL, `reverse_maxSupply` REAL NOT NULL, `reverse_volume` REAL NOT NULL, `reverse_volume24Hr` REAL NOT NULL, `reverse_volume24HrAll` REAL NOT NULL)")
                // IF NOT EXISTS keeps an existing WidgetEntity table and its rows. widgetId is the
                // primary key, so each widget appears at most once.
                database.execSQL("CREATE TABLE IF NOT EXISTS `WidgetEntity` (`widgetId` INTEGER NOT NULL, `symbolFrom` TEXT NOT NULL, `symbolTo` TEXT NOT NULL, PRIMARY KEY(`widgetId`))")
            }
        }
    }
}
