/*
 * Room access for WidgetEntity rows. They can be read once as a Single, or as a Flowable that
 * re-emits whenever the table changes. There are also calls to count, insert, update and delete by
 * widget id.
 */
package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.teldavex.converter.foreign.exchangerate.entity.WidgetEntity

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface WidgetDao {
    /**
     * No ORDER BY, so row order is not guaranteed.
     */
    @Query("select * from WidgetEntity")
    fun getListWidgetEnable(): Single<List<WidgetEntity>>

    @Query("select * from WidgetEntity")
    fun getListWidgetEnableFlowAble(): Flowable<List<WidgetEntity>>

    /**
     * Runs synchronously on the caller's thread and returns zero when the table is empty.
     */
    @Query("select count(widgetId) from WidgetEntity")
    fun getCountOfWidgetEnable(): Int

    /**
     * The default conflict strategy aborts, so inserting an existing widgetId throws.
     */
    @Insert
    fun insertWidgetEnable(widgetEntity: WidgetEntity)

    /**
     * Deleting an id that has no row is a no-op.
     */
    @Query("delete from WidgetEntity where widgetId=:widgetId")
    fun deleteWidgetEnable(widgetId: Int)

    @Update
    fun updateWidgetEnable(widgetEntity: WidgetEntity)
}
