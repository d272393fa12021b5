/*
 * Downloads the news feed for a symbol synchronously inside Single.fromCallable and hands the body
 * text to XmlHandler.parse. A missing body is parsed as an empty string, and network exceptions
 * arrive as onError.
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.base.utils.httpClient
import com.teldavex.converter.foreign.chart.api.getCurrencyNews
import com.teldavex.converter.foreign.chart.entity.News
import com.teldavex.converter.foreign.chart.utils.XmlHandler
import io.reactivex.Single
import okhttp3.Request

class NewsGatewayImpl : NewsGateway {

    override fun requestNews(symbol: String): Single<List<News>> = Single.fromCallable {
        val request = Request.Builder().get().url(getCurrencyNews(symbol)).build()
        XmlHandler.parse(httpClient.newCall(request).execute().body()?.string().orEmpty())
    }
}
