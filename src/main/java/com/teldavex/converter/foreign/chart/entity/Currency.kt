/*
 * A Room entity for one pair quote that stores both directions in a single row, with the reverse
 * columns prefixed reverse_, so flipping the pair needs no recalculation.
 */
package com.teldavex.converter.foreign.chart.entity

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.teldavex.converter.foreign.chart.contans.NO_DATA_TEXT
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import java.io.Serializable

/**
 * A quote for the pair symbolFrom → symbolTo with its forward and reverse numbers.
 */
@Entity
data class Currency(
    var symbolFrom: String,
    var symbolTo: String,
    @Embedded var exchangeData: ExchangeData,
    @Embedded(prefix = "reverse_") var reverseExchangeData: ExchangeData,
    @PrimaryKey(autoGenerate = true) var id: Long = 0
) : Serializable {

    val price: Double get() = exchangeData.rate

    /**
     * Joins both symbols, so EUR and USD give EUR-USD.
     */
    val idCurrency: String get() = "$symbolFrom-$symbolTo"

    /** A quote that could not be loaded (NaN, ERROR). */
    val isNaN: Boolean get() = symbolTo == NO_DATA_TEXT

    fun getPreviewSymbol(from: Boolean): String = (if (from) symbolFrom else symbolTo).normalizeSymbol()

    fun getExampleChange(): String =
        "1 ${getPreviewSymbol(true)} = ${price.toCurrencyFormat(isMaxFractionDigits = true)} ${getPreviewSymbol(false)}"

    /**
     * Returns a flipped copy with the same id and leaves this object as it is, unlike selfReverse.
     */
    fun reverse(): Currency = Currency(symbolTo, symbolFrom, reverseExchangeData, exchangeData, id)

    fun selfReverse() {
        // Swaps in place: the right side is read before also assigns, so symbolFrom gets the old
        // symbolTo.
        symbolFrom = symbolTo.also { symbolTo = symbolFrom }
        exchangeData = reverseExchangeData.also { reverseExchangeData = exchangeData }
    }

    companion object {
        val NaN: Currency get() = ERROR(NO_DATA_TEXT)

        /**
         * Both directions hold empty data, so hasData() is false and isNaN is true.
         */
        fun ERROR(symbol: String) = Currency(symbol, NO_DATA_TEXT, ExchangeData(), ExchangeData())
    }
}
