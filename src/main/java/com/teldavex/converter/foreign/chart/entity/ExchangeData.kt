/*
 * Holds one direction of a quote and can derive the opposite direction. reverse inverts each price
 * and recomputes change and percent from the inverted current and previous rates. It also inverts
 * the range strings. Fields it does not touch (start date, algorithm, caps, supply and volumes)
 * are copied unchanged.
 */
package com.teldavex.converter.foreign.chart.entity

import com.teldavex.converter.foreign.chart.contans.NO_DATA_DOUBLE
import com.teldavex.converter.foreign.chart.contans.NO_DATA_LONG
import com.teldavex.converter.foreign.chart.contans.NO_DATA_TEXT
import com.teldavex.converter.foreign.chart.extension.isRangeValue
import com.teldavex.converter.foreign.chart.extension.toRangeValues
import java.io.Serializable

/**
 * The numbers of one quote; a field never filled holds NO_DATA_DOUBLE / NO_DATA_TEXT / NO_DATA_LONG.
 */
data class ExchangeData(
    var rate: Double = NO_DATA_DOUBLE,
    var change: Double = NO_DATA_DOUBLE,
    var percent: Double = NO_DATA_DOUBLE,
    var high: Double = NO_DATA_DOUBLE,
    var low: Double = NO_DATA_DOUBLE,
    var bid: Double = NO_DATA_DOUBLE,
    var ask: Double = NO_DATA_DOUBLE,
    var open: Double = NO_DATA_DOUBLE,
    var close: Double = NO_DATA_DOUBLE,
    var dayRange: String = NO_DATA_TEXT,
    var fiftyTwoWeekRange: String = NO_DATA_TEXT,
    var startDate: Long = NO_DATA_LONG,
    var algorithm: String = NO_DATA_TEXT,
    var marketCaps: Double = NO_DATA_DOUBLE,
    var circulatingSupply: Double = NO_DATA_DOUBLE,
    var maxSupply: Double = NO_DATA_DOUBLE,
    var volume: Double = NO_DATA_DOUBLE,
    var volume24Hr: Double = NO_DATA_DOUBLE,
    var volume24HrAll: Double = NO_DATA_DOUBLE
) : Serializable {

    /**
     * A quote counts as loaded once its rate is set, even if other fields still hold no-data
     * values.
     */
    fun hasData(): Boolean = rate != NO_DATA_DOUBLE

    /**
     * The quote seen from the other side: prices are inverted (high and low, bid and ask swap), the
     * change is taken against the inverted previous price (rate - change).
     */
    fun reverse(): ExchangeData {
        // The price before the change. For example, rate 1.25 with change 0.05 gives a previous
        // price of 1.20.
        val previous = if (rate == NO_DATA_DOUBLE || change == NO_DATA_DOUBLE) NO_DATA_DOUBLE else rate - change
        val reverseRate = invert(rate)
        val reversePrevious = invert(previous)
        // Change and percent are computed only when both inverted prices exist. For example,
        // 1/1.25 = 0.8 and 1/1.20 ≈ 0.8333 give a change of about -0.0333 and a percent of about
        // -4.0.
        val hasChange = reverseRate != NO_DATA_DOUBLE && reversePrevious != NO_DATA_DOUBLE
        return copy(
            rate = reverseRate,
            change = if (hasChange) reverseRate - reversePrevious else NO_DATA_DOUBLE,
            percent = if (hasChange) (reverseRate - reversePrevious) / reversePrevious * 100 else NO_DATA_DOUBLE,
            high = invert(low),
            low = invert(high),
            bid = invert(ask),
            ask = invert(bid),
            open = invert(open),
            close = invert(close),
            dayRange = invertRange(dayRange),
            fiftyTwoWeekRange = invertRange(fiftyTwoWeekRange)
        )
    }

    /**
     * Zero or missing values give no data instead of infinity.
     */
    private fun invert(value: Double) = if (value == NO_DATA_DOUBLE || value == 0.0) NO_DATA_DOUBLE else 1.0 / value

    private fun invertRange(range: String): String {
        // Text that isRangeValue rejects comes back unchanged, and so does a range where either
        // end fails to parse.
        if (!range.isRangeValue()) return range
        val values = range.toRangeValues()
        val low = values[0].trim().toDoubleOrNull() ?: return range
        val high = values[1].trim().toDoubleOrNull() ?: return range
        // The ends swap because inversion reverses their order. With low 1.10 and high 1.25, the
        // result is "0.8 - 0.9090909090909091".
        return "${invert(high)} - ${invert(low)}"
    }
}
