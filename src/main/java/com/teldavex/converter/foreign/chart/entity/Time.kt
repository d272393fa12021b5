package com.teldavex.converter.foreign.chart.entity

import java.io.Serializable

/**
 * A chart range or update frequency: code and interval are the Yahoo range/interval parameters.
 */
data class Time(
    val title: String,
    val type: String,
    val value: Float,
    val code: String,
    val interval: String
) : Serializable
