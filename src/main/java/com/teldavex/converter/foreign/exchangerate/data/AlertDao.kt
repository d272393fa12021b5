package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.teldavex.converter.foreign.exchangerate.entity.Alert

import io.reactivex.Observable

@Dao
interface AlertDao {
    /**
     * Highest idCurrency first; ties keep no defined order.
     */
    @Query("SELECT * FROM alert ORDER BY idCurrency DESC")
    fun getListAlert(): Observable<List<Alert>>

    /**
     * Callers that omit notified get only alerts not yet flagged as notified.
     */
    @Query("SELECT * FROM alert WHERE type = :type AND isNotified = :notified ORDER BY idCurrency DESC")
    fun getListAlertByType(type: Int, notified: Boolean = false): Observable<List<Alert>>

    @Query("SELECT * FROM alert WHERE id = :id")
    fun getAlert(id: Long): Observable<Alert>

    @Query("SELECT * FROM alert ORDER BY id DESC LIMIT 1")
    fun getLastAlert(): Observable<Alert>

    /**
     * Flags one alert by id; an unknown id changes no row.
     */
    @Query("Update ALERT SET isNotified = :notified WHERE id = :id")
    fun updateNotified(id: Long, notified: Boolean)

    /**
     * REPLACE removes a row with the same key before inserting; returned row ids follow argument
     * order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg alert: Alert): List<Long>

    @Update
    fun update(vararg alert: Alert)

    @Delete
    fun delete(vararg alert: Alert)
}
