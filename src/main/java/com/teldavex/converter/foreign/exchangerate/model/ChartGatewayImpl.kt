/*
 * Fetches a chart series over HTTP synchronously inside Observable.fromCallable, so the request
 * runs on whatever scheduler the caller subscribes on. A reversed request is sent with its symbols
 * swapped. The URL builder is chosen by whether either side is a crypto symbol, and the response
 * body goes to parseChart.
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.base.utils.httpClient
import com.teldavex.converter.foreign.chart.api.getChartCurrencyCrypto
import com.teldavex.converter.foreign.chart.api.getChartDataApi
import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.extension.isCryptoSymbol
import com.teldavex.converter.foreign.chart.utils.parseChart
import com.teldavex.converter.foreign.exchangerate.helper.ChartRequestData
import io.reactivex.Observable
import okhttp3.Request

class ChartGatewayImpl : ChartGateway {

    override fun requestChart(request: ChartRequestData): Observable<List<ChartData>> = Observable.fromCallable {
        // When needReverseResponse is set, the order is swapped; for example, a USD to EUR request
        // asks the server for EUR to USD.
        val from = if (request.needReverseResponse) request.symbolTo else request.symbolFrom
        val to = if (request.needReverseResponse) request.symbolFrom else request.symbolTo
        // One crypto side is enough to use the crypto chart endpoint.
        val url = if (from.isCryptoSymbol() || to.isCryptoSymbol()) {
            getChartCurrencyCrypto(from, to, request.time)
        } else {
            getChartDataApi(from, to, request.time)
        }
        // A missing body becomes an empty string for parseChart. Exceptions thrown by execute
        // reach subscribers as onError.
        val result = httpClient.newCall(Request.Builder().get().url(url).build()).execute().body()?.string().orEmpty()
        parseChart(result)
    }
}
