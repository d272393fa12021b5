/*
 * Resolves a quote for a currency pair through a chain of fallbacks and returns it as an
 * Observable<Currency>. execute asks the request-data builder for request records, drops NaN
 * entries and picks a starting load type from how many remain. loadCurrency recurses through the
 * types: a direct request, then the retry request, then two USD legs loaded separately and joined
 * by mergeCurrencies. Every response passes through handleCurrencyResult, which turns a NaN
 * response into the next fallback and may reverse a usable one.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import android.annotation.SuppressLint

import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.ExchangeData
import com.teldavex.converter.foreign.chart.utils.mergeRangeValues
import com.teldavex.converter.foreign.exchangerate.contans.LoadType
import com.teldavex.converter.foreign.exchangerate.helper.CurrencyRequestData
import com.teldavex.converter.foreign.exchangerate.helper.CurrencyRequestDataBuilder
import com.teldavex.converter.foreign.exchangerate.helper.CurrencyRequestDataBuilderImpl
import com.teldavex.converter.foreign.exchangerate.model.CurrencyGateway
import com.teldavex.converter.foreign.exchangerate.model.CurrencyGatewayImpl

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class GetCurrencyUseCaseImpl(
    private val currencyGateway: CurrencyGateway = CurrencyGatewayImpl(),
    internal val requestDataBuilder: CurrencyRequestDataBuilder = CurrencyRequestDataBuilderImpl()
) : GetCurrencyUseCase {

    @SuppressLint("CheckResult")
    override fun execute(symbolFrom: String, symbolTo: String): Observable<Currency> {
        // The size of the filtered list decides the starting strategy, so NaN records never count
        // toward it.
        val result = requestDataBuilder.buildCurrencyRequestData(
            symbolFrom = symbolFrom,
            symbolTo = symbolTo
        ).filterNot { it.isNaN }

        return loadCurrency(result, getInitialLoadType(result))
    }

    internal fun loadCurrency(
        requestData: List<CurrencyRequestData>,
        type: LoadType
    ): Observable<Currency> {
        // DIRECT and DIRECT_WITH_REVERSE read only the first record; THROUGH_USD reads the first
        // and the last.
        return when (type) {
            // Reached when the filtered list has neither one nor two records, including an empty
            // list, so the stream fails without making any request.
            LoadType.NONE -> {
                Observable.error(
                    IllegalStateException("Request data is larger than 2")
                )
            }
            LoadType.DIRECT -> {
                val data = requestData.first()
                // A usable response is normalized and emitted; a NaN response starts the reverse
                // retry, which is built only at that point.
                currencyGateway.requestCurrency(data.requestData)
                    .flatMap { response ->
                        // No direct rate: retry with the reversed pair
                        handleCurrencyResult(data, response) {
                            loadCurrency(listOf(data.retryByReverse()), LoadType.DIRECT_WITH_REVERSE)
                        }
                    }
            }
            LoadType.DIRECT_WITH_REVERSE -> {
                val data = requestData.first()
                currencyGateway.requestCurrency(data.retryRequestData)
                    .flatMap { response ->
                        // Reversed pair failed too: go through USD unless USD is already part of the pair
                        handleCurrencyResult(data, response) {
                            // With USD already in the pair there is no further route, so the chain
                            // ends with Currency.NaN as a value rather than as an error.
                            if (!data.containUSD()) {
                                loadCurrency(
                                    requestData = requestDataBuilder.buildCurrencyRequestDataThroughUSD(
                                        symbolFrom = data.symbolFrom,
                                        symbolTo = data.symbolTo
                                    ),
                                    type = LoadType.THROUGH_USD
                                )
                            } else {
                                Observable.just(Currency.NaN)
                            }
                        }
                    }
            }
            // Each leg starts at DIRECT, so it runs its own retry chain before the two are
            // combined.
            LoadType.THROUGH_USD -> {
                val fromData = requestData.first()
                val toData = requestData.last()
                val fromObservable = loadCurrency(
                    requestData = listOf(fromData),
                    type = LoadType.DIRECT
                )
                val toObservable = loadCurrency(
                    requestData = listOf(toData),
                    type = LoadType.DIRECT
                )
                // zip emits only once both legs have emitted, pairing their items in order; an
                // error in either leg fails the combined stream.
                Observable.zip(
                    fromObservable,
                    toObservable,
                    BiFunction<Currency, Currency, Currency> { fromCurrency, toCurrency ->
                        mergeCurrencies(fromCurrency, toCurrency)
                    }
                )
            }
        }
    }

    /**
     * Size 1 gives DIRECT, size 2 gives THROUGH_USD, and 0 or 3 or more give NONE.
     */
    private fun getInitialLoadType(requestData: List<CurrencyRequestData>): LoadType {
        return when (requestData.size) {
            1 -> LoadType.DIRECT
            2 -> LoadType.THROUGH_USD
            else -> LoadType.NONE
        }
    }

    internal fun handleCurrencyResult(
        data: CurrencyRequestData,
        response: Currency,
        loadNextIfNeed: () -> Observable<Currency>
    ): Observable<Currency> {
        // The fallback lambda runs only here, so no further request is made when the response is
        // usable.
        return if (response.isNaN) {
            loadNextIfNeed.invoke()
        } else {
            Observable.just(normalizeCurrencyResult(data, response))
        }
    }

    private fun normalizeCurrencyResult(
        data: CurrencyRequestData,
        response: Currency
    ): Currency {
        // When needReverseResponse is set, the response is flipped with reverse() before it is
        // emitted.
        return if (data.needReverseResponse) {
            response.reverseCurrency()
        } else {
            response
        }
    }

    private fun Currency.reverseCurrency(): Currency = reverse()


    override fun mergeCurrencies(fromCurrency: Currency, toCurrency: Currency): Currency {
        // Either leg being NaN makes the combined quote NaN, so the arithmetic below never runs on
        // missing data.
        if (fromCurrency.isNaN || toCurrency.isNaN) return Currency.NaN
        val forward = ExchangeData().apply {
            val from = fromCurrency.exchangeData
            val to = toCurrency.exchangeData
            // Worked number: legs with rates 1.10 and 150 give 1.10 × 150 = 165.
            rate = from.rate * to.rate
            // from.change is in B units, and multiplying by to.rate moves it into C units; to.change
            // is per B, so it is scaled by the from leg's previous rate (rate - change): 0.01 × 150 +
            // 1.09 × 2 = 3.68.
            change = from.change * to.rate + (from.rate - from.change) * to.change
            percent = from.percent + to.percent
            // High, low, bid, ask, open and close are multiplied field by field across the two
            // legs.
            high = from.high * to.high
            low = from.low * to.low
            bid = from.bid * to.bid
            ask = from.ask * to.ask
            open = from.open * to.open
            close = from.close * to.close
            dayRange = mergeRangeValues(from.dayRange, to.dayRange)
            fiftyTwoWeekRange = mergeRangeValues(from.fiftyTwoWeekRange, to.fiftyTwoWeekRange)
            // Start date, algorithm and supply figures come unchanged from the first leg, while
            // market cap and volumes are scaled by the second leg's rate.
            startDate = from.startDate
            algorithm = from.algorithm
            marketCaps = from.marketCaps * to.rate
            circulatingSupply = from.circulatingSupply
            maxSupply = from.maxSupply
            volume = from.volume * to.rate
            volume24Hr = from.volume24Hr * to.rate
            volume24HrAll = from.volume24HrAll * to.rate
        }

        // The reverse side uses the same formulas on the reversed legs in opposite order,
        // toCurrency first, so it chains target to middle, then middle to source.
        val reverse = ExchangeData().apply {
            val from = toCurrency.reverse().exchangeData
            val to = fromCurrency.reverse().exchangeData
            rate = from.rate * to.rate
            change = from.change * to.rate + (from.rate - from.change) * to.change
            percent = from.percent + to.percent
            high = from.high * to.high
            low = from.low * to.low
            bid = from.bid * to.bid
            ask = from.ask * to.ask
            open = from.open * to.open
            close = from.close * to.close
            dayRange = mergeRangeValues(from.dayRange, to.dayRange)
            fiftyTwoWeekRange = mergeRangeValues(from.fiftyTwoWeekRange, to.fiftyTwoWeekRange)
            startDate = from.startDate
            algorithm = from.algorithm
            marketCaps = from.marketCaps * to.rate
            circulatingSupply = from.circulatingSupply
            maxSupply = from.maxSupply
            volume = from.volume * to.rate
            volume24Hr = from.volume24Hr * to.rate
            volume24HrAll = from.volume24HrAll * to.rate
        }

        return Currency(
            symbolFrom = fromCurrency.symbolFrom,
            symbolTo = toCurrency.symbolTo,
            exchangeData = forward,
            reverseExchangeData = reverse
        )
    }
}
