/*
 * Mutable data holder pairing a display title and a sym with an integer mode.
 */
package com.teldavex.converter.foreign.chart.entity

data class Weight(
    var title: String,
    var sym: String,
    var mode: Int
)
