/*
 * Bundles colors, text sizes, a title and a refresh interval into one style value that compares
 * and copies by field.
 */
package com.teldavex.converter.foreign.exchangerate.entity

data class WidgetStyle(
    val titleColor: Int,
    val titleString: String,
    val textPriceSize: Int,
    val textPriceColor: Int,
    val refreshColor: Int,
    val headerColor: Int,
    val backgroundColor: Int,
    val flagColor: Int,
    val flagTextColor: Int,
    val flagTextSize: Int,
    val lastTimeSize: Int,
    val lastTimeColor: Int,
    val intervalRefresh: Long
)
