/*
 * Room access for the Currency cache table, with a full read and an atomic full replace.
 */
package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction

import com.teldavex.converter.foreign.chart.entity.Currency

import io.reactivex.Single

@Dao
interface CurrencyDao {

    @Query("select * from Currency")
    fun getList(): Single<List<Currency>>

    @Insert
    fun insertAll(listCurrency: List<Currency>)

    @Query("delete from Currency")
    fun deleteAll()

    /**
     * Delete then insert in one transaction. If the insert throws, the rollback restores the old
     * rows. An empty list leaves the table empty.
     */
    @Transaction
    fun replace(listCurrency: List<Currency>) {
        deleteAll()
        insertAll(listCurrency)
    }
}
