/*
 * Tells RecyclerView's DiffUtil how two currency lists differ, so only changed rows are updated or
 * animated.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.support.v7.util.DiffUtil
import com.teldavex.converter.foreign.chart.entity.Currency

/**
 * Rows match by "from-to" pair; contents are compared with equals.
 */
class ListCurrencyDiffUtils(private val oldList: List<Currency>, private val newList: List<Currency>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Identity is the symbol pair only, so a changed rate on the same pair counts as an
        // update, not a removal and insert.
        return old.symbolFrom == new.symbolFrom && old.symbolTo == new.symbolTo
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
