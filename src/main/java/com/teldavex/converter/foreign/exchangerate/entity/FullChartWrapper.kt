/*
 * Holds the currency pair, chart position, style, state, symbol type and chart data points, and is
 * Serializable so it can be passed as one value.
 */
package com.teldavex.converter.foreign.exchangerate.entity

import com.teldavex.converter.foreign.chart.contans.SymbolType
import com.teldavex.converter.foreign.chart.entity.ChartData

import java.io.Serializable
import java.util.ArrayList

class FullChartWrapper(val from: String, val to: String, var currentPositionTime: Int,
                   var styleChart: Int, var state: String, val symbolType: SymbolType,
                   val currentChartData: ArrayList<ChartData>) : Serializable
