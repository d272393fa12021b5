/*
 * Turns a currency pair and a time range into the chart request legs whose series together give
 * that pair's chart.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import com.teldavex.converter.foreign.chart.entity.Time

interface ChartRequestDataBuilder {
    fun buildChartRequestData(symbolFrom: String, symbolTo: String, time: Time): List<ChartRequestData>

    /**
     * Two legs: from → USD, then USD → to.
     */
    fun buildChartRequestDataThroughUSD(symbolFrom: String, symbolTo: String, time: Time): List<ChartRequestData>
}
