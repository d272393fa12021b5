/*
 * Builds date strings for charts: getTimeAgo returns a [start, end] pair of yyyy-MM-dd dates
 * reaching back from now, and formatTimeChart picks a label pattern from the range code.
 */
package com.teldavex.converter.foreign.chart.utils

import com.teldavex.converter.foreign.chart.entity.Time
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun getTimeAgo(type: String, value: Int): Array<String> {
    val calendar = Calendar.getInstance()
    val end = formatTime(calendar.timeInMillis)
    // Any type other than "M" or "D" leaves the calendar unchanged, so start equals end.
    when (type) {
        "M" -> calendar.add(Calendar.MONTH, -value)
        "D" -> calendar.add(Calendar.DATE, -value)
    }
    val start = formatTime(calendar.timeInMillis)
    return arrayOf(start, end)
}

fun formatTimeChart(long: Long, time: Time): String {
    val pattern = when (time.code) {
        "1mo", "5d" -> "MM-dd"
        "3mo" -> "dd MMM"
        else -> "MMM yyyy"
    }
    return SimpleDateFormat(pattern, Locale.US).format(long)
}

fun formatTime(long: Long, pattern: String = "yyyy-MM-dd"): String {
    // Zero or negative timestamps give "N/A" instead of a date.
    return if (long > 0)
        SimpleDateFormat(pattern, Locale.US).format(long)
    else "N/A"
}
