/*
 * Loads chart points for a currency pair by trying a direct request, then a reversed one, then two
 * legs through USD. It returns the first list emitted. loadChart calls itself with a LoadType that
 * names the next fallback, and handleChartResult runs that fallback only when a response is empty.
 * Responses flagged needReverseResponse are inverted point by point. The two USD legs are
 * multiplied together position by position.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.exchangerate.contans.LoadType
import com.teldavex.converter.foreign.exchangerate.helper.ChartRequestData
import com.teldavex.converter.foreign.exchangerate.helper.ChartRequestDataBuilder
import com.teldavex.converter.foreign.exchangerate.helper.ChartRequestDataBuilderImpl
import com.teldavex.converter.foreign.exchangerate.model.ChartGateway
import com.teldavex.converter.foreign.exchangerate.model.ChartGatewayImpl
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class GetChartUseCaseImpl(
  private val chartGateway: ChartGateway = ChartGatewayImpl(),
  private val requestDataBuilder: ChartRequestDataBuilder = ChartRequestDataBuilderImpl(),
) : GetChartUseCase {

  override fun execute(
    symbolFrom: String,
    symbolTo: String,
    time: Time,
  ): Single<List<ChartData>> {

    // Requests for which isNaN() is true are dropped before the remaining count picks the starting
    // mode.
    val requestDataList = requestDataBuilder.buildChartRequestData(symbolFrom, symbolTo, time)
      .filter { !it.isNaN() }

    // firstOrError keeps only the first list emitted, so a chain that ends in its empty-list
    // fallback returns an empty list rather than an error.
    return loadChart(
      requestDataList,
      getInitialLoadType(requestDataList),
    ).firstOrError()
  }

  fun loadChart(
    requestDataList: List<ChartRequestData>,
    loadType: LoadType,
  ): Observable<List<ChartData>> = when (loadType) {
    // This mode is chosen for zero requests as well as for more than two, and the Single fails
    // with this exception.
    LoadType.NONE -> {
      Observable.error(IllegalStateException("Request data is larger than 2"))
    }
    LoadType.DIRECT -> {
      val request = requestDataList.first()

      chartGateway.requestChart(request)
        .flatMap {
          // An empty direct response is retried once with the reversed request in a different
          // mode, so the chain never returns to DIRECT for the same pair.
          handleChartResult(request, it, {
            loadChart(listOf(request.retryByReverse()), LoadType.DIRECT_WITH_REVERSE)
          })
        }
    }
    LoadType.DIRECT_WITH_REVERSE -> {
      val request = requestDataList.first()

      chartGateway.requestChart(request)
        .flatMap {
          handleChartResult(request, it, {
            // When the reversed request is also empty, the pair is routed through USD only if it
            // does not already involve USD; otherwise the chain ends with an empty list.
            if (!request.containUSD()) {
              val usdRequestList =
                requestDataBuilder.buildChartRequestDataThroughUSD(
                  request.symbolFrom,
                  request.symbolTo,
                  request.time
                )

              loadChart(usdRequestList, LoadType.THROUGH_USD)
            } else {
              Observable.just(emptyList())
            }
          })
        }
    }
    LoadType.THROUGH_USD -> {
      val fromRequest = requestDataList.first()
      val toRequest = requestDataList.last()

      // Each leg runs its own DIRECT then reversed fallback chain independently.
      val fromObs = loadChart(listOf(fromRequest), LoadType.DIRECT)
      val toObs = loadChart(listOf(toRequest), LoadType.DIRECT)

      // zip pairs the first list from each leg, so if either leg ends empty the merged chart is
      // empty too.
      Observable.zip<List<ChartData>, List<ChartData>, List<ChartData>>(
        fromObs,
        toObs,
        BiFunction { fromChart, toChart -> mergeChartData(fromChart, toChart) },
      )
    }
  }

  /**
   * The fallback lambda is invoked only for an empty response, so retry requests are created only
   * when needed.
   */
  internal fun handleChartResult(
    request: ChartRequestData,
    response: List<ChartData>,
    failureFunction: () -> Observable<List<ChartData>>
  ): Observable<List<ChartData>> =
    if (response.isEmpty()) {
      failureFunction.invoke()
    } else {
      Observable.just(normalizeChartResult(request, response))
    }

  private fun normalizeChartResult(
    request: ChartRequestData,
    response: List<ChartData>
  ): List<ChartData> {
    return if (request.needReverseResponse) {
      reverseChart(response)
    } else {
      response
    }
  }

  private fun getInitialLoadType(requestDataList: List<ChartRequestData>): LoadType = when (requestDataList.size) {
    1 -> {
      LoadType.DIRECT
    }
    2 -> {
      LoadType.THROUGH_USD
    }
    else -> {
      LoadType.NONE
    }
  }

  private fun mergeChartData(
    fromChart: List<ChartData>,
    toChart: List<ChartData>,
  ): List<ChartData> {

    val chartData = mutableListOf<ChartData>()

    // Points are paired by index, not by time, and the times come from fromChart. The output
    // length is the shorter list's size. For example, opens of 2.0 and 0.5 give 1.0.
    var counter = 0

    fromChart.forEach { fromData ->
      if (counter < toChart.size) {
        val toData = toChart[counter]
        val open = fromData.open * toData.open
        val close = fromData.close * toData.close
        val high = fromData.high * toData.high
        val low = fromData.low * toData.low

        chartData.add(ChartData(fromData.time, open, high, low, close))
      }
      counter++
    }

    return chartData
  }

  /**
   * Each price becomes its reciprocal, so 0.8 becomes 1.25, and the reciprocal of the low is the new
   * high. A zero stays 0.0 rather than becoming Infinity.
   */
  private fun reverseChart(chartData: List<ChartData>): List<ChartData> {

    val reversedData = mutableListOf<ChartData>()

    chartData.forEach {
      val open = if (it.open != 0.0) 1 / it.open else 0.0
      val high = if (it.low != 0.0) 1 / it.low else 0.0
      val low = if (it.high != 0.0) 1 / it.high else 0.0
      val close = if (it.close != 0.0) 1 / it.close else 0.0

      reversedData.add(ChartData(it.time, open, high, low, close))
    }

    return reversedData
  }
}
