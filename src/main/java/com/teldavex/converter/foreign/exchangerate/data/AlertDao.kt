/*
 * Room data access for Alert rows. Reads come back as RxJava Singles that emit once. The update,
 * insert and delete calls run synchronously on the caller's thread, which is why the database
 * allows main-thread queries.
 */
package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.teldavex.converter.foreign.exchangerate.entity.Alert

import io.reactivex.Single

@Dao
interface AlertDao {
    /**
     * Highest id first.
     */
    @Query("select * from Alert order by id desc")
    fun getListAlert(): Single<List<Alert>>

    /**
     * When notified is omitted, only alerts not yet notified of the given type are returned,
     * newest id first.
     */
    @Query("select * from Alert where type=:type and isNotified=:notified order by id desc")
    fun getListAlertByType(type: Int, notified: Boolean = false): Single<List<Alert>>

    /**
     * Room makes a Single fail with an error, not emit null, when no row has this id.
     */
    @Query("select * from Alert where id = :id")
    fun getAlert(id: Long): Single<Alert>

    /**
     * Emits the row with the highest id. On an empty table the Single fails.
     */
    @Query("select * from Alert order by id desc limit 1")
    fun getLastAlert(): Single<Alert>

    /**
     * Changes only the flag column. An id that matches no row changes nothing.
     */
    @Query("update Alert set isNotified = :notified where id=:id")
    fun updateNotified(id: Long, notified: Boolean)

    /**
     * A row with an existing key aborts the insert; returned row ids follow argument order.
     */
    @Insert
    fun insert(vararg alert: Alert): List<Long>

    @Update
    fun update(vararg alert: Alert)

    @Delete
    fun delete(vararg alert: Alert)
}
