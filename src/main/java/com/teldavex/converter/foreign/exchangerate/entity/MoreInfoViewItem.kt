/*
 * Holds a detail row's state: currency, chart id, chart points, selected time position, chart
 * style and a state string. Reads go through dataItem, which builds a new map each time.
 */
package com.teldavex.converter.foreign.exchangerate.entity

import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Currency

data class MoreInfoViewItem(
    var index: Int,
    var dataConverter: Currency?,
    var chartId: String,
    var chartData: ArrayList<ChartData>,
    var currentPositionTime: Int,
    var currentStyleChart: Int,
    var state: String
) : ViewItem {

    override val id: String
        get() = MoreInfoViewItem::class.java.canonicalName + "-" + index

    override val viewType: ViewType
        get() = ViewType.MORE_INFO

    override val dataItem: HashMap<String, Any?>
        get() = hashMapOf(
            "data_chart_id" to chartId,
            "data_currency" to dataConverter,
            "data_chart" to chartData,
            "data_current_chart_time" to currentPositionTime,
            "data_current_style_chart" to currentStyleChart,
            "data_chart_state" to state)

    /**
     * Copies the currency and builds a new ArrayList over the same ChartData objects. Adding or
     * removing points in one list then leaves the other unchanged, while the point objects stay
     * shared.
     */
    override fun clone(): MoreInfoViewItem {
        return copy(
            dataConverter = dataConverter?.copy(),
            chartData = ArrayList(chartData)
        )
    }

}
