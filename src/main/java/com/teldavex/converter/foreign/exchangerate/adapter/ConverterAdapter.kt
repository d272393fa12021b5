/*
 * Renders a mixed list of ViewItem rows, turning each item's ViewType into a layout and a matching
 * view holder subclass. The list is replaced only through onDataChanged, which diffs the old rows
 * against clones of the new ones and sends the changes to the RecyclerView. Full binds and
 * payload-carrying partial binds both go to the holder's bindData. The listener is shared by most
 * holders, and only the ads holder gets the AdProvider.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.base.helper.inflate
import com.base.helper.log
import com.teldavex.converter.foreign.exchangerate.listener.OnConverterListener
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ViewType
import com.teldavex.converter.foreign.exchangerate.utils.DetailDiffUtils
import ads.AdProvider

class ConverterAdapter(private val callback: OnConverterListener?,
                       private val combinedAdsHelper: AdProvider) :
        RecyclerView.Adapter<BaseConverterViewHolder>() {

    private var viewItems: List<ViewItem> = emptyList()

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal serves as the view type id, so onCreateViewHolder can index
        // ViewType.values() with it to get the entry back.
        return viewItems[position].viewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseConverterViewHolder {
        // This only works for ids produced by getItemViewType; any other int would be out of range
        // for the values array.
        val type = ViewType.values()[viewType]
        val itemView = parent.inflate(type.layoutId)
        log("On create------------->")
        return when (type) {
            ViewType.NEWS -> NewsViewHolder(itemView, callback)
            ViewType.CONVERTER -> ConverterViewHolder(itemView, callback)
            ViewType.MORE_INFO -> MoreInfoViewHolder(itemView, callback)
            ViewType.LOADING -> LoadViewHolder(itemView)
            ViewType.EMPTY -> EmptyViewHolder(itemView, callback)
            ViewType.ADS -> AdsViewHolder(itemView, combinedAdsHelper)
            else -> HeaderViewHolder(itemView, callback)
        }
    }

    override fun getItemCount(): Int {
        return viewItems.size
    }

    override fun onBindViewHolder(holder: BaseConverterViewHolder,
                                  position: Int,
                                  payloads: MutableList<Any>) {
        // An empty payload list means a full rebind. A non-empty list carries the partial-change
        // payloads built during the diff, which are passed on to bindData.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.bindData(viewItems[position], itemCount, payloads)
        }
    }

    override fun onBindViewHolder(holder: BaseConverterViewHolder,
                                  position: Int) {
        log("On onbind-------------> $holder")
        holder.bindData(viewItems[position], itemCount)
    }

    fun onDataChanged(newData: List<ViewItem>) {
        // The new items are cloned before diffing and storing, so the next call compares against
        // these clones and not the caller's objects.
        val temp = newData.map { it.clone() }
        val result = DiffUtil.calculateDiff(DetailDiffUtils(viewItems, temp))
        // The list is swapped before dispatching so that the notify calls sent by
        // dispatchUpdatesTo bind from the new data.
        viewItems = temp
        result.dispatchUpdatesTo(this)
    }
}
