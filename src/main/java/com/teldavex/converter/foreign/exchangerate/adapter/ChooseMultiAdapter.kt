/*
 * Lists currencies by name for picking, with a text filter and a fast-scroll section letter per
 * row. originalData holds the list given at construction; filter builds a subset from it, and
 * update diffs that subset against the shown list before swapping it in. Each bound row shows an
 * icon, a name and a lock icon driven by the premium purchase state, and a tap on the whole row
 * reports its position to onItemListener.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder
import com.base.helper.IapHelper
import com.base.helper.gone
import com.base.helper.inflate
import com.base.helper.loadResource
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.utils.CurrencyDiffUtils
import com.teldavex.converter.foreign.exchangerate.view.IText
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

class ChooseMultiAdapter(
        var list: List<ChooseCurrency>,
        private val onItemListener: BaseAdapter.OnItemListener,
        private val iapHelper: IapHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {
    /**
     * Snapshot of the starting list; filter searches this in both branches, never the currently
     * filtered list.
     */
    private val originalData = ArrayList(list)

    /**
     * Every row uses the same type, and the value is the layout resource that onCreateViewHolder
     * inflates.
     */
    override fun getItemViewType(position: Int) = R.layout.item_choose_flag_white

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = BaseHolder<ChooseCurrency>(parent.inflate(viewType))
        holder.itemView.setOnClickListener {
            // The position is read at tap time and indexes the current, possibly filtered, list.
            onItemListener.onItemClick(it, holder.adapterPosition)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun filter(key: String) {
        if (key.isEmpty()) {
            update(originalData)
        } else {
            val newList = ArrayList<ChooseCurrency>()
            originalData.forEach {
                // Case-insensitive substring match on name; an empty key restores the full list
                // instead.
                if (it.name.toLowerCase().contains(key.toLowerCase())) newList.add(it)
            }
            update(newList)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list[position]

        val itemView = holder.itemView
        itemView?.run {
            findViewById<ImageView>(R.id.im_icon).loadResource(data.icon)
            findViewById<IText>(R.id.tv_flag).text = data.name
            // Both branches set visibility because holders are reused; whether the lock shows
            // depends on isCurrencyLocked given the premium purchase state.
            if (data.isCurrencyLocked(iapHelper.isItemPurchased("com.exchange.rate.premium"))) {
                findViewById<ImageView>(R.id.im_lock_crypto).visible()
            } else {
                findViewById<ImageView>(R.id.im_lock_crypto).gone()
            }
        }
    }

    private fun update(newList: List<ChooseCurrency>) {
        val temp = newList.map {
            it.copy()
        }
        // Diffs the shown list against newList, then stores the copies and dispatches so the
        // adapter reports the new items.
        val result = DiffUtil.calculateDiff(CurrencyDiffUtils(list, newList))
        list = temp
        result.dispatchUpdatesTo(this@ChooseMultiAdapter)
    }

    override fun getSectionName(position: Int): String {
        // The fast-scroll bubble shows the first character of the item's name.
        return list[position].name[0].toString()
    }
}
