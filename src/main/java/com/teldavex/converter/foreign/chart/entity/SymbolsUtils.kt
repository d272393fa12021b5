package com.teldavex.converter.foreign.chart.entity

import com.teldavex.converter.foreign.chart.contans.CRYPTO_COIN_PREFIX

/**
 * Splits a Yahoo symbol into (from, to): "EURUSD=X" → (EUR, USD); "EUR=X" uses shortName "USD/EUR";
 * "BTC-USD" (crypto quotes are requested against USD) → (cp_BTC, USD).
 */
fun getSymbolsFromRaw(rawSymbol: String, shortName: String): Pair<String, String> {
    if (rawSymbol.contains("-")) {
        return Pair(CRYPTO_COIN_PREFIX + rawSymbol.substringBefore("-"), rawSymbol.substringAfter("-"))
    }
    val symbols = rawSymbol.removeSuffix("=X")
    if (symbols.length == 6) return Pair(symbols.substring(0, 3), symbols.substring(3))
    if (shortName.contains("/")) return Pair(shortName.substringBefore("/").trim(), shortName.substringAfter("/").trim())
    return Pair("USD", symbols)
}
