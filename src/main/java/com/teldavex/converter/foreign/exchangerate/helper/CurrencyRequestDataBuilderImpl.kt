/*
 * Builds quote request legs for a pair; each leg carries the quote symbol for its own direction
 * and for the reversed direction, so a caller can retry a failed leg the other way round.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import com.teldavex.converter.foreign.chart.extension.isCryptoSymbol
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol

class CurrencyRequestDataBuilderImpl : CurrencyRequestDataBuilder {

    override fun buildCurrencyRequestData(symbolFrom: String, symbolTo: String): List<CurrencyRequestData> =
        listOf(build(symbolFrom, symbolTo))

    /**
     * The two legs are built independently, so each can be retried by reversal on its own.
     */
    override fun buildCurrencyRequestDataThroughUSD(symbolFrom: String, symbolTo: String): List<CurrencyRequestData> =
        listOf(build(symbolFrom, "USD"), build("USD", symbolTo))

    /**
     * For example, EUR to JPY gives requestData EURJPY=X and retryRequestData JPYEUR=X.
     */
    private fun build(symbolFrom: String, symbolTo: String) = CurrencyRequestData(
        symbolFrom = symbolFrom,
        symbolTo = symbolTo,
        requestData = toQuoteSymbol(symbolFrom, symbolTo),
        retryRequestData = toQuoteSymbol(symbolTo, symbolFrom)
    )

    /**
     * "EURJPY=X" for currencies, "BTC-USD" when a crypto coin takes part.
     */
    private fun toQuoteSymbol(symbolFrom: String, symbolTo: String): String =
        if (symbolFrom.isCryptoSymbol() || symbolTo.isCryptoSymbol()) {
            "${symbolFrom.normalizeSymbol()}-${symbolTo.normalizeSymbol()}"
        } else {
            "$symbolFrom$symbolTo=X"
        }
}
