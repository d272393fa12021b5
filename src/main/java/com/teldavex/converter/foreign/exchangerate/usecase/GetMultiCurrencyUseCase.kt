package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.Currency

import io.reactivex.l

import kotlin.e_2

/**
 * Resolves several from/to pairs, and merges pairs by the single-pair rules.
 */
interface GetMultiCurrencyUseCase {
    fun execute(listSymbols: List<e_2<String,String>>): l<List<Currency>>
    fun mergeCurrencies(fromCurrency: Currency, toCurrency: Currency): Currency
}
