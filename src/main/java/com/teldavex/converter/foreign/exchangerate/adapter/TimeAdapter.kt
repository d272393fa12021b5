/*
 * Lists chart ranges as plain text views. The row at selectedIndex gets the selected tint
 * attribute and every other row the normal one. A caller that changes selectedIndex must notify
 * the adapter to recolor.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.widget.TextView
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttr

/**
 * The chart ranges (5d ... 5y) in a row; the one at [selectedIndex] is highlighted.
 */
class TimeAdapter(list: List<Time>, var selectedIndex: Int, listener: BaseAdapter.OnItemListener) : BaseAdapter<Time>(list, listener) {

    override fun getLayoutItemId(): Int = R.layout.item_time

    override fun setData(holder: BaseHolder<Time>, position: Int) {
        (holder.itemView as TextView).run {
            text = subList[position].title
            // A color is set on every bind because a recycled row may still carry the other one.
            setTextColor(context.getColorAttr(
                if (position == selectedIndex) R.attr.tintIconMoreInfoChartSelected else R.attr.tintIconMoreInfoChartNormal))
        }
    }
}
