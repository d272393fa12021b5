/*
 * Shows the chosen currencies by preview symbol. A drag swaps items in a fresh copy of the list
 * and never moves position 0. Dismissals and cancels go to the drag listener, which must update
 * the list itself.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.widget.TextView
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperAdapter
import com.teldavex.converter.foreign.exchangerate.listener.drag.OnStartDragListener
import java.util.Collections

/**
 * The chosen currencies of a multi-select; a tap removes one, a drag reorders all but the first.
 */
class PreviewResultDataAdapter(
        list: List<ChooseCurrency>,
        listener: BaseAdapter.OnItemListener,
        private val dragListener: OnStartDragListener
) : BaseAdapter<ChooseCurrency>(list, listener), ItemTouchHelperAdapter {

    /**
     * Reads the current list, so it reflects both update calls and drag swaps.
     */
    val listPreview: List<ChooseCurrency> get() = subList

    override fun getLayoutItemId(): Int = R.layout.item_preview_result

    override fun setData(holder: BaseHolder<ChooseCurrency>, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_symbol).text = subList[position].symPreview
    }

    fun update(list: List<ChooseCurrency>) {
        subList = list
        notifyDataSetChanged()
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Pins the first item: any move into or out of position 0 is ignored.
        if (fromPosition == 0 || toPosition == 0) return
        // The list is copied before the swap, so the list given to update or the constructor is
        // not reordered.
        subList = subList.toMutableList().apply { Collections.swap(this, fromPosition, toPosition) }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int) {
        dragListener.onRemove(position)
    }

    override fun onItemCancel() {
        dragListener.onCancel()
    }
}
