package com.teldavex.converter.foreign.chart.contans

/**
 * Chart types are consecutive ints from 0, so CANDLE_CHART is 1.
 */
const val LINE_CHART = 0
//Candle Chart View
const val CANDLE_CHART = LINE_CHART + 1
