/*
 * Extension functions that run a full-screen chart view with a time-range picker and a toggle
 * between a line chart and a candlestick chart. fullChartWrapper is the shared state: styleChart
 * (0 for line, anything else for candle), currentPositionTime, state and currentChartData.
 * loadChart shows the loading view, then calls loadChartData with the wrapper's from/to pair and
 * the selected time. On success, chartSetup fills currentChartData, builds both charts, picks the
 * shown state and saves offline; on empty, the data and the offline chart store are cleared.
 * initAdapterTime must run before loadChart, since loadChart indexes listTime.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.helper.isOnline
import com.base.helper.gone
import com.base.helper.makeScroll
import com.base.helper.showToast
import com.base.helper.visible
import com.base.helper.getColors
import com.base.helper.getDrawables
import com.teldavex.converter.foreign.chart.contans.TimeContans
import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.utils.generateCandleStickChart
import com.teldavex.converter.foreign.chart.utils.generateLineChart
import com.teldavex.converter.foreign.chart.utils.OnChartLoadedListener
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.TimeAdapter
import com.teldavex.converter.foreign.exchangerate.ui.activity.FullChartActivity
import com.teldavex.converter.foreign.exchangerate.utils.OfflineUtils
import com.teldavex.converter.foreign.exchangerate.utils.TypeOfflineData
import com.teldavex.converter.foreign.exchangerate.view.IText
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.LineChart

/**
 * Appends every LIST_TIME entry to listTime, so a second call would duplicate them. The adapter is
 * given currentPositionTime as its selected index, and the list scrolls horizontally.
 */
fun FullChartActivity.initAdapterTime() {
    this.listTime.addAll(TimeContans.instance.LIST_TIME.toList())
    this.adapterTime = TimeAdapter(this.listTime, this.fullChartWrapper.currentPositionTime, this)
    findViewById<RecyclerView>(R.id.re_time).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    findViewById<RecyclerView>(R.id.re_time).adapter = this.adapterTime
}

/**
 * Both charts get the same grid background, so switching style keeps the same backdrop.
 */
fun FullChartActivity.setupUIChart() {
    findViewById<LineChart>(R.id.line_chart).setGridBackgroundColor(Color.parseColor("#282830"))
    findViewById<LineChart>(R.id.line_chart).setDrawGridBackground(true)
    findViewById<CandleStickChart>(R.id.candle_chart).setGridBackgroundColor(Color.parseColor("#282830"))
    findViewById<CandleStickChart>(R.id.candle_chart).setDrawGridBackground(true)
}

/**
 * Highlights the chosen toggle with bg_time_select and clears the other; resource 0 removes a
 * background. The selected style's chart is passed to startChartAnim first and the other chart
 * second.
 */
fun FullChartActivity.changeStyleChart() {
    if (this.fullChartWrapper.styleChart == 0) { // Line Chart
        findViewById<LinearLayout>(R.id.ll_line_chart).setBackgroundResource(R.drawable.bg_time_select)
        findViewById<LinearLayout>(R.id.ll_candle_chart).setBackgroundResource(0)
        startChartAnim(findViewById<LineChart>(R.id.line_chart), findViewById<CandleStickChart>(R.id.candle_chart))
    } else { // Candle Chart
        findViewById<LinearLayout>(R.id.ll_candle_chart).setBackgroundResource(R.drawable.bg_time_select)
        findViewById<LinearLayout>(R.id.ll_line_chart).setBackgroundResource(0)
        startChartAnim(findViewById<CandleStickChart>(R.id.candle_chart), findViewById<LineChart>(R.id.line_chart))
    }
}

fun FullChartActivity.initData() {
    changeStyleChart()
}

/**
 * Hides all four views first, so at most one is visible afterwards. An unrecognised state string
 * leaves everything hidden but is still stored in fullChartWrapper.state.
 */
fun FullChartActivity.changeStateChart(state: String) {
    findViewById<LinearLayout>(R.id.ll_load_chart).gone()
    findViewById<LineChart>(R.id.line_chart).gone()
    findViewById<CandleStickChart>(R.id.candle_chart).gone()
    findViewById<LinearLayout>(R.id.ll_empty_chart).gone()
    when (state) {
        "chart_load" -> {
            findViewById<LinearLayout>(R.id.ll_load_chart).visible()
        }
        "chart_empty" -> {
            findViewById<LinearLayout>(R.id.ll_empty_chart).visible()
        }
        "chart_success" -> {
            // The chart shown on success follows styleChart; 0 picks the line chart.
            if (this.fullChartWrapper.styleChart == 0) {
                findViewById<LineChart>(R.id.line_chart).visible()
            } else {
                findViewById<CandleStickChart>(R.id.candle_chart).visible()
            }
        }
    }
    this.fullChartWrapper.state = state

}

/**
 * Both charts are built from the same currentChartData whatever style is visible, so toggling
 * style needs no reload. The time label comes from LIST_TIME at currentPositionTime, the same
 * index used for listTime.
 */
fun FullChartActivity.generateChart() {
    findViewById<LineChart>(R.id.line_chart).generateLineChart(
        this.fullChartWrapper.currentChartData,
        getColors(App.instance, R.color.white),
        getColors(App.instance, R.color.trend_down),
        getDrawables(App.instance, R.drawable.chart_fill),
        R.layout.layout_marker,
        TimeContans.instance.LIST_TIME[this.fullChartWrapper.currentPositionTime]
    )
    findViewById<CandleStickChart>(R.id.candle_chart).generateCandleStickChart(
        this.fullChartWrapper.currentChartData,
        getColors(App.instance, R.color.shadown_chart),
        getColors(App.instance, R.color.shadown_chart),
        getColors(App.instance, R.color.trend_dow2),
        getColors(App.instance, R.color.trend_up2),
        getColors(App.instance, R.color.trend_up2),
        getColors(App.instance, R.color.trend_dow2),
        R.layout.layout_marker,
        TimeContans.instance.LIST_TIME[this.fullChartWrapper.currentPositionTime]
    )
}

/**
 * The online check applies only when isRefresh is true; the default call skips it and goes
 * straight to loading.
 */
fun FullChartActivity.loadChart(isRefresh: Boolean = false) {
    if (isRefresh && !isOnline()) {
        showToast(getString(R.string.error_network))
        return
    }
    // Throws if currentPositionTime is outside listTime, for example when initAdapterTime has not
    // filled it yet.
    val time = this.listTime[this.fullChartWrapper.currentPositionTime]

    this.changeStateChart("chart_load")
    loadChartData(
        this.fullChartWrapper.from,
        this.fullChartWrapper.to,
        time,
        object : OnChartLoadedListener {
            override fun onSuccess(listChartData: ArrayList<ChartData>) {
                chartSetup(this@loadChart, listChartData)
            }

            // Unlike onSuccess, this wipes both the in-memory data and the saved offline chart
            // data.
            override fun onEmpty() {
                this@loadChart.fullChartWrapper.currentChartData.clear()
                this@loadChart.changeStateChart("chart_empty")
                OfflineUtils.clear(TypeOfflineData.CHART)
            }
        },
        "full_chart"
    )
}

/**
 * Clearing and then adding replaces the contents while keeping the same list instance that the
 * wrapper holds. Charts are generated before the state changes, so they already hold data when
 * made visible. An empty list from onSuccess shows "chart_empty", yet it is still saved offline
 * rather than cleared.
 */
private fun chartSetup(activity: FullChartActivity, listChartData: ArrayList<ChartData>) {
    activity.fullChartWrapper.currentChartData.clear()
    activity.fullChartWrapper.currentChartData.addAll(listChartData)
    activity.generateChart()
    if (listChartData.isEmpty()) {
        activity.changeStateChart("chart_empty")
    } else {
        activity.changeStateChart("chart_success")
    }
    OfflineUtils.save(TypeOfflineData.CHART, activity.fullChartWrapper.currentChartData)
}

/**
 * All three refresh targets call loadChart(true), so each is blocked with a toast when offline.
 */
fun FullChartActivity.listener() {
    findViewById<FrameLayout>(R.id.toolbar_refresh).setOnClickListener {
        this.loadChart(true)
    }
    findViewById<LinearLayout>(R.id.ll_empty_chart).setOnClickListener {
        this.loadChart(true)
    }
    findViewById<IText>(R.id.btn_refresh_chart).setOnClickListener {
        this.loadChart(true)
    }
    findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
        finish()
    }
    findViewById<IText>(R.id.toolbar_title).makeScroll()
    // Each toggle acts only when the other style is active, so tapping the current style does
    // nothing.
    findViewById<LinearLayout>(R.id.ll_candle_chart).setOnClickListener {
        if (this.fullChartWrapper.styleChart == 0) {
            this.fullChartWrapper.styleChart = 1
            changeStyleChart()
        }
    }
    findViewById<LinearLayout>(R.id.ll_line_chart).setOnClickListener {
        if (this.fullChartWrapper.styleChart == 1) {
            this.fullChartWrapper.styleChart = 0
            changeStyleChart()
        }
    }
}
