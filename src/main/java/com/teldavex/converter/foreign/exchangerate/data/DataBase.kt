/*
 * Declares the Room database with five entity tables at schema version 3. It exposes one lazily
 * built, process-wide instance with one accessor per DAO.
 */
package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase

import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.News
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.entity.WidgetEntity

@Database(
    entities = [News::class, ChartData::class, Currency::class, Alert::class, WidgetEntity::class],
    version = 3
)
abstract class DataBase : RoomDatabase() {
    companion object {
        /**
         * Built on first access from the application context. The default lazy mode is
         * synchronized, so only one thread builds it.
         */
        val instance by lazy {
            // Listed migrations run first. An upgrade with no migration path drops and recreates
            // every table. Main-thread queries are allowed so that blocking DAO calls made there
            // don't throw.
            Room.databaseBuilder(App.instance, DataBase::class.java, "db")
                .addMigrations(*MigrationDataBaseImpl().migration)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
        }
    }

    abstract fun newsDao(): NewsDao
    abstract fun chartDao(): ChartDao
    abstract fun currencyDao(): CurrencyDao
    abstract fun alertDao(): AlertDao
    abstract fun widgetDao(): WidgetDao
}
