package com.teldavex.converter.foreign.chart.utils

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build

import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.chart.view.MyMarkerView
import com.github.mikephil.charting.c.i
import com.github.mikephil.charting.c.j
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.d.g
import com.github.mikephil.charting.d.l
import com.github.mikephil.charting.d.m
import com.github.mikephil.charting.d.n
import com.github.mikephil.charting.g.b.e

fun generateLineChart(
    chart: LineChart,
    chartData: List<ChartData>,
    gridBackgroundColor: Int,
    textColor: Int,
    lineColor: Int,
    fillColor: Drawable,
    markerLayoutId: Int,
    time: Time,
) {
    val entries = ArrayList<l>()
    chartData.forEach {
        // Times go through Float, which cannot hold epoch seconds exactly: near 1.7e9 adjacent
        // Float values are 128 apart, so points can shift by up to a minute.
        entries.add(l(it.time.toFloat(), it.close.toFloat()))
    }

    // With no entries, the chart keeps the renderer, marker and data it already had.
    if (entries.isEmpty()) {
        return
    }

    val set1 = n(entries, "")
    set1.apply {
        b(false)
        a(false)
        c(true)
        // The Drawable fill is applied only on API 18 and above; older versions get lineColor in
        // its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            a(fillColor)
        } else {
            e(lineColor)
        }
        b(lineColor)
    }

    val dataSets = ArrayList<e>()
    dataSets.add(set1)
    val data = m(dataSets)

    val xAxis = chart.xAxis
    setupXAxis(xAxis, textColor, time)

    val yAxisLeft = chart.axisLeft
    val yAxisRight = chart.axisRight
    setupYAxis(yAxisLeft, yAxisRight, textColor)

    chart.run {
        // A new renderer replaces the chart's current one on every call, built from the chart's
        // own animator and viewport handler.
        renderer = LineRender(this, animator, this.viewPortHandler)
        val mv = MyMarkerView(context, markerLayoutId, chartData)
        mv.chartView = this // For bounds control
        marker = mv
        description = null
        legend.e(false)
        setGridBackgroundColor(gridBackgroundColor)
        setDrawGridBackground(true)
        if (chartData.isEmpty()) w() else {
            this.data = data
            invalidate()
        }
    }
}

fun generateCandleStickChart(
    chart: CandleStickChart,
    chartData: List<ChartData>,
    gridBackgroundColor: Int,
    textColor: Int,
    shadowColor: Int,
    riseColor: Int,
    fallColor: Int,
    shadowWidth: Int,
    barWidth: Int,
    markerLayoutId: Int,
    time: Time,
) {
    val entries = ArrayList<com.github.mikephil.charting.d.i>()
    chartData.forEach {
        // Values are passed as time, high, low, open, close; keep this order when editing.
        entries.add(com.github.mikephil.charting.d.i(it.time.toFloat(), it.high.toFloat(), it.low.toFloat(), it.open.toFloat(), it.close.toFloat()))
    }

    if (entries.isEmpty()) {
        return
    }

    // The renderer also receives the grid background color, not only the two widths.
    chart.renderer = CandleRender(chart, chart.animator, chart.viewPortHandler, shadowWidth, barWidth, gridBackgroundColor)

    val set1 = com.github.mikephil.charting.d.h(entries, "Entries")
    set1.run {
        b(shadowColor)
        g(shadowColor)
        set1.a(0.8f)
        f(riseColor)
        b(Paint.Style.FILL)
        e(fallColor)
        a(Paint.Style.FILL)
        d(riseColor)
        a(false)
    }

    val dataSets = ArrayList<com.github.mikephil.charting.g.b.c>()
    dataSets.add(set1)
    val candleData = g(dataSets)

    val xAxis = chart.xAxis
    setupXAxis(xAxis, textColor, time)

    val yAxisLeft = chart.axisLeft
    val yAxisRight = chart.axisRight
    setupYAxis(yAxisLeft, yAxisRight, textColor)

    chart.run {
        val mv = MyMarkerView(context, markerLayoutId, chartData)
        mv.chartView = this // For bounds control
        marker = mv
        description = null
        legend.e(false)
        setGridBackgroundColor(gridBackgroundColor)
        setDrawGridBackground(true)
        if (chartData.isEmpty())w() else {
            this.data = candleData
            invalidate()
        }
    }
}

private fun setupXAxis(
    xAxis: i,
    textColor: Int,
    time: Time
) {
    xAxis.apply {
        a(true)
        // Dashes are 5 px drawn and 5 px skipped, starting at phase 0.
        a(DashPathEffect(floatArrayOf(5f, 5f), 0f))
        a(i.a.BOTTOM)
        e(true)
        d(8f)
        b(textColor)
        a(1f)
        c(true)
        // Axis values are timestamps in seconds
        a(object : com.github.mikephil.charting.e.d {
            override fun getFormattedValue(value: Float, axis: com.github.mikephil.charting.c.a): String {
                // The Float is converted back to whole seconds and then multiplied by 1000 to get
                // the milliseconds formatTimeChart receives.
                return formatTimeChart(value.toLong() * 1000, time)
            }
        })
    }
}

private fun setupYAxis(
    yAxisLeft: j,
    yAxisRight: j,
    textColor: Int,
) {
    // Only the left axis gets a value formatter; the right one keeps its default labels.
    yAxisRight.apply {
        a(true)
        d(false)
        b(false)
        b(textColor)
    }
    yAxisLeft.apply {
        b(Color.WHITE)
        d(8f)
        b(textColor)
        a(object : com.github.mikephil.charting.e.d {
            override fun getFormattedValue(value: Float, axis: com.github.mikephil.charting.c.a): String {
                return value.toCurrencyFormat(shouldRound = false, forceTwoDigitAfterCommaIfHas = true)
            }
        })
    }
}
