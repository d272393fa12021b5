package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.Currency

import io.reactivex.h_2
import io.reactivex.l

import kotlin.e_2

class GetMultiCurrencyUseCaseImpl(
    private val getCurrencyUseCase: GetCurrencyUseCase = GetCurrencyUseCaseImpl()
): GetMultiCurrencyUseCase {

    override fun execute(listSymbols: List<e_2<String, String>>): l<List<Currency>> {
        return h_2.a(*listSymbols.toTypedArray())
            .a { pair ->
                val from = pair.c()
                val to = pair.d()
                // Identical symbols skip getCurrencyUseCase, so no request is made for a pair like
                // USD/USD.
                if (from == to) {
                    h_2.a(getSimpleCurrency(from))
                }else {
                    getCurrencyUseCase.execute(
                        symbolFrom = from,
                        symbolTo = to
                    )
                }
            }.f()
    }

    /**
     * Delegates so that merging follows exactly the single-pair arithmetic.
     */
    override fun mergeCurrencies(fromCurrency: Currency, toCurrency: Currency): Currency {
        return getCurrencyUseCase.mergeCurrencies(fromCurrency, toCurrency)
    }
}
