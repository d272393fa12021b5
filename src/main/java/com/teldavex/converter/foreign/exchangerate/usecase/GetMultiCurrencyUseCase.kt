/*
 * Contract for quoting many currency pairs in one Single and for combining two quotes.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.Currency

import io.reactivex.Single

interface GetMultiCurrencyUseCase {
    fun execute(listSymbols: List<Pair<String,String>>): Single<List<Currency>>
    fun mergeCurrencies(fromCurrency: Currency, toCurrency: Currency): Currency
}
