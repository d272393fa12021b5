/*
 * Shows a reorderable list of converted amounts, where each row is a currency's price times one
 * shared input value. Drag, swipe, cancel and delete events are passed to the OnItemTouchListener
 * callback, which owns list changes; the adapter only learns the new list through update, which
 * diffs it against the shown one. A long press records the row as currentHolder and starts a drag
 * via callback.onStart, and onItemCancel later clears that row's animation.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.annotation.SuppressLint
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.helper.inflate
import com.base.helper.loadResource
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.chart.utils.getIdIconFlag
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.listener.OnItemTouchListener
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperAdapter
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperViewHolder
import com.teldavex.converter.foreign.exchangerate.utils.ListCurrencyDiffUtils
import com.teldavex.converter.foreign.exchangerate.view.IText
import me.grantland.widget.AutofitTextView

class AdvancedAdapter(
        private var list: List<Currency>,
        private val callback: OnItemTouchListener) : RecyclerView.Adapter<AdvancedAdapter.Holder>(), ItemTouchHelperAdapter {

    /**
     * Holder of the last long-pressed row, kept so onItemCancel can clear its animation.
     */
    var currentHolder: Holder? = null

    /**
     * Amount that rows convert: each row displays price times this value, so a price of 0.9 with
     * the default 100.0 shows 90.0. Changing it does not rebind rows by itself.
     */
    var valueMath: Double = 100.0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = parent.inflate(R.layout.item_multi)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.setData(list[position], position)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        callback.onMove(fromPosition, toPosition)
    }

    override fun onItemDismiss(position: Int) {
        // Forwards only positions inside the list, so an out-of-range position from the swipe
        // never reaches onRemove.
        if ((position >= 0) && (list.size) > position) callback.onRemove(position)
    }

    override fun onItemCancel() {
        try {
            callback.onCancel()
            // Any exception from the callback or clearAnimation is caught and dropped.
            currentHolder?.itemView?.clearAnimation()
        } catch (ex: Exception) {
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {

        @SuppressLint("SetTextI18n")
        fun setData(data: Currency, position: Int) {
            // The flag icon is looked up from the normalized target symbol, while the label and
            // currency sign use getPreviewSymbol(false).
            itemView.findViewById<ImageView>(R.id.im_flag).loadResource(data.symbolTo.normalizeSymbol().getIdIconFlag())
            itemView.findViewById<IText>(R.id.tv_flag).text = data.getPreviewSymbol(false)

            val symbolsCode = CurrencyUtils.getCurrencySymbol(data.getPreviewSymbol(false))
            // Without exchange data, the row shows the currency sign followed by the no_data
            // string instead of an amount.
            if (data.exchangeData.hasData()) {
                val value = data.price * valueMath
                itemView.findViewById<AutofitTextView>(R.id.tv_value).text = "$symbolsCode ${value.toCurrencyFormat(false, true)}"
            } else {
                itemView.findViewById<AutofitTextView>(R.id.tv_value).text = "$symbolsCode ${itemView.context.getString(R.string.no_data)}"
            }
        }

        init {
            itemView.findViewById<AutofitTextView>(R.id.tv_value).isSelected = true
            // Returning true consumes the long press; the holder is handed to callback.onStart to
            // begin the drag.
            itemView.setOnLongClickListener {
                currentHolder = this
                callback.onStart(this)
                true
            }

            itemView.findViewById<ImageView>(R.id.im_del).setOnClickListener {
                // adapterPosition is read at tap time, so removal targets the row's current place.
                callback.onRemove(adapterPosition)
            }
        }

        override fun onItemSelected() {
            callback.onSelect()

        }

        override fun onItemClear() {

        }

    }

    /**
     * Copies each Currency along with its exchangeData and reverseExchangeData, diffs the copies
     * against the shown list, and swaps them in before dispatching so rows rebind from the new
     * data.
     */
    fun update(newData: List<Currency>) {
        val temp = newData.map {
            it.copy(exchangeData = it.exchangeData.copy(), reverseExchangeData = it.reverseExchangeData.copy())
        }
        val result = DiffUtil.calculateDiff(ListCurrencyDiffUtils(list, temp))
        list = temp
        result.dispatchUpdatesTo(this@AdvancedAdapter)
    }
}
