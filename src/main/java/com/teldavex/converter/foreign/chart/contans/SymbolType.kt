/*
 * Classifies a currency pair by which side isCryptoSymbol reports as crypto.
 */
package com.teldavex.converter.foreign.chart.contans

import com.teldavex.converter.foreign.chart.extension.isCryptoSymbol

enum class SymbolType {
    TYPE_CRYPTO_FROM,
    TYPE_CRYPTO_TO,
    TYPE_CRYPTO_ALL,
    TYPE_CRYPTO_NONE;

    companion object {
        fun toSymbolType(fromSymbol: String, toSymbol: String): SymbolType {
            val fromCrypto = fromSymbol.isCryptoSymbol()
            val toCrypto = toSymbol.isCryptoSymbol()
            // Example: a crypto from symbol and a non-crypto to symbol give TYPE_CRYPTO_FROM, and
            // neither being crypto falls through to TYPE_CRYPTO_NONE.
            return when {
                fromCrypto && toCrypto -> TYPE_CRYPTO_ALL
                fromCrypto && !toCrypto -> TYPE_CRYPTO_FROM
                !fromCrypto && toCrypto -> TYPE_CRYPTO_TO
                else -> TYPE_CRYPTO_NONE
            }
        }
    }
}
