package com.teldavex.converter.foreign.exchangerate.model

import com.teldavex.converter.foreign.chart.entity.Currency
import io.reactivex.Observable

interface CurrencyGateway {
    /**
     * Quote for one quote symbol (CurrencyRequestData.requestData); Currency.NaN when there is none.
     */
    fun requestCurrency(requestData: String): Observable<Currency>
}
