/*
 * Builds legs without reversal, either one direct leg or two legs that meet at USD;
 * needReverseResponse stays false until a caller retries a leg by reversing it.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import com.teldavex.converter.foreign.chart.entity.Time

class ChartRequestDataBuilderImpl : ChartRequestDataBuilder {

    override fun buildChartRequestData(symbolFrom: String, symbolTo: String, time: Time): List<ChartRequestData> =
        listOf(ChartRequestData(symbolFrom, symbolTo, time))

    override fun buildChartRequestDataThroughUSD(symbolFrom: String, symbolTo: String, time: Time): List<ChartRequestData> =
        listOf(ChartRequestData(symbolFrom, "USD", time), ChartRequestData("USD", symbolTo, time))
}
