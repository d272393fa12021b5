/*
 * Fetches one quote synchronously inside Observable.fromCallable using the shared httpClient, so
 * the subscriber's scheduler picks the thread. A response that isEmptyCurrencyResponse flags
 * becomes Currency.NaN instead of an error.
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.base.utils.httpClient
import com.teldavex.converter.foreign.chart.api.getApiCurrencyFromUse
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.utils.isEmptyCurrencyResponse
import com.teldavex.converter.foreign.chart.utils.parseCurrency
import io.reactivex.Observable
import okhttp3.Request

class CurrencyGatewayImpl : CurrencyGateway {

    override fun requestCurrency(requestData: String): Observable<Currency> = Observable.fromCallable {
        val request = Request.Builder().get().url(getApiCurrencyFromUse(requestData)).build()
        val result = httpClient.newCall(request).execute().body()?.string().orEmpty()
        // Only the first parsed Currency is emitted. An empty parse result makes first() throw,
        // which, like a network failure, arrives as onError.
        if (isEmptyCurrencyResponse(result)) Currency.NaN else parseCurrency(result).first()
    }
}
