/*
 * Preference keys and defaults for rate and widget update frequency, plus the frequency choices
 * that the stored positions index into.
 */
package com.teldavex.converter.foreign.exchangerate.contans

import com.teldavex.converter.foreign.chart.entity.Time

const val KEY_FREQUENCY_POSITION = "key_frequency_position"
const val KEY_UPDATE_ENABLE = "key_update_enable"
const val KEY_WIDGET_FREQUENCY_POSITION = "key_widget_frequency_position"
const val KEY_WIDGET_UPDATE_ENABLE = "key_widget_update_enable"

const val DEFAULT_WIDGET_UPDATE_ENABLE = false
/**
 * An index into frequencyList: 4 selects the "2 minutes" entry.
 */
const val DEFAULT_FREQUENCY_POSITION = 4
const val DEFAULT_UPDATE_ENABLE = true

const val TYPE_FREQUENCY_TIME_NORMAL = "0"
const val TYPE_FREQUENCY_TIME_LOCK = "1"

/**
 * Each entry's number is its label in minutes (60 for 1 hour, 0.5 for 30 second), and -1 stands
 * for Never. Only the last entry has the lock type. Reordering the entries changes what saved
 * positions select.
 */
val frequencyList = arrayOf(
    Time("Never", TYPE_FREQUENCY_TIME_NORMAL, -1f, "", ""),
    Time("1 hour", TYPE_FREQUENCY_TIME_NORMAL, 60f, "", ""),
    Time("10 minutes", TYPE_FREQUENCY_TIME_NORMAL, 10f, "", ""),
    Time("5 minutes", TYPE_FREQUENCY_TIME_NORMAL, 5f, "", ""),
    Time("2 minutes", TYPE_FREQUENCY_TIME_NORMAL, 2f, "", ""),
    Time("1 minutes", TYPE_FREQUENCY_TIME_NORMAL, 1f, "", ""),
    Time("30 second", TYPE_FREQUENCY_TIME_LOCK, 0.5f, "", "")
)
