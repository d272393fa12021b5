/*
 * Room access for the ChartData cache: a full unordered read and an atomic swap of the whole
 * table.
 */
package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction

import com.teldavex.converter.foreign.chart.entity.ChartData

import io.reactivex.Single

@Dao
interface ChartDao {
    /**
     * No ORDER BY, so row order is not guaranteed.
     */
    @Query("select * from ChartData")
    fun getList(): Single<List<ChartData>>

    @Insert
    fun insertAll(listChartData: List<ChartData>)

    @Query("delete from ChartData")
    fun deleteAll()

    /**
     * Delete and insert share one transaction, so a failing insert rolls the delete back.
     */
    @Transaction
    fun replace(listChartData: List<ChartData>) {
        deleteAll()
        // An empty list leaves the table empty.
        insertAll(listChartData)
    }
}
