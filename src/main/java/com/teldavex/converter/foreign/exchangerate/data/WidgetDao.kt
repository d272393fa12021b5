package com.teldavex.converter.foreign.exchangerate.data

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.teldavex.converter.foreign.exchangerate.entity.WidgetEntity

import io.reactivex.Flowable
import io.reactivex.Observable

@Dao
interface WidgetDao {
    /**
     * No ORDER BY, so row order is not guaranteed; the Flowable variant below sorts by id.
     */
    @Query("SELECT * FROM widget_list_enable")
    fun getListWidgetEnable(): Observable<List<WidgetEntity>>

    @Query("SELECT * FROM widget_list_enable ORDER BY id ASC")
    fun getListWidgetEnableFlowAble(): Flowable<List<WidgetEntity>>

    /**
     * Returns the count directly rather than as a stream, so the call blocks until the query
     * finishes.
     */
    @Query("SELECT count(*) FROM widget_list_enable")
    fun getCountOfWidgetEnable(): Int

    /**
     * No conflict strategy is given, so inserting an id already present fails instead of
     * replacing.
     */
    @Insert
    fun insertWidgetEnable(widgetEntity: WidgetEntity)

    /**
     * Deleting an id that is absent changes nothing.
     */
    @Query("DELETE FROM widget_list_enable WHERE id = :widgetId")
    fun deleteWidgetEnable(widgetId: Int)

    @Update
    fun updateWidgetEnable(widgetEntity: WidgetEntity)
}
