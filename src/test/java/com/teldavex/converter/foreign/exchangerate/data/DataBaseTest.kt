/*
 * Exercises the app's Room database in two ways. The first test uses the shared DataBase.instance
 * and round-trips alerts, currency pairs and widget rows through their DAOs. The second builds old
 * schema files by hand with raw SQL at versions 1 and 2, then opens them with the app's
 * migrations. It checks that an alert row survives with its missing column filled in and that the
 * other tables remain usable.
 */
package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Room
import android.database.sqlite.SQLiteDatabase
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.ExchangeData
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.entity.WidgetEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBaseTest {

    @Test
    fun entitiesRoundTripThroughTheInstance() {
        val db = DataBase.instance
        // The instance lives as long as the test JVM: start from the empty tables that a fresh install has.
        db.alertDao().getListAlert().blockingGet().forEach { db.alertDao().delete(it) }
        db.currencyDao().deleteAll()
        db.widgetDao().getListWidgetEnable().blockingGet().forEach { db.widgetDao().deleteWidgetEnable(it.widgetId) }
        val alert = Alert(0, "EUR/USD", "EUR", "USD", 0, "08:30", 1.2, true, false, "--:--")
        // insert returns the generated ids, and single() requires exactly one. The id 0 passed in
        // lets autoincrement assign the key.
        val id = db.alertDao().insert(alert).single()
        // Comparing with alert.copy(id = id) checks that every other field came back unchanged,
        // using data class equality.
        assertEquals(alert.copy(id = id), db.alertDao().getAlert(id).blockingGet())
        db.alertDao().updateNotified(id, true)
        // After the notified flag is set, the query for type 0 (the alert's type) with true must
        // return exactly this alert's id.
        assertEquals(listOf(id), db.alertDao().getListAlertByType(0, true).blockingGet().map { it.id })
        db.alertDao().delete(alert.copy(id = id))
        assertTrue(db.alertDao().getListAlert().blockingGet().isEmpty())

        val data = ExchangeData(rate = 1.25, change = 0.05, dayRange = "1.2 - 1.3", startDate = 5L)
        // One Currency row holds an ExchangeData for each direction, so both must survive storage
        // and read back equal.
        db.currencyDao().replace(listOf(Currency("EUR", "USD", data, data.reverse())))
        val currency = db.currencyDao().getList().blockingGet().single()
        assertEquals(data, currency.exchangeData)
        assertEquals(data.reverse(), currency.reverseExchangeData)
        // reverse() turns rate 1.25 into 1 / 1.25 = 0.8, checked to within 1e-12.
        assertEquals(0.8, currency.reverseExchangeData.rate, 1e-12)
        db.currencyDao().deleteAll()
        assertTrue(db.currencyDao().getList().blockingGet().isEmpty())

        db.widgetDao().insertWidgetEnable(WidgetEntity(7, "USD", "cp_BTC"))
        // The update targets widgetId 7 and changes its first code to "EUR", so a single updated
        // row remains.
        db.widgetDao().updateWidgetEnable(WidgetEntity(7, "EUR", "cp_BTC"))
        assertEquals(listOf(WidgetEntity(7, "EUR", "cp_BTC")), db.widgetDao().getListWidgetEnable().blockingGet())
        db.widgetDao().deleteWidgetEnable(7)
        assertEquals(0, db.widgetDao().getCountOfWidgetEnable())
    }

    @Test
    fun version1And2FilesMigrateKeepingAlerts() {
        listOf(1, 2).forEach { version ->
            val context = RuntimeEnvironment.getApplication()
            val name = "old$version.db"
            // The file is written with plain SQLiteDatabase before Room opens it. Its parent
            // folder is created first, since the databases directory may not exist yet.
            SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile?.mkdirs() }, null).run {
                // Version 2 differs from version 1 only by the lastTimeNotified column, so the
                // CREATE and INSERT statements add it only for version 2.
                val lastTime = if (version == 2) ", `lastTimeNotified` TEXT NOT NULL" else ""
                execSQL("CREATE TABLE `Alert` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `symbolsFrom` TEXT NOT NULL, `symbolsTo` TEXT NOT NULL, `type` INTEGER NOT NULL, `timeTracking` TEXT NOT NULL, `targetPrice` REAL NOT NULL, `isOverTarget` INTEGER NOT NULL, `isNotified` INTEGER NOT NULL$lastTime)")
                execSQL("INSERT INTO Alert VALUES (3, 'old', 'USD', 'JPY', 1, '09:00', 110.5, 0, 1" + (if (version == 2) ", '07:15')" else ")"))
                // This Currency table has an older shape than the current entity, and the test
                // expects it to be empty after migration.
                execSQL("CREATE TABLE `Currency` (`symbolFrom` TEXT, `id` INTEGER PRIMARY KEY)")
                // Room reads this schema version to choose which migrations to run up to the
                // current version.
                setVersion(version)
                close()
            }

            // Each file gets its own database built with the app's migrations.
            // allowMainThreadQueries lets the blocking DAO calls run on the test thread.
            val db = Room.databaseBuilder(context, DataBase::class.java, name)
                .addMigrations(*MigrationDataBaseImpl().migration)
                .allowMainThreadQueries()
                .build()
            // The version 1 row had no lastTimeNotified, so after migration the field reads
            // "--:--". The stored integers 0 and 1 read back as false and true.
            val expected = Alert(3, "old", "USD", "JPY", 1, "09:00", 110.5, false, true, if (version == 2) "07:15" else "--:--")
            assertEquals(listOf(expected), db.alertDao().getListAlert().blockingGet())
            assertTrue(db.currencyDao().getList().blockingGet().isEmpty())
            // Inserting and counting a widget shows that the widget table exists after migration.
            db.widgetDao().insertWidgetEnable(WidgetEntity(1, "USD", "EUR"))
            assertEquals(1, db.widgetDao().getCountOfWidgetEnable())
            db.close()
        }
    }
}
