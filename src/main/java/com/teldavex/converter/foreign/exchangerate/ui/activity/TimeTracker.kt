/*
 * Measures milliseconds between two timestamps; the Builder lets the start be recorded early and
 * the end later, as SplashActivity does around data init and ad loading.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import kotlin.math.abs

internal data class TimeTracker(private val startTime: Long, private val endTime: Long) {
    /**
     * abs keeps the result non-negative even when the end precedes the start.
     */
    val duration: Long get() = abs(endTime - startTime)

    class Builder {
        private var startTime: Long = 0
        private var endTime: Long = 0

        fun setStartTime(startTime: Long): Builder {
            this.startTime = startTime
            return this
        }

        fun setEndTime(endTime: Long): Builder {
            this.endTime = endTime
            return this
        }

        fun build(): TimeTracker = TimeTracker(startTime, endTime)
    }
}
