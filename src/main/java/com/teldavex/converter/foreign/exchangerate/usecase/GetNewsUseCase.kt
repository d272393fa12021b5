/*
 * Contract for fetching the news items for one symbol.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.News

import io.reactivex.Single

interface GetNewsUseCase {
    fun execute(symbol:String): Single<List<News>>
}
