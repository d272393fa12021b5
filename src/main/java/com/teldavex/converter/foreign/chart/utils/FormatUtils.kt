/*
 * Parses strings into numbers with fallbacks, and formats doubles for display through a US-locale
 * DecimalFormat. The caller's flags pick the maximum number of decimals and whether digits are
 * grouped. The Float overload converts to Double and passes on only its two flags.
 */
package com.teldavex.converter.foreign.chart.utils

import com.teldavex.converter.foreign.chart.contans.NO_DATA_DOUBLE
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun String.toDoubleNotNull(defaultDoubleValue: Number = 0.0): Double = toDoubleOrNull() ?: defaultDoubleValue.toDouble()

/**
 * A whole-number parse is tried first, then a decimal parse truncated toward zero, so "12.9" gives
 * 12 and "abc" gives default.
 */
fun String.toLongNotNull(default: Int): Long = toLongOrNull() ?: toDoubleOrNull()?.toLong() ?: default.toLong()

/**
 * Formats a rate for display; a missing value (NO_DATA_DOUBLE, NaN, infinite) gives "".
 * Edit and digit values are written without grouping so they can be parsed back.
 */
fun Double.toCurrencyFormat(
    shouldRound: Boolean = true,
    forceTwoDigitAfterCommaIfHas: Boolean = false,
    materialDesignUi: Boolean = false,
    isMaxFractionDigits: Boolean = false,
    addLastTrim: Boolean = false,
    isPocket: Boolean = false,
    numberOfDigits: Boolean = false,
    isEdit: Boolean = false,
    isRounded: Boolean = false
): String {
    if (this == NO_DATA_DOUBLE || isNaN() || isInfinite()) return ""
    val small = Math.abs(this) < 1
    val format = DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.US))
    // The first matching branch wins, so rounded or pocket values keep two decimals even when
    // isEdit is also set. For example, 0.123456789 gives 0.12345679 with isEdit and 0.123457 with
    // the defaults.
    format.maximumFractionDigits = when {
        isRounded || isPocket -> 2
        isEdit || numberOfDigits || isMaxFractionDigits || !shouldRound -> if (small) 8 else 6
        materialDesignUi -> if (small) 6 else 4
        else -> if (small) 6 else 2
    }
    format.isGroupingUsed = !isEdit && !numberOfDigits
    // Only a value with a fractional part gets at least two decimals, so 2.5 shows as "2.50" while
    // 3.0 stays "3".
    if (forceTwoDigitAfterCommaIfHas && this % 1.0 != 0.0) format.minimumFractionDigits = 2
    val result = format.format(this)
    return if (addLastTrim) result.trimEnd() else result
}

fun Float.toCurrencyFormat(shouldRound: Boolean = true, forceTwoDigitAfterCommaIfHas: Boolean = false): String =
    toDouble().toCurrencyFormat(shouldRound, forceTwoDigitAfterCommaIfHas)
