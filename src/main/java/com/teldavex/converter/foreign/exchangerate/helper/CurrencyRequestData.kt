package com.teldavex.converter.foreign.exchangerate.helper

import com.teldavex.converter.foreign.chart.extension.isUSD

/**
 * One quote request leg: requestData is the quote symbol of the pair, retryRequestData that of the
 * reversed pair, whose answer is flipped back when needReverseResponse is set.
 */
data class CurrencyRequestData(
    val symbolFrom: String,
    val symbolTo: String,
    val requestData: String,
    val retryRequestData: String,
    val needReverseResponse: Boolean = false
) {
    /** A pair of one currency with itself needs no request. */
    val isNaN: Boolean get() = symbolFrom == symbolTo

    fun retryByReverse(): CurrencyRequestData = copy(needReverseResponse = true)

    fun containUSD(): Boolean = symbolFrom.isUSD() || symbolTo.isUSD()
}
