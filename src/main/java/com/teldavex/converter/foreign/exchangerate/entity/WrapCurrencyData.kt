/*
 * Serializable bundle of currency strings, a target symbol, a pin flag and style index.
 */
package com.teldavex.converter.foreign.exchangerate.entity

import java.io.Serializable

class WrapCurrencyData(
    var originalCurrencyDataList: List<String>,
    var targetSymbol: String,
    val enablePinBaseToTop: Boolean,
    val styleSelect: Int
): Serializable
