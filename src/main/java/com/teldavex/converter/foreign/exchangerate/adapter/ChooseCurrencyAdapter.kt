/*
 * Lists currencies to choose from with an icon, a name and a lock mark. update swaps in the whole
 * list and redraws every row without a diff. The style is held for callers; setData does not read
 * it.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.widget.ImageView
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder
import com.base.helper.IapHelper
import com.base.helper.gone
import com.base.helper.loadResource
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseCurrencyStyle
import com.teldavex.converter.foreign.exchangerate.view.IText

/**
 * The currencies to pick from; crypto coins show a lock until premium is purchased.
 */
class ChooseCurrencyAdapter(
        private val iapHelper: IapHelper,
        val style: ChooseCurrencyStyle,
        listener: BaseAdapter.OnItemListener
) : BaseAdapter<ChooseCurrency>(emptyList(), listener) {

    override fun getLayoutItemId(): Int = R.layout.item_choose_flag_white

    override fun setData(holder: BaseHolder<ChooseCurrency>, position: Int) {
        val data = subList[position]
        with(holder.itemView) {
            findViewById<ImageView>(R.id.im_icon).loadResource(data.icon)
            findViewById<IText>(R.id.tv_flag).text = data.name
            // The currency decides whether it is locked, given whether the premium item is bought.
            // The lock view is set both ways because rows are recycled.
            if (data.isCurrencyLocked(iapHelper.isItemPurchased("com.exchange.rate.premium"))) {
                findViewById<ImageView>(R.id.im_lock_crypto).visible()
            } else {
                findViewById<ImageView>(R.id.im_lock_crypto).gone()
            }
        }
    }

    fun update(list: List<ChooseCurrency>) {
        subList = list
        notifyDataSetChanged()
    }
}
