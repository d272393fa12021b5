package com.teldavex.converter.foreign.chart.view

import android.content.Context
import com.github.mikephil.charting.components.MarkerView
import com.teldavex.converter.foreign.chart.entity.ChartData

/** The chart's marker, inflated from layoutResource, with the points of the chart it marks. */
class MyMarkerView(
    context: Context,
    layoutResource: Int,
    val chartData: List<ChartData>
) : MarkerView(context, layoutResource)
