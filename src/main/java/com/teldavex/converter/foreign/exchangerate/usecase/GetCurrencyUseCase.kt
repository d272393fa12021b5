/*
 * Declares a use case that streams a Currency for a symbol pair and combines two Currency values.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.Currency
import io.reactivex.Observable

interface GetCurrencyUseCase {
  fun execute(symbolFrom: String, symbolTo: String): Observable<Currency>

  fun mergeCurrencies(fromCurrency: Currency, toCurrency: Currency): Currency
}
