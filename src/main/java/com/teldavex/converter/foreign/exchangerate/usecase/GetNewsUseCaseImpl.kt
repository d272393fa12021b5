/*
 * Fetches news for a symbol by passing it straight to the news gateway, which is NewsGatewayImpl
 * unless another is injected.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.entity.News
import com.teldavex.converter.foreign.exchangerate.model.NewsGateway
import com.teldavex.converter.foreign.exchangerate.model.NewsGatewayImpl

import io.reactivex.Single

class GetNewsUseCaseImpl(
    private val newsGateway: NewsGateway = NewsGatewayImpl()
) : GetNewsUseCase {

    override fun execute(symbol: String): Single<List<News>> {
        return newsGateway.requestNews(symbol)
    }
}
