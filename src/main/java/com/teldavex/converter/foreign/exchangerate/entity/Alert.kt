package com.teldavex.converter.foreign.exchangerate.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey

/**
 * A rate alert; type 0 = target price, 1 = daily rate. price is the last loaded rate, not stored.
 */
@Entity
data class Alert(
    @PrimaryKey(autoGenerate = true) var id: Long,
    var name: String,
    var symbolsFrom: String,
    var symbolsTo: String,
    var type: Int,
    var timeTracking: String,
    var targetPrice: Double,
    var isOverTarget: Boolean,
    var isNotified: Boolean,
    var lastTimeNotified: String
) {
    @Ignore
    var price: Double = 0.0
}
