package com.teldavex.converter.foreign.chart.entity

import com.teldavex.converter.foreign.chart.contans.CRYPTO_COIN_PREFIX
import java.io.Serializable

/**
 * A row of the currency picker; rawSymbol is the code of currency_codes, symbol carries the cp_
 * prefix for crypto coins.
 */
data class ChooseCurrency(
    val icon: Int,
    val name: String,
    val rawSymbol: String,
    val isCryptoCoin: Boolean
) : Serializable {

    val symbol: String get() = if (isCryptoCoin) CRYPTO_COIN_PREFIX + rawSymbol else rawSymbol

    val symPreview: String get() = rawSymbol

    val id: String get() = symbol

    /** Crypto coins are locked until premium is purchased. */
    fun isCurrencyLocked(isPurchased: Boolean): Boolean = isCryptoCoin && !isPurchased
}
