/*
 * Shows alerts in a RecyclerView. onDataChanged stores a copy of the new list, runs DiffUtil
 * against the previous one on the calling thread, and dispatches the resulting inserts, removals,
 * moves and changes. Each row's Holder fills its text views from one Alert and formats prices to
 * at most two decimals.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.helper.inflate
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_TARGET
import com.teldavex.converter.foreign.exchangerate.entity.Alert

/**
 * The alerts with their current price; [onDataChanged] diffs against the shown list, so a removed
 * or changed alert is animated alone.
 */
class AlertAdapter : RecyclerView.Adapter<AlertAdapter.Holder>() {

    private var list: List<Alert> = listOf()

    fun onDataChanged(newList: List<Alert>) {
        // The previous list is kept for the diff callback, which compares it with the already
        // replaced list until dispatchUpdatesTo returns.
        val old = list
        list = newList.toList()
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size

            override fun getNewListSize() = list.size

            // Identity is the alert id, so an alert whose fields change keeps its row and is
            // rebound rather than removed and inserted.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition].id == list[newPosition].id

            // A row is left untouched only when the alert equals the old one and its price is
            // unchanged.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                    old[oldPosition] == list[newPosition] && old[oldPosition].price == list[newPosition].price
        }).dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent.inflate(R.layout.item_alert))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.setData(list[position])
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_alert_name)
        private val tvPair = itemView.findViewById<TextView>(R.id.tv_alert_pair)
        private val tvPrice = itemView.findViewById<TextView>(R.id.tv_alert_price)
        private val tvCondition = itemView.findViewById<TextView>(R.id.tv_alert_condition)
        private val tvLastNotified = itemView.findViewById<TextView>(R.id.tv_alert_last_notified)

        fun setData(alert: Alert) {
            tvName.text = alert.name
            tvPair.text = "${alert.symbolsFrom.normalizeSymbol()}/${alert.symbolsTo.normalizeSymbol()}"
            tvPrice.text = alert.price.toCurrencyFormat(isRounded = true)
            // Target alerts show the direction and the target price, for example "≥ 1.25". Every
            // other type shows its tracking time text.
            tvCondition.text = if (alert.type == TYPE_ALERT_TARGET)
                "${if (alert.isOverTarget) "≥" else "≤"} ${alert.targetPrice.toCurrencyFormat(isRounded = true)}"
            else alert.timeTracking
            tvLastNotified.text = alert.lastTimeNotified
        }
    }
}
