package com.teldavex.converter.foreign.exchangerate.helper

import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.chart.extension.isUSD

/**
 * One chart request leg; with needReverseResponse the reversed pair is requested and its series
 * flipped back.
 */
data class ChartRequestData(
    val symbolFrom: String,
    val symbolTo: String,
    val time: Time,
    val needReverseResponse: Boolean = false
) {
    /** A pair of one currency with itself needs no request. */
    fun isNaN(): Boolean = symbolFrom == symbolTo

    fun retryByReverse(): ChartRequestData = copy(needReverseResponse = true)

    fun containUSD(): Boolean = symbolFrom.isUSD() || symbolTo.isUSD()
}
