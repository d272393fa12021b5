/*
 * Full-screen chart screen that takes a serialized FullChartWrapper from its intent, passes it to
 * FullChartPresenterImpl, and then acts as the view that the presenter calls back. Through these
 * callbacks it fills the time-range list, draws the line and candlestick charts, switches the
 * highlighted chart type and shows or hides the loading and empty states. User actions are
 * forwarded to the presenter: tapping a time range, pressing one of the refresh controls, or
 * toggling the chart type. The presenter is destroyed together with the activity.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.base.adapter.BaseAdapter
import com.base.helper.getDrawables
import com.base.helper.gone
import com.base.helper.makeScroll
import com.base.helper.showToast
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.chart.utils.generateCandleStickChart
import com.teldavex.converter.foreign.chart.utils.generateLineChart
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.TimeAdapter
import com.teldavex.converter.foreign.exchangerate.entity.FullChartWrapper
import com.teldavex.converter.foreign.exchangerate.helper.startChartAnim
import com.teldavex.converter.foreign.exchangerate.model.FullChartContract
import com.teldavex.converter.foreign.exchangerate.presenter.FullChartPresenterImpl
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.utils.changeTint
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttr
import com.teldavex.converter.foreign.exchangerate.utils.getDrawableAttr
import kotlinx.android.synthetic.main.activity_full_chart.*

class FullChartActivity : ThemeActivity(), BaseAdapter.OnItemListener,
    FullChartContract.View {

    // Assigned only in displayListChartTime; onItemClick reads it, so a time tap relies on the
    // list having been displayed first.
    lateinit var adapterTime: TimeAdapter
    // Created when the activity is constructed, with this activity as its view, before onCreated
    // runs.
    private val presenter = FullChartPresenterImpl(this)

    companion object {
        const val DATA = "DATA"

        // The wrapper travels as a Serializable extra under the DATA key, and onCreated reads it
        // back with the same key.
        fun start(context: Context, wrapper: FullChartWrapper) {
            val intent = Intent(context, FullChartActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(DATA, wrapper)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreated() {
        // Without a DATA extra the screen closes at once, and the return skips both presenter
        // setup and listener wiring.
        intent?.extras?.getSerializable(DATA) ?: run {
            finish()
            return
        }

        // Casts the extra to FullChartWrapper; a value of another type stored under DATA would
        // throw here.
        intent?.extras?.let { bundle ->
            val fullChartWrapper = bundle.getSerializable(DATA) as FullChartWrapper
            presenter.initData(fullChartWrapper)
        }
        setListener()
    }

    override fun displayListChartTime(listChartTime: List<Time>, selectedIndex: Int) {
        // A new adapter is built each time a list arrives, starting at the selectedIndex it was
        // given, with this activity as its click listener.
        adapterTime = TimeAdapter(listChartTime, selectedIndex, this)
        re_time.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        re_time.adapter = adapterTime
    }

    // Both chart views are filled from the same data; which one is visible is handled by the
    // display and hide methods.
    override fun displayChart(chartData: List<ChartData>, time: Time) {
        generateLineChart(line_chart,
            chartData,
            getColorAttr(R.attr.itemMoreInfoBackgroundChart),
            getColorAttr(R.attr.itemMoreInfoTextChart),
            getColorAttr(R.attr.itemMoreInfoLineChart),
            getDrawables(R.drawable.chart_fill),
            R.layout.layout_marker, time
        )
        // The colors are passed by position, so the repeated text color and the alternating
        // trend-down and trend-up attributes must match generateCandleStickChart's parameter
        // order.
        generateCandleStickChart(candle_chart,
            chartData,
            getColorAttr(R.attr.itemMoreInfoBackgroundChart),
            getColorAttr(R.attr.itemMoreInfoTextChart),
            getColorAttr(R.attr.itemMoreInfoTextChart),
            getColorAttr(R.attr.trendDownChartColor),
            getColorAttr(R.attr.trendUpChartColor),
            getColorAttr(R.attr.trendUpChartColor),
            getColorAttr(R.attr.trendDownChartColor), R.layout.layout_marker, time
        )
    }

    // Highlights the line toggle and dims the candle toggle by swapping background and icon tint;
    // the cast assumes each toggle's first child is an ImageView.
    override fun displayLineChart() {
        // The background property setter needs API 16; older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            ll_line_chart.background = getDrawableAttr(R.attr.fullChartBackgroundSelected)
        } else {
            ll_line_chart.setBackgroundDrawable(getDrawableAttr(R.attr.fullChartBackgroundSelected))
        }
        // A resource id of 0 removes the other toggle's background.
        ll_candle_chart.setBackgroundResource(0)
        (ll_line_chart.getChildAt(0) as ImageView).changeTint(R.attr.tintIconFullChartSelected)
        (ll_candle_chart.getChildAt(0) as ImageView).changeTint(R.attr.tintIconFullChart)
        // The two charts are passed in the reverse order from displayCandleChart.
        startChartAnim(line_chart, candle_chart)
    }

    // Mirror of displayLineChart, with the two toggles and the two chart views swapped.
    override fun displayCandleChart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            ll_candle_chart.background = getDrawableAttr(R.attr.fullChartBackgroundSelected)
        } else {
            ll_candle_chart.setBackgroundDrawable(getDrawableAttr(R.attr.fullChartBackgroundSelected))
        }
        ll_line_chart.setBackgroundResource(0)
        (ll_candle_chart.getChildAt(0) as ImageView).changeTint(R.attr.tintIconFullChartSelected)
        (ll_line_chart.getChildAt(0) as ImageView).changeTint(R.attr.tintIconFullChart)
        startChartAnim(candle_chart, line_chart)
    }

    // Only makes the loading layout visible; hiding the other states is left to hideAllState.
    override fun displayLoadChart() {
        ll_load_chart.visible()
    }

    override fun displayEmptyChart() {
        ll_empty_chart.visible()
    }

    // Hides all four state views, so nothing is visible until a later display call shows one.
    override fun hideAllState() {
        ll_load_chart.gone()
        line_chart.gone()
        candle_chart.gone()
        ll_empty_chart.gone()
    }

    override fun showToastMessage(stringId: Int) {
        showToast(getString(stringId))
    }

    // The highlight is updated locally before the presenter is told; notifyDataSetChanged rebinds
    // every row, which clears the previous selection.
    override fun onItemClick(view: View, position: Int) {
        adapterTime.selectedIndex = position
        adapterTime.notifyDataSetChanged()
        presenter.handleChangeChartTime(position)
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun getLayoutID(): Int = R.layout.activity_full_chart

    //region:Action
    private fun setListener() {
        // The toolbar refresh, the empty-state layout and the refresh button all call
        // loadChart(true).
        toolbar_refresh.setOnClickListener {
            presenter.loadChart(true)
        }

        ll_empty_chart.setOnClickListener {
            presenter.loadChart(true)
        }

        btn_refresh_chart.setOnClickListener {
            presenter.loadChart(true)
        }

        toolbar_back.setOnClickListener {
            finish()
        }

        toolbar_title.makeScroll()

        // These handlers change no views themselves; the highlight and chart swap are done in
        // displayLineChart and displayCandleChart.
        ll_candle_chart.setOnClickListener {
            presenter.handleChangeCandleChart()
        }
        ll_line_chart.setOnClickListener {
            presenter.handleChangeLineChart()
        }
    }
    //endregion

}
