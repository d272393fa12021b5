/*
 * Room type converters that store a Double as text. The NO_DATA_DOUBLE sentinel is saved as the
 * string "null" and read back to it.
 */
package com.teldavex.converter.foreign.chart.utils

import android.arch.persistence.room.TypeConverter

import com.teldavex.converter.foreign.chart.contans.NO_DATA_DOUBLE

class Converters {
    @TypeConverter
    fun doubleToString(value: Double): String {
        return if(value == NO_DATA_DOUBLE) "null" else value.toString()
    }

    @TypeConverter
    fun stringToDouble(value: String): Double {
        return if(value == "null") NO_DATA_DOUBLE else value.toDoubleNotNull()
    }
}
