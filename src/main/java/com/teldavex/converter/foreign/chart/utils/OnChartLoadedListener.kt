/*
 * Callback with two required methods: one taking a list of chart points, one signalling empty.
 */
package com.teldavex.converter.foreign.chart.utils

import com.teldavex.converter.foreign.chart.entity.ChartData

interface OnChartLoadedListener {
    fun onSuccess(list: java.util.ArrayList<ChartData>)
    fun onEmpty()
}
