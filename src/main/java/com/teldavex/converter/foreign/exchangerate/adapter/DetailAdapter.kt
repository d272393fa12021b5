/*
 * Drives the detail list. Each ViewItem's viewType ordinal serves as the RecyclerView view type
 * and is mapped back to a layout and one holder class. Every bind is handed to the holder's
 * bindData along with any diff payloads. onDataChanged clones the incoming items, diffs them
 * against the shown ones with DetailDiffUtils, and dispatches the changes.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.base.helper.inflate
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ViewType
import com.teldavex.converter.foreign.exchangerate.listener.OnConverterListener
import com.teldavex.converter.foreign.exchangerate.utils.DetailDiffUtils
import ads.AdProvider

/**
 * The rows of the detail tab, one view type per ViewType; changes go through DetailDiffUtils.
 */
class DetailAdapter(private val callback: OnConverterListener?,
                    private val adProvider: AdProvider) :
        RecyclerView.Adapter<BaseConverterViewHolder>() {

    private var viewItems: List<ViewItem> = emptyList()

    /**
     * The enum ordinal is used so onCreateViewHolder can index ViewType.values() with it to get
     * the type back.
     */
    override fun getItemViewType(position: Int): Int = viewItems[position].viewType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseConverterViewHolder {
        val type = ViewType.values()[viewType]
        val itemView = parent.inflate(type.layoutId)
        return when (type) {
            ViewType.NEWS -> NewsViewHolder(itemView, callback)
            ViewType.CONVERTER -> ConverterViewHolder(itemView, callback)
            ViewType.MORE_INFO -> MoreInfoViewHolder(itemView, callback)
            ViewType.LOADING -> LoadViewHolder(itemView)
            ViewType.EMPTY -> EmptyViewHolder(itemView, callback)
            ViewType.ADS -> AdsViewHolder(itemView, adProvider)
            ViewType.HEADER -> HeaderViewHolder(itemView, callback)
        }
    }

    override fun getItemCount(): Int = viewItems.size

    /**
     * With payloads, a holder can update only part of its row; the list is passed on unchanged.
     */
    override fun onBindViewHolder(holder: BaseConverterViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.bindData(viewItems[position], position, payloads)
    }

    override fun onBindViewHolder(holder: BaseConverterViewHolder, position: Int) {
        // This bind gets the default empty payload list, which holders treat as a full bind.
        holder.bindData(viewItems[position], position)
    }

    /** Copies the list, so later changes of the presenter's items show up as a diff. */
    fun onDataChanged(newData: List<ViewItem>) {
        val temp = newData.map { it.clone() }
        // The diff runs before viewItems is replaced, so it compares the shown snapshot with the
        // new clones.
        val result = DiffUtil.calculateDiff(DetailDiffUtils(viewItems, temp))
        viewItems = temp
        result.dispatchUpdatesTo(this)
    }
}
