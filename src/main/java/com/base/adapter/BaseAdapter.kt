/*
 * A RecyclerView adapter base in which every row is a BaseHolder built from one layout, so
 * subclasses only give the layout id and fill each row in setData.
 */
package com.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.base.helper.inflate

/**
 * Shows [subList] with one layout, getLayoutItemId(); row clicks and long clicks go to [subListener].
 */
abstract class BaseAdapter<T>(list: List<T>, val subListener: OnItemListener?) : RecyclerView.Adapter<BaseHolder<T>>() {
    /**
     * Replacing this list sends no change notification to the RecyclerView, and getItemCount reads
     * it on each call.
     */
    var subList: List<T> = list

    @get:JvmName("layoutItemId")
    val layoutItemId: Int
        get() = getLayoutItemId()

    abstract fun getLayoutItemId(): Int

    abstract fun setData(holder: BaseHolder<T>, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<T> {
        val holder = BaseHolder<T>(parent.inflate(layoutItemId))
        // The position is read when the click happens, so it follows moved rows, but it can be
        // NO_POSITION while a row is being removed.
        holder.itemView.setOnClickListener { subListener?.onItemClick(it, holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            subListener?.onItemLongClick(it, holder.adapterPosition)
            // Returning true consumes the long press, so no click follows it.
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseHolder<T>, position: Int) = setData(holder, position)

    override fun getItemCount(): Int = subList.size

    interface OnItemListener {
        fun onItemClick(view: View, position: Int) {}

        fun onItemLongClick(view: View, position: Int) {}
    }
}
