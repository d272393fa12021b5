/*
 * Lists update frequencies with a radio button on selectedIndex. Locked entries carry a premium
 * label while the premium item is not purchased. selectedIndex is a public var, so a caller that
 * changes it must notify the adapter to redraw.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.widget.RadioButton
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder
import com.base.helper.IapHelper
import com.base.helper.gone
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_FREQUENCY_TIME_LOCK
import com.teldavex.converter.foreign.exchangerate.view.IText

/**
 * The update frequencies; [selectedIndex] is checked, and locked ones carry a premium label until premium is bought.
 */
class FrequencyAdapter(
    list: Array<Time>,
    listener: OnItemListener,
    var selectedIndex: Int,
    private val iapHelper: IapHelper
) : BaseAdapter<Time>(list.toList(), listener) {

    override fun getLayoutItemId(): Int = R.layout.item_frequency

    override fun setData(holder: BaseHolder<Time>, position: Int) {
        val item = subList[position]
        holder.itemView.findViewById<IText>(R.id.tv_frequency).text = item.title
        holder.itemView.findViewById<RadioButton>(R.id.rb_frequency).isChecked = position == selectedIndex
        val label = holder.itemView.findViewById<IText>(R.id.tv_frequency_premium)
        // The label is hidden for unlocked entries, and for all entries once premium is bought. It
        // is set both ways because rows are recycled.
        if (item.type == TYPE_FREQUENCY_TIME_LOCK && !iapHelper.isItemPurchased("com.exchange.rate.premium")) label.visible() else label.gone()
    }
}
