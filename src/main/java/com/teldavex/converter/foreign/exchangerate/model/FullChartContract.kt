/*
 * Declares the full-screen chart. The View lists time ranges with one selected, draws the data as
 * a line or candle chart, and shows loading or empty states. The Presenter starts from a
 * FullChartWrapper, changes range or style, and reloads.
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.exchangerate.entity.FullChartWrapper

interface FullChartContract {
    interface View {
        fun displayListChartTime(listChartTime: List<Time>, selectedIndex: Int)

        fun displayChart(chartData: List<ChartData>, time: Time)

        fun displayLineChart()

        fun displayCandleChart()

        fun displayLoadChart()

        fun displayEmptyChart()

        fun hideAllState()

        fun showToastMessage(stringId: Int)
    }

    interface Presenter {
        fun initData(wrapper: FullChartWrapper)

        fun handleChangeChartTime(position: Int)

        fun loadChart(useEdit: Boolean)

        fun handleChangeCandleChart()

        fun handleChangeLineChart()

        fun destroy()
    }
}
