/*
 * Fills line and candlestick charts from a list of ChartData. Each generator turns the points into
 * entries whose x is seconds after the first point and builds one styled data set. It passes that
 * same startTime to setupXAxis so the axis labels can restore absolute time, and it styles both Y
 * axes through setupYAxis. Both generators attach a MyMarkerView over the same chartData and
 * assign data and invalidate only after the axes and renderer are set. An empty list returns
 * before any chart state is touched.
 */
package com.teldavex.converter.foreign.chart.utils

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build

import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.chart.view.MyMarkerView
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * Draws closing prices as a filled line with no circles or value labels.
 */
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
    val entries = ArrayList<Entry>()
    // Float cannot hold epoch seconds exactly (near 1.7e9 adjacent values are 128 apart), so x is
    // the time in seconds after the first point, which the axis labels add back.
    val startTime = chartData.firstOrNull()?.time ?: 0L
    chartData.forEach {
        // With a first point at 1,700,000,000 and a later one at 1,700,003,600, the later entry
        // gets x = 3600f, which Float holds exactly.
        entries.add(Entry((it.time - startTime).toFloat(), it.close.toFloat()))
    }

    // Returns with the chart unchanged: no renderer, marker, axis styling or data is applied.
    if (entries.isEmpty()) {
        return
    }

    val set1 = LineDataSet(entries, "")
    set1.apply {
        setDrawCircles(false)
        setDrawValues(false)
        setDrawFilled(true)
        // Drawable fills are used only from API 18 up; older devices get a flat fill in the line
        // color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setFillDrawable(fillColor)
        } else {
            setFillColor(lineColor)
        }
        setColor(lineColor)
    }

    val dataSets = ArrayList<ILineDataSet>()
    dataSets.add(set1)
    val data = LineData(dataSets)

    val xAxis = chart.xAxis
    setupXAxis(xAxis, textColor, time, startTime)

    val yAxisLeft = chart.axisLeft
    val yAxisRight = chart.axisRight
    setupYAxis(yAxisLeft, yAxisRight, textColor)

    chart.run {
        // LineRender is built from this chart's own animator and viewport handler, so it must be
        // created after the chart exists.
        renderer = LineRender(this, animator, this.viewPortHandler)
        // The marker gets the same chartData list the entries were built from, in the same order.
        val mv = MyMarkerView(context, markerLayoutId, chartData)
        mv.chartView = this // For bounds control
        marker = mv
        description = null
        legend.setEnabled(false)
        setGridBackgroundColor(gridBackgroundColor)
        setDrawGridBackground(true)
        if (chartData.isEmpty()) clear() else {
            // Data is assigned last so that the renderer, axes and marker are already in place
            // when invalidate redraws.
            this.data = data
            invalidate()
        }
    }
}

/**
 * Draws OHLC candles with filled bodies. Rise and fall colors pick the body color, and the shadow
 * color is used for wicks.
 */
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
    val entries = ArrayList<CandleEntry>()
    // Seconds after the first point, as in generateLineChart.
    val startTime = chartData.firstOrNull()?.time ?: 0L
    chartData.forEach {
        // CandleEntry takes x, high, low, open and close in that order, so high and low become the
        // wick ends.
        entries.add(CandleEntry((it.time - startTime).toFloat(), it.high.toFloat(), it.low.toFloat(), it.open.toFloat(), it.close.toFloat()))
    }

    if (entries.isEmpty()) {
        return
    }

    // The renderer is replaced before any data is set. The shadowWidth and barWidth parameters go
    // only to CandleRender, not to the data set.
    chart.renderer = CandleRender(chart, chart.animator, chart.viewPortHandler, shadowWidth, barWidth, gridBackgroundColor)

    val set1 = CandleDataSet(entries, "Entries")
    set1.run {
        setColor(shadowColor)
        setShadowColor(shadowColor)
        // The data set's own shadow width is fixed at 0.8 regardless of the shadowWidth parameter.
        set1.setShadowWidth(0.8f)
        setIncreasingColor(riseColor)
        setIncreasingPaintStyle(Paint.Style.FILL)
        setDecreasingColor(fallColor)
        setDecreasingPaintStyle(Paint.Style.FILL)
        // Candles whose open equals close are drawn in the rise color.
        setNeutralColor(riseColor)
        setDrawValues(false)
    }

    val dataSets = ArrayList<ICandleDataSet>()
    dataSets.add(set1)
    val candleData = CandleData(dataSets)

    val xAxis = chart.xAxis
    setupXAxis(xAxis, textColor, time, startTime)

    val yAxisLeft = chart.axisLeft
    val yAxisRight = chart.axisRight
    setupYAxis(yAxisLeft, yAxisRight, textColor)

    chart.run {
        val mv = MyMarkerView(context, markerLayoutId, chartData)
        mv.chartView = this // For bounds control
        marker = mv
        description = null
        legend.setEnabled(false)
        setGridBackgroundColor(gridBackgroundColor)
        setDrawGridBackground(true)
        if (chartData.isEmpty())clear() else {
            this.data = candleData
            invalidate()
        }
    }
}

/**
 * Styles the bottom X axis with dashed grid lines and labels that turn relative seconds back into
 * formatted times.
 */
private fun setupXAxis(
    xAxis: XAxis,
    textColor: Int,
    time: Time,
    startTime: Long
) {
    xAxis.apply {
        setDrawGridLines(true)
        setGridDashedLine(DashPathEffect(floatArrayOf(5f, 5f), 0f))
        setPosition(XAxis.XAxisPosition.BOTTOM)
        setEnabled(true)
        setTextSize(8f)
        setTextColor(textColor)
        // With granularity 1, the axis never places labels closer than one second apart.
        setGranularity(1f)
        setGranularityEnabled(true)
        // Axis values are seconds after startTime
        setValueFormatter(object : IAxisValueFormatter {
            // With value 3600.7f and startTime 1,700,000,000, toLong truncates to 3600, the sum is
            // 1,700,003,600, and formatTimeChart receives 1,700,003,600,000.
            override fun getFormattedValue(value: Float, axis: AxisBase): String {
                // The Float is converted back to whole seconds, startTime is added back, and the
                // sum is multiplied by 1000 to get the milliseconds formatTimeChart receives.
                return formatTimeChart((value.toLong() + startTime) * 1000, time)
            }
        })
    }
}

/**
 * The right axis keeps only its grid lines, with labels and axis line hidden. The left axis shows
 * price labels formatted as currency without rounding.
 */
private fun setupYAxis(
    yAxisLeft: YAxis,
    yAxisRight: YAxis,
    textColor: Int,
) {
    yAxisRight.apply {
        setDrawGridLines(true)
        setDrawLabels(false)
        setDrawAxisLine(false)
        setTextColor(textColor)
    }
    yAxisLeft.apply {
        setTextColor(Color.WHITE)
        setTextSize(8f)
        setTextColor(textColor)
        setValueFormatter(object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase): String {
                return value.toCurrencyFormat(shouldRound = false, forceTwoDigitAfterCommaIfHas = true)
            }
        })
    }
}
