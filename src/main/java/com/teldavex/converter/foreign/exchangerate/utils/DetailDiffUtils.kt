/*
 * Supplies DiffUtil with comparison rules for a mixed list of ads, header, converter, more-info
 * and news items. Items are matched by id, and contents are compared by equality only when both
 * items are of the same listed class. Changes to more-info and converter items come with a Bundle
 * of boolean flags, so the bound view can redraw only the changed parts.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.os.Bundle
import android.support.v7.util.DiffUtil

import com.teldavex.converter.foreign.exchangerate.entity.AdsViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ConverterViewItem
import com.teldavex.converter.foreign.exchangerate.entity.HeaderViewItem
import com.teldavex.converter.foreign.exchangerate.entity.MoreInfoViewItem
import com.teldavex.converter.foreign.exchangerate.entity.NewsViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem

class DetailDiffUtils(private val oldList: List<ViewItem>, private val newList: List<ViewItem>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Ids alone decide identity, so items of different classes that share an id are treated as one
     * item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Equal ids with differing or unlisted classes fall to the else branch and count as
        // unchanged, so DiffUtil dispatches no update for them.
        return when {
            oldItem is AdsViewItem && newItem is AdsViewItem -> {
                oldItem == newItem
            }
            oldItem is HeaderViewItem && newItem is HeaderViewItem -> {
                oldItem == newItem
            }
            oldItem is ConverterViewItem && newItem is ConverterViewItem -> {
                oldItem == newItem
            }
            oldItem is MoreInfoViewItem && newItem is MoreInfoViewItem -> {
                oldItem == newItem
            }
            oldItem is NewsViewItem && newItem is NewsViewItem -> {
                oldItem == newItem
            }
            else -> true
        }
    }

    /**
     * DiffUtil calls this only after areItemsTheSame is true and areContentsTheSame is false, so
     * it runs only for same-class pairs of the listed types.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return when {
            oldItem is MoreInfoViewItem && newItem is MoreInfoViewItem -> {
                // Every key is written as true or false, so this Bundle is never empty. The binder
                // must check each flag's value rather than its presence.
                Bundle().apply {
                    putBoolean("key_update_chart", oldItem.chartId != newItem.chartId)
                    putBoolean(
                        "key_update_time_chart",
                        oldItem.currentPositionTime != newItem.currentPositionTime
                    )
                    putBoolean(
                        "key_update_style",
                        oldItem.currentStyleChart != newItem.currentStyleChart
                    )
                    putBoolean("key_update_state", oldItem.state != newItem.state)
                    // dataConverter is compared with equals, so a change in any of its fields sets
                    // key_update_info.
                    putBoolean("key_update_info", oldItem.dataConverter != newItem.dataConverter)
                }
            }
            oldItem is ConverterViewItem && newItem is ConverterViewItem -> {
                Bundle().apply {
                    // Safe calls make two null dataConverters compare equal, while null against a
                    // present symbol counts as a change.
                    putBoolean(
                        "key_update_flag",
                        oldItem.dataConverter?.symbolFrom != newItem.dataConverter?.symbolFrom ||
                                oldItem.dataConverter?.symbolTo != newItem.dataConverter?.symbolTo
                    )
                    // Covers the price and all edit fields; for example, editing the amount from
                    // 10 to 12 sets this flag while key_update_flag stays false.
                    putBoolean(
                        "key_update_use_edit",
                        oldItem.dataConverter?.price != newItem.dataConverter?.price ||
                                oldItem.isUseEdit != newItem.isUseEdit ||
                                oldItem.valueEdit != newItem.valueEdit ||
                                oldItem.valuePercentEdit != newItem.valuePercentEdit ||
                                oldItem.valueEditReverse != newItem.valueEditReverse
                    )
                }
            }
            else -> super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }
}
