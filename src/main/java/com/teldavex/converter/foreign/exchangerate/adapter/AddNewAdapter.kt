/*
 * Backs a list of currency choices with a search filter over a saved full list and one highlighted
 * symbol. initOriginalData copies the full list into originalData; filter builds a subset from it,
 * and update swaps subList in through a DiffUtil pass so only changed rows animate. setData
 * colours each row by whether its symbol equals symbolSelect and shows a lock icon from the
 * premium purchase state. changeSelect moves the highlight by rebinding every row.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.support.v7.util.DiffUtil
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder
import com.base.helper.IapHelper
import com.base.helper.gone
import com.base.helper.getColors
import com.base.helper.inflate
import com.base.helper.loadResource
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.utils.CurrencyDiffUtils
import com.teldavex.converter.foreign.exchangerate.view.IText

class AddNewAdapter(
        list: ArrayList<ChooseCurrency>,
        var symbolSelect: String,
        onListener: BaseAdapter.OnItemListener,
        private val iapHelper: IapHelper
) : BaseAdapter<ChooseCurrency>(list, onListener) {
    /**
     * Unfiltered items that filter searches; it stays empty until initOriginalData runs, so
     * filtering before that shows an empty list for any key.
     */
    private val originalData = ArrayList<ChooseCurrency>()

    /**
     * Appends the current subList rather than replacing, so it belongs once after the list is in
     * place; a second call adds the items again.
     */
    fun initOriginalData() {
        originalData.addAll(subList.toList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<ChooseCurrency> {
        val holder = BaseHolder<ChooseCurrency>(parent.inflate(layoutItemId))
        holder.itemView?.run {
            if (holder.adapterPosition < subList.size) {
                // The click handler reads holder.adapterPosition when tapped, so it reports the
                // row's current place after diff moves.
                findViewById<LinearLayout>(R.id.flag_container).setOnClickListener { subListener?.onItemClick(it, holder.adapterPosition) }
            }
        }
        return holder
    }

    override fun getLayoutItemId()= R.layout.item_choose_flag

    override fun setData(holder: BaseHolder<ChooseCurrency>, position: Int) {
        holder.itemView?.run {
            val data = subList[position]
            findViewById<ImageView>(R.id.im_icon).loadResource(data.icon)
            findViewById<IText>(R.id.tv_flag).text = data.symPreview
            // The selected row gets the filled background and white text and lock tint, and every
            // other row gets the plain background and primary colour; both branches set all three
            // because holders are reused.
            if (data.symbol == symbolSelect) {
                findViewById<LinearLayout>(R.id.flag_container).setBackgroundResource(R.drawable.bg_ripple_new_normal)
                findViewById<IText>(R.id.tv_flag).setTextColor(App.instance.getColors(R.color.white))
                findViewById<ImageView>(R.id.im_lock_crypto).setColorFilter(App.instance.getColors(R.color.white))
            } else {
                findViewById<LinearLayout>(R.id.flag_container).setBackgroundResource(R.drawable.bg_ripple_add_new_none)
                findViewById<IText>(R.id.tv_flag).setTextColor(App.instance.getColors(R.color.colorPrimary))
                findViewById<ImageView>(R.id.im_lock_crypto).setColorFilter(App.instance.getColors(R.color.colorPrimary))
            }
            // isCurrencyLocked receives whether the premium item is bought and decides whether the
            // lock icon shows.
            if (data.isCurrencyLocked(iapHelper.isItemPurchased("com.exchange.rate.premium"))) {
                findViewById<ImageView>(R.id.im_lock_crypto).visible()
            } else {
                findViewById<ImageView>(R.id.im_lock_crypto).gone()
            }
        }
    }

    fun changeSelect(newSymbol: String) {
        symbolSelect = newSymbol
        // Rebinds all rows, since both the previously selected row and the new one change look.
        notifyDataSetChanged()
    }

    fun filter(key: String) {
        if (key.isEmpty()) {
            update(originalData)
        } else {
            val newList = ArrayList<ChooseCurrency>()
            originalData.forEach {
                // The key is upper-cased and matched as a substring of symPreview, so "us" keeps
                // an item whose symPreview is "USD".
                if (it.symPreview.contains(key.toUpperCase())) newList.add(it)
            }
            update(newList)
        }
    }

    private fun update(newList: List<ChooseCurrency>) {
        val temp = newList.map {
            it.copy()
        }
        // The diff compares the shown list with newList before subList is replaced and is
        // dispatched after, so the adapter reports the new items; the adapter keeps the copies in
        // temp.
        val result = DiffUtil.calculateDiff(CurrencyDiffUtils(subList, newList))
        subList = temp
        result.dispatchUpdatesTo(this@AddNewAdapter)
    }

    fun getItemClick(position: Int): ChooseCurrency {
        // Positions refer to the filtered subList, not originalData.
        return subList[position]
    }
}
