/*
 * Wraps a Currency with a target value and symbol, and computes converted amounts and preview text
 * from their prices and exchange data. Because the class is Serializable, the held Currency must
 * be serializable too, or serializing it fails.
 */
package com.teldavex.converter.foreign.exchangerate.entity

import com.teldavex.converter.foreign.chart.contans.NO_DATA_DOUBLE
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat

import java.io.Serializable

data class AdvancedPreviewData(
    val currency: Currency,
    var isTargetItem: Boolean,
    var targetValue: Double,
    var targetSymbol: String
) :
    Serializable {
    fun getId(): String {
        return currency.idCurrency
    }

    /**
     * Divides by the currency price, then scales by the target value. For example, amount 10,
     * price 2 and target 3 give 15. A zero price yields infinity or NaN instead of throwing.
     */
    fun getConverterValue(amount: Double): Double {
        return (amount / currency.price) * targetValue
    }

    fun getExampleConverter(amount: Double): String {
        // Falls back to N/A text if formatting or symbol lookup throws. A zero amount does not
        // throw here; it produces an infinite ratio.
        return try {
            // Uses 1.0 when the price holds the no-data marker, so the ratio below stays defined.
            val currencyExchangePrice =
                if (currency.price == NO_DATA_DOUBLE) {
                    1.0
                } else {
                    currency.price
                }
            val priceOne = amount / currencyExchangePrice
            val priceRateExchange = 1.0
            // Equals price divided by amount. For example, amount 4 and price 2 give priceOne 2
            // and a ratio of 0.5.
            val percentRateExchange = priceRateExchange.div(priceOne)
            "1 ${currency.getPreviewSymbol(true)} = ${
            percentRateExchange.toCurrencyFormat(isMaxFractionDigits = true)
            } ${targetSymbol.normalizeSymbol()}"
        } catch (e: Exception) {
            "1 ${currency.getPreviewSymbol(true)} = N/A ${targetSymbol.normalizeSymbol()}"
        }
    }

    fun getChangePreview(targetCurrency: Currency): String {
        // Example: target change 0.5, reverse rate 2 and reverse change 0.1 give 0.5 × 2 + 0.1 =
        // 1.1.
        val changeValue =
            targetCurrency.exchangeData.change * currency.reverseExchangeData.rate + currency.reverseExchangeData.change
        // Percentages are summed, not compounded; for example, 1.5 and -0.5 give 1.0.
        val changeValuePercent =
            targetCurrency.exchangeData.percent + currency.reverseExchangeData.percent
        return "${changeValue.toCurrencyFormat(isMaxFractionDigits = true)} (" +
                "${changeValuePercent.toCurrencyFormat(isMaxFractionDigits = true)}%)"
    }
}
