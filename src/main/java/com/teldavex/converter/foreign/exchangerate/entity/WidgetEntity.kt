/*
 * A Room row keyed by widget id, holding the pair that widget shows.
 */
package com.teldavex.converter.foreign.exchangerate.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity
data class WidgetEntity(
    @PrimaryKey var widgetId: Int,
    var symbolFrom: String,
    var symbolTo: String
)
