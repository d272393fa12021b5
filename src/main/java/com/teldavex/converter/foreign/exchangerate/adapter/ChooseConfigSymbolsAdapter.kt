/*
 * Lists choosable currencies with an icon, a name and a lock icon whose visibility depends on
 * whether the premium item is purchased. The row whose symbol matches selectedSymbol is drawn as
 * selected. The list starts empty, and updateList and changeSelected each replace state and redraw
 * every row.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.widget.ImageView
import android.widget.TextView
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder
import com.base.helper.IapHelper
import com.base.helper.gone
import com.base.helper.loadResource
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.exchangerate.R

/**
 * One side (from or to) of the widget's currency picker; the selected symbol is marked, locked currencies show a lock.
 */
class ChooseConfigSymbolsAdapter(
    private val iapHelper: IapHelper,
    onItemListener: BaseAdapter.OnItemListener
) : BaseAdapter<ChooseCurrency>(mutableListOf(), onItemListener) {

    /**
     * No row shows as selected until changeSelected stores a symbol that some item carries.
     */
    private var selectedSymbol = ""

    override fun getLayoutItemId(): Int = R.layout.item_choose_config_symbol

    override fun setData(holder: BaseHolder<ChooseCurrency>, position: Int) {
        val data = subList[position]
        holder.itemView.run {
            findViewById<ImageView>(R.id.im_icon).loadResource(data.icon)
            findViewById<TextView>(R.id.tv_flag).text = data.name
            // The purchase state is read for each bound row, so a purchase shows at the next
            // rebind without a new list.
            if (data.isCurrencyLocked(iapHelper.isItemPurchased("com.exchange.rate.premium"))) {
                findViewById<ImageView>(R.id.im_lock_crypto).visible()
            } else {
                findViewById<ImageView>(R.id.im_lock_crypto).gone()
            }
            isSelected = data.symbol == selectedSymbol
        }
    }

    /**
     * Returns null for a position outside the list, such as a stale adapter position.
     */
    fun getItem(position: Int): ChooseCurrency? = subList.getOrNull(position)

    fun updateList(list: MutableList<ChooseCurrency>) {
        subList = list
        notifyDataSetChanged()
    }

    fun changeSelected(symbol: String) {
        selectedSymbol = symbol
        notifyDataSetChanged()
    }
}
