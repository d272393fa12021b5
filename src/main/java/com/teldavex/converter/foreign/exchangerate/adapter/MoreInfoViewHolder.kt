/*
 * Shows one list row holding rate statistics for a currency pair, a line chart and a candlestick
 * chart for a chosen time range, a loading or empty overlay, and a horizontal row of time ranges.
 * The constructor wires the click handlers, builds the time list and locks both charts against
 * touch. bindData then does either a full bind or a partial one driven by Bundle payloads, where
 * boolean keys pick which of five sections to refresh. Clicks are not handled here but passed to
 * OnConverterListener, often with a flag saying whether the loading overlay is showing. The init
 * block must run before any bind, because bind uses adapterTime, which initTimeChart sets.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.adapter.BaseAdapter
import com.base.helper.SharePreferencesHelper
import com.base.helper.gone
import com.base.helper.makeTransition
import com.base.helper.visible
import com.base.helper.getDrawables
import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.chart.extension.isCryptoSymbol
import com.teldavex.converter.foreign.chart.utils.generateCandleStickChart
import com.teldavex.converter.foreign.chart.utils.generateLineChart
import com.teldavex.converter.foreign.chart.utils.getRangeFormat
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.chart.utils.formatTime
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem
import com.teldavex.converter.foreign.exchangerate.helper.startChartAnim
import com.teldavex.converter.foreign.exchangerate.listener.OnConverterListener
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttr
import com.teldavex.converter.foreign.exchangerate.utils.changeTint
import com.teldavex.converter.foreign.exchangerate.view.IText
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.charts.LineChart
import com.teldavex.converter.foreign.chart.contans.CANDLE_CHART
import com.teldavex.converter.foreign.chart.contans.LINE_CHART
import com.teldavex.converter.foreign.chart.contans.TimeContans
import me.grantland.widget.AutofitTextView

/**
 * callback may be null, and then every button and time item click in this row is ignored.
 */
class MoreInfoViewHolder(itemView: View, val callback: OnConverterListener?) :
    BaseConverterViewHolder(itemView) {

    /**
     * A mutable copy of the shared time list, made once on first use, which backs the time
     * adapter.
     */
    private val listTime by lazy { TimeContans.instance.LIST_TIME.toMutableList() }
    /**
     * Set only in initTimeChart, which runs from init, so it is ready before bindData can reach
     * bind.
     */
    private lateinit var adapterTime: TimeAdapter

    init {
        itemView.findViewById<RecyclerView>(R.id.re_time).apply {
            initTimeChart(this)
        }
        itemView.findViewById<FrameLayout>(R.id.fr_chart_candle).setOnClickListener {
            callback?.let {
                // The listener is told whether the loading overlay is visible at the moment of the
                // click, so it can treat clicks made during a load differently.
                val isLoadingChart = itemView.findViewById<FrameLayout>(R.id.layout_load_chart).visibility == View.VISIBLE
                it.onStyleChartClicked(CANDLE_CHART, isLoadingChart)
            }
        }
        itemView.findViewById<FrameLayout>(R.id.fr_chart_line).setOnClickListener {
            callback?.let {
                val isLoadingChart = itemView.findViewById<FrameLayout>(R.id.layout_load_chart).visibility == View.VISIBLE
                it.onStyleChartClicked(LINE_CHART, isLoadingChart)
            }
        }
        itemView.findViewById<FrameLayout>(R.id.fr_see_full_chart).setOnClickListener {
            callback?.onShowFullChartClicked()
        }
        itemView.findViewById<IText>(R.id.btn_refresh_chart).setOnClickListener {
            callback?.onReloadChartClicked()
        }

        // Both charts ignore touch, scaling and dragging, so they only display data and don't
        // steal scroll gestures from the list.
        itemView.findViewById<LineChart>(R.id.line_chart).apply {
            setScaleEnabled(false)
            setTouchEnabled(false)
            isDragEnabled = false
        }
        itemView.findViewById<CandleStickChart>(R.id.candle_chart).apply {
            setScaleEnabled(false)
            setTouchEnabled(false)
            isDragEnabled = false
        }
    }

    override fun bindData(data: ViewItem, position: Int, payloads: MutableList<Any>) {
        // With no payloads the row is fully redrawn. Each payload is applied on its own, and a
        // payload that is not a Bundle becomes null through the safe cast, which also triggers a
        // full redraw.
        if (payloads.isEmpty()) {
            bind(data, null)
        } else {
            payloads.forEach {
                bind(data, it as? Bundle)
            }
        }
    }

    private fun bind(item: ViewItem, bundle: Bundle?) {
        itemView.let {
            // All entries are read with safe casts. A missing or wrongly typed value becomes null,
            // so its section is skipped, or it falls back to a default (time index 3, LINE_CHART
            // style).
            val currencyId = item.dataItem["data_chart_id"] as? String
            val currency = item.dataItem["data_currency"] as? Currency
            val listChart = item.dataItem["data_chart"] as? ArrayList<ChartData>
            val currentTimePosition = item.dataItem["data_current_chart_time"] as? Int ?: 3
            val currentStyleChart = item.dataItem["data_current_style_chart"] as? Int ?: LINE_CHART
            // A null bundle means a full bind. Otherwise Bundle.getBoolean returns false for an
            // absent key, so only the sections whose key was put as true are refreshed.
            if (currency != null && (bundle == null || bundle.getBoolean(KEY_UPDATE_INFO))) {
                updateUIInfo(it, currency)
            }
            if (bundle == null || bundle.getBoolean(KEY_UPDATE_TIME_CHART)) {
                // The selected time index comes from the row data, so it replaces whatever index
                // was read from preferences in initTimeChart.
                adapterTime.selectedIndex = currentTimePosition
                adapterTime.notifyDataSetChanged()
            }
            if (listChart != null && currencyId != null && (bundle == null || bundle.getBoolean(KEY_UPDATE_CHART))) {
                // The index is used directly on the shared LIST_TIME, so it must be inside that
                // list's bounds. With the default of 3 the list needs at least four entries.
                val currentTimeChart = TimeContans.instance.LIST_TIME[currentTimePosition]
                updateUIChart(it, currencyId, listChart, currentTimeChart)
            }
            if (bundle == null || bundle.getBoolean(KEY_UPDATE_STATE)) {
                // A missing state counts as loading, so a row without state data shows the loading
                // overlay.
                val stateChart = item.dataItem["data_chart_state"] as? String ?: "chart_load"
                updateStateChart(it, stateChart)
            }
            if (bundle == null || bundle.getBoolean(KEY_UPDATE_STYLE)) {
                updateStyleChart(it, currentStyleChart)
            }
        }
    }

    private fun updateStateChart(view: View, chartState: String) {
        view.apply {
            // Both overlays are hidden first, so at most one is shown. A state other than the two
            // known strings leaves the chart without any overlay.
            findViewById<FrameLayout>(R.id.layout_load_chart).gone()
            findViewById<FrameLayout>(R.id.layout_empty_chart).gone()
            when (chartState) {
                "chart_load" -> findViewById<FrameLayout>(R.id.layout_load_chart).visible()
                "chart_empty" -> findViewById<FrameLayout>(R.id.layout_empty_chart).visible()
            }
        }
    }

    private fun initTimeChart(recyclerView: RecyclerView) {
        // Only the first selection comes from preferences, with 3 as the fallback. A full bind
        // later replaces it with the row's own index.
        val currentPosition = SharePreferencesHelper.get("key_current_time_chart", 3)
        adapterTime = TimeAdapter(listTime as ArrayList<Time>, currentPosition, object : BaseAdapter.OnItemListener {
            override fun onItemClick(view: View, position: Int) {
                callback?.let {
                    // The position passed on is the adapter position of the tapped time item,
                    // along with whether the loading overlay is visible.
                    val isLoadingChart = itemView.findViewById<FrameLayout>(R.id.layout_load_chart).visibility == View.VISIBLE
                    it.onTimeChartClicked(
                        position,
                        isLoadingChart
                    )
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapterTime
    }

    private fun updateUIInfo(view: View, exchange: Currency) {
        // Open, close and the two ranges are formatted once, because both layouts below show them.
        val info = exchange.exchangeData
        val open = formatValueForTabInfo(info.open)
        val close = formatValueForTabInfo(info.close)
        val rangeDay = getRangeFormat(info.dayRange, false)
        val week52 = getRangeFormat(info.fiftyTwoWeekRange, false)
        // The crypto layout is used when either side of the pair is a crypto symbol, for example a
        // crypto traded against a fiat currency. Only a pair with no crypto side uses the currency
        // layout with bid and ask.
        if (exchange.symbolFrom.isCryptoSymbol() || exchange.symbolTo.isCryptoSymbol()) {
            view.findViewById<LinearLayout>(R.id.ll_crypto).visible()
            view.findViewById<LinearLayout>(R.id.ll_currency).gone()
            view.findViewById<IText>(R.id.tv_market_cap).text = formatValueForTabInfo(info.marketCaps)
            // Volume is the only crypto figure formatted with isCompact set to false. The other
            // amounts use the compact default.
            view.findViewById<IText>(R.id.tv_volum).text = formatValueForTabInfo(info.volume, isCompact = false)
            view.findViewById<IText>(R.id.tv_volum_24).text = formatValueForTabInfo(info.volume24Hr)
            view.findViewById<IText>(R.id.tv_volum_24_all).text = formatValueForTabInfo(info.volume24HrAll)
            view.findViewById<IText>(R.id.tv_max_supply).text = formatValueForTabInfo(info.maxSupply)
            view.findViewById<IText>(R.id.tv_circulating_supply).text = formatValueForTabInfo(info.circulatingSupply)
            view.findViewById<IText>(R.id.tv_algorithm).text = info.algorithm
            view.findViewById<IText>(R.id.tv_open).text = open
            view.findViewById<IText>(R.id.tv_close).text = close
            view.findViewById<AutofitTextView>(R.id.tv_day_range).text = rangeDay
            view.findViewById<AutofitTextView>(R.id.tv_52_week_range).text = week52
            // startDate is multiplied by 1000 before formatting, so a stored value of 1500 reaches
            // formatTime as 1500000.
            view.findViewById<IText>(R.id.tv_start_date).text = formatTime(info.startDate * 1000)
        } else {
            view.findViewById<LinearLayout>(R.id.ll_currency).visible()
            view.findViewById<LinearLayout>(R.id.ll_crypto).gone()
            view.findViewById<IText>(R.id.tv_bid).text = formatValueForTabInfo(info.bid)
            view.findViewById<IText>(R.id.tv_ask).text = formatValueForTabInfo(info.ask)
            view.findViewById<IText>(R.id.tv_open_currency).text = open
            view.findViewById<IText>(R.id.tv_close_currency).text = close
            view.findViewById<IText>(R.id.tv_day_range_currency).text = rangeDay
            view.findViewById<IText>(R.id.tv_52_week_range_currency).text = week52
        }
        (view as ViewGroup).makeTransition()
    }

    private fun updateUIChart(
        view: View,
        currencyId: String,
        listChart: ArrayList<ChartData>,
        currentTimeChart: Time
    ) {
        val context = view.context
        val lineChart = view.findViewById<LineChart>(R.id.line_chart)
        val candleChart = view.findViewById<CandleStickChart>(R.id.candle_chart)
        // The chart tags hold the id of the data already drawn, so the same chart is not redrawn
        if (lineChart.tag == currencyId && candleChart.tag == currencyId) return
        // The tags are set before drawing. Any later call with the same currencyId returns early,
        // even if listChart holds new points, until a different id arrives.
        lineChart.tag = currencyId
        candleChart.tag = currencyId
        // Both charts are built from the same list and time range, so switching style only swaps
        // which chart is shown and needs no new data.
        generateLineChart(
            lineChart,
            listChart,
            context.getColorAttr(R.attr.itemMoreInfoBackgroundChart),
            context.getColorAttr(R.attr.itemMoreInfoTextChart),
            context.getColorAttr(R.attr.itemMoreInfoLineChart),
            context.getDrawables(R.drawable.chart_fill),
            R.layout.layout_marker,
            currentTimeChart
        )
        // The candle colors are passed in a fixed order: trend down, up, up, then down. The
        // mapping of these to generateCandleStickChart's parameters is set by that function's
        // signature.
        generateCandleStickChart(
            candleChart,
            listChart,
            context.getColorAttr(R.attr.itemMoreInfoBackgroundChart),
            context.getColorAttr(R.attr.itemMoreInfoTextChart),
            context.getColorAttr(R.attr.itemMoreInfoTextChart),
            context.getColorAttr(R.attr.trendDownChartColor),
            context.getColorAttr(R.attr.trendUpChartColor),
            context.getColorAttr(R.attr.trendUpChartColor),
            context.getColorAttr(R.attr.trendDownChartColor),
            R.layout.layout_marker,
            currentTimeChart
        )
    }

    /**
     * Compact formatting is the default for every statistic. The second argument to
     * toCurrencyFormat is always true here.
     */
    private fun formatValueForTabInfo(value: Double, isCompact: Boolean = true): String {
        return value.toCurrencyFormat(isCompact, true)
    }

    private fun updateStyleChart(view: View, style: Int) {
        // Any style other than CANDLE_CHART, including LINE_CHART, shows the line chart, so an
        // unknown value can't leave both charts hidden.
        when (style) {
            CANDLE_CHART -> {
                // The first chart is the one being shown and the second the one being replaced.
                // The false flag is passed on as startChartAnim's third argument.
                startChartAnim(
                    view.findViewById<CandleStickChart>(R.id.candle_chart),
                    view.findViewById<LineChart>(R.id.line_chart),
                    false
                )
                startSelectAnim(
                    view.findViewById<FrameLayout>(R.id.fr_chart_candle),
                    view.findViewById<FrameLayout>(R.id.fr_chart_line),
                    false
                )
            }
            else -> {
                startChartAnim(
                    view.findViewById<LineChart>(R.id.line_chart),
                    view.findViewById<CandleStickChart>(R.id.candle_chart),
                    false
                )
                startSelectAnim(
                    view.findViewById<FrameLayout>(R.id.fr_chart_line),
                    view.findViewById<FrameLayout>(R.id.fr_chart_candle),
                    false
                )
            }
        }
    }

    /**
     * Called here only with animation set to false, so the scale calls are skipped and each view
     * keeps its current scale. Only the background and icon tint change.
     */
    private fun startSelectAnim(viewSelect: View, viewUnselect: View, animation: Boolean = true) {
        viewSelect.setBackgroundResource(R.drawable.btn_drawable)
        // A resource id of 0 clears the background, so only the selected button keeps
        // btn_drawable.
        viewUnselect.setBackgroundResource(0)
        if (animation) {
            viewSelect.animate().scaleX(1f).scaleY(1f).start()
            viewUnselect.animate().scaleY(0.8f).scaleX(0.8f).start()
        }
        when (viewSelect.id) {
            R.id.fr_chart_line -> {
                (viewSelect as ViewGroup).getChildAt(0).let {
                    it as ImageView
                    it.changeTint(R.attr.tintIconMoreInfoChartSelected)
                }
                (viewUnselect as ViewGroup).getChildAt(0).let {
                    it as ImageView
                    it.changeTint(R.attr.tintIconMoreInfoChartNormal)
                }
            }
            else -> {
                (viewSelect as ViewGroup).getChildAt(0).let {
                    it as ImageView
                    it.changeTint(R.attr.tintIconMoreInfoChartSelected)
                }
                (viewUnselect as ViewGroup).getChildAt(0).let {
                    it as ImageView
                    it.changeTint(R.attr.tintIconMoreInfoChartNormal)
                }
            }
        }
    }

    companion object {
        /**
         * These are the boolean keys a payload Bundle may set to true, each refreshing one section
         * of bind: info, chart, style, state and time range.
         */
        const val KEY_UPDATE_INFO = "key_update_info"
        const val KEY_UPDATE_CHART = "key_update_chart"
        const val KEY_UPDATE_STYLE = "key_update_style"
        const val KEY_UPDATE_STATE = "key_update_state"
        const val KEY_UPDATE_TIME_CHART = "key_update_time_chart"
    }
}
