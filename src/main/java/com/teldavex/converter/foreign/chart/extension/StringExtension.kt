/*
 * String helpers that detect or strip the "cp_" marker, split " - " ranges and test for the exact
 * code "USD".
 */
package com.teldavex.converter.foreign.chart.extension

fun String.isCryptoSymbol() = contains("cp_")

fun String.normalizeSymbol() = this.replace("cp_", "")

fun String.isRangeValue() = contains(" - ")

fun String.toRangeValues() = this.split(" - ")

fun String.isUSD() = this == "USD"
