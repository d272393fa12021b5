/*
 * Shows a draggable list of amounts, each converted at the pair's price. The drag callbacks swap
 * entries in the list passed in. Removal, cancel, selection and taps are reported to the
 * OnPocketListener. A long press records the row as currentHolder and asks the listener to start
 * the drag.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.helper.inflate
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.listener.OnPocketListener
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperAdapter
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperViewHolder
import java.util.Collections

/**
 * One row per amount of [list]: the amount in the pair's first currency and its value at the
 * pair's price in the second. Reads [currency] at bind time, so a reversed pair shows after a
 * rebind.
 */
class PocketAdapter(
        private val currency: Currency,
        private val list: ArrayList<Double>,
        private val callback: OnPocketListener
) : RecyclerView.Adapter<PocketAdapter.Holder>(), ItemTouchHelperAdapter {

    /**
     * Holds the row last long-pressed; its animation is cleared when a drag is cancelled.
     */
    var currentHolder: Holder? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(parent.inflate(R.layout.item_pocket))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.setData(list[position])
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // The swap happens in the caller's own list, so the owner of that list sees the new order
        // without a callback.
        Collections.swap(list, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int) {
        // The row is not removed here. The listener must remove the entry and notify the adapter.
        callback.onRemove(position)
    }

    override fun onItemCancel() {
        callback.onCancel()
        currentHolder?.itemView?.clearAnimation()
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        init {
            itemView.setOnClickListener {
                callback.onItemClick(it, adapterPosition)
            }
            itemView.setOnLongClickListener {
                currentHolder = this
                callback.onStart(this)
                true
            }
        }

        @SuppressLint("SetTextI18n")
        fun setData(value: Double) {
            itemView.findViewById<TextView>(R.id.tv_value_from).text =
                    "${value.toCurrencyFormat(isPocket = true)} ${currency.getPreviewSymbol(true)}"
            itemView.findViewById<TextView>(R.id.tv_value_to).text =
                    "${(value * currency.price).toCurrencyFormat()} ${currency.getPreviewSymbol(false)}"
        }

        override fun onItemSelected() {
            callback.onSelect()
        }

        override fun onItemClear() {
        }
    }
}
