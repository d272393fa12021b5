/*
 * Shared placeholders; NO_DATA_DOUBLE is the smallest positive double, not a negative value.
 */
package com.teldavex.converter.foreign.chart.contans

const val NO_DATA_TEXT = "N/A"
const val ZERO_VALUE_TEXT = "0.0"
const val NO_DATA_LONG = 0L
val NO_DATA_DOUBLE = Double.MIN_VALUE

const val MAX_CURRENCY_SIZE = 159
const val CRYPTO_COIN_PREFIX = "cp_"

const val RANGE_VALUE_JOINER = " - "
