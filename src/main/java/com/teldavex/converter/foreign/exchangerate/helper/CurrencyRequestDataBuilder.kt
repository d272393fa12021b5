package com.teldavex.converter.foreign.exchangerate.helper

interface CurrencyRequestDataBuilder {
    fun buildCurrencyRequestData(symbolFrom: String, symbolTo: String): List<CurrencyRequestData>

    /**
     * Two legs: from → USD, then USD → to.
     */
    fun buildCurrencyRequestDataThroughUSD(symbolFrom: String, symbolTo: String): List<CurrencyRequestData>
}
