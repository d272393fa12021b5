/*
 * Lets DiffUtil compare currency choice lists, treating entries with the same id as one item and
 * using equality to decide whether it changed.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.support.v7.util.DiffUtil

import com.teldavex.converter.foreign.chart.entity.ChooseCurrency

class CurrencyDiffUtils(private val oldList: List<ChooseCurrency>, private val newList: List<ChooseCurrency>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // No payload is supplied, so any changed entry is rebound in full.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
