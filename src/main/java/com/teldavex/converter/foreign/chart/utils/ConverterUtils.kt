package com.teldavex.converter.foreign.chart.utils

import com.teldavex.converter.foreign.chart.extension.isRangeValue
import com.teldavex.converter.foreign.chart.extension.toRangeValues

/**
 * "1 - 2" merged with "3 - 4" gives low 1×3 = 3.0 and high 2×4 = 8.0, so "3.0 - 8.0" without
 * currencyFormat. If either input lacks " - ", the result is an empty string. Parts after the
 * second are ignored.
 */
fun mergeRangeValues(rangeValuesFrom: String, rangeValuesTo: String, currencyFormat: Boolean = false): String {
    val builder = StringBuilder()
    try {
        if (rangeValuesFrom.isRangeValue() && rangeValuesTo.isRangeValue()) {
            val fromValues = rangeValuesFrom.toRangeValues()
            val toValues = rangeValuesTo.toRangeValues()
            val low = fromValues[0].trim().toDoubleNotNull() * toValues[0].trim().toDoubleNotNull()
            val high = fromValues[1].trim().toDoubleNotNull() * toValues[1].trim().toDoubleNotNull()
            builder.append(if(currencyFormat) low.toCurrencyFormat(forceTwoDigitAfterCommaIfHas = true) else low).append(" - ").append(if(currencyFormat) high.toCurrencyFormat(forceTwoDigitAfterCommaIfHas = true) else high)
        }
    } catch (e: Exception) {
    }

    return builder.toString()
}

fun getRangeFormat(rangeValue: String, reciprocal: Boolean): String {
    val builder = StringBuilder()
    try {
        if(!rangeValue.isRangeValue()) {
            builder.setLength(0)
            builder.append("N/A").append(" - ")
                .append("N/A")
            return builder.toString()
        }

        val values = rangeValue.toRangeValues()
        val low = values[0].trim().toDoubleNotNull()
        val high = values[1].trim().toDoubleNotNull()

        // Reciprocals swap ends so the output stays ascending. "2 - 4" becomes low 1/4 = 0.25 and
        // high 1/2 = 0.5.
        val formatHigh = (if (reciprocal) 1.0 / low else high).toCurrencyFormat(forceTwoDigitAfterCommaIfHas = true)
        val formatLow = (if (reciprocal) 1.0 / high else low).toCurrencyFormat(forceTwoDigitAfterCommaIfHas = true)

        builder.append(formatLow).append(" - ").append(formatHigh)
    } catch (e: Exception) {
        builder.setLength(0)
        builder.append("N/A").append(" - ")
            .append("N/A")
    }

    return builder.toString()
}
