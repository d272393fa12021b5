package com.teldavex.converter.foreign.exchangerate.model

import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.exchangerate.helper.ChartRequestData
import io.reactivex.Observable

interface ChartGateway {
    /**
     * The series as sent by the server (not yet flipped back for a reversed request); empty when there is none.
     */
    fun requestChart(request: ChartRequestData): Observable<List<ChartData>>
}
