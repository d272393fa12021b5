package com.teldavex.converter.foreign.chart.utils

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.renderer.CandleStickChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/** The candle chart's renderer; it keeps the widths and grid background colour it is given. */
class CandleRender(
    chart: CandleStickChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    val shadowWidth: Int,
    val barWidth: Int,
    val gridBackgroundColor: Int
) : CandleStickChartRenderer(chart, animator, viewPortHandler)
