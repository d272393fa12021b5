/*
 * Declares the news source: one symbol goes in, and a Single list of News comes out.
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.teldavex.converter.foreign.chart.entity.News
import io.reactivex.Single

interface NewsGateway {
    fun requestNews(symbol: String): Single<List<News>>
}
