/*
 * Quotes a list of symbol pairs and gathers the results into one list in input order. Pairs with
 * equal symbols are answered locally; the others, and mergeCurrencies, are passed to
 * GetCurrencyUseCase.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.ExchangeData

import io.reactivex.Observable
import io.reactivex.Single

class GetMultiCurrencyUseCaseImpl(
    private val getCurrencyUseCase: GetCurrencyUseCase = GetCurrencyUseCaseImpl()
): GetMultiCurrencyUseCase {

    override fun execute(listSymbols: List<Pair<String, String>>): Single<List<Currency>> {
        return Observable.fromArray(*listSymbols.toTypedArray())
            .concatMap { pair ->
                val from = pair.first
                val to = pair.second
                if (from == to) {
                    Observable.just(getSimpleCurrency(from))
                }else {
                    getCurrencyUseCase.execute(
                        symbolFrom = from,
                        symbolTo = to
                    )
                }
            }.toList()
    }

    override fun mergeCurrencies(fromCurrency: Currency, toCurrency: Currency): Currency {
        return getCurrencyUseCase.mergeCurrencies(fromCurrency, toCurrency)
    }
}

/**
 * The quote of a currency against itself: rate 1, no change.
 */
fun getSimpleCurrency(symbol: String): Currency {
    // The reverse side gets its own copy, so the two sides are separate objects.
    val data = ExchangeData(rate = 1.0, change = 0.0, percent = 0.0)
    return Currency(symbol, symbol, data, data.copy())
}
