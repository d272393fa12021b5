package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.News

import io.reactivex.h_2

/**
 * Returns the news list for a single symbol.
 */
interface GetNewsUseCase {
    fun execute(symbol:String): h_2<List<News>>
}
