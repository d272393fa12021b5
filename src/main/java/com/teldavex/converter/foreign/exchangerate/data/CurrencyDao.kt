package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction

import com.teldavex.converter.foreign.chart.entity.Currency

import io.reactivex.Observable

@Dao
interface CurrencyDao {

    @Query("SELECT * FROM ccurrency")
    fun getList(): Observable<List<Currency>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(listCurrency: List<Currency>)

    @Query("DELETE FROM ccurrency")
    fun deleteAll()

    /**
     * Delete and insert commit together, so observers see old rows or new rows, never an empty
     * gap.
     */
    @Transaction
    fun replace(listCurrency: List<Currency>) {
        deleteAll()
        // Duplicate keys in the list are dropped after the first rather than failing the insert.
        insertAll(listCurrency)
    }
}
