package com.teldavex.converter.foreign.exchangerate.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem

/**
 * A row of the converter list; [bindData] gets the diff payloads (Bundles) on a partial bind.
 */
abstract class BaseConverterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(data: ViewItem, position: Int, payloads: MutableList<Any> = mutableListOf())
}
