package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction

import com.teldavex.converter.foreign.chart.entity.ChartData

import io.reactivex.Observable

@Dao
interface ChartDao {
    @Query("SELECT * FROM chart")
    fun getList(): Observable<List<ChartData>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(listChartData: List<ChartData>)

    @Query("DELETE FROM chart")
    fun deleteAll()

    /**
     * Runs in one transaction, so readers never see the table emptied but not yet refilled.
     */
    @Transaction
    fun replace(listChartData: List<ChartData>) {
        deleteAll()
        // IGNORE keeps the first of any duplicate keys in the list; an empty list leaves the table
        // empty.
        insertAll(listChartData)
    }
}
