package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Time
import io.reactivex.Single

/**
 * Returns the chart series of one pair for a time range.
 */
interface GetChartUseCase {
    fun execute(symbolFrom: String, symbolTo: String, time: Time): Single<List<ChartData>>
}
