/*
 * One Room-stored OHLC candle at the given time. An id of 0 lets Room generate the key on insert.
 */
package com.teldavex.converter.foreign.chart.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import java.io.Serializable

@Entity
data class ChartData(
    var time: Long,
    var open: Double,
    var high: Double,
    var low: Double,
    var close: Double,
    @PrimaryKey(autoGenerate = true) var id: Long = 0
) : Serializable
