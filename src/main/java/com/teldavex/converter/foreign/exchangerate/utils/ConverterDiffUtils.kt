/*
 * Compares two lists of preview rows for DiffUtil. Rows match by getId() and contents by equality,
 * and a changed row gets a Bundle of flags naming which parts to rebind.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.os.Bundle
import android.support.v7.util.DiffUtil

import com.teldavex.converter.foreign.exchangerate.entity.AdvancedPreviewData

class ConverterDiffUtils(private val oldList: List<AdvancedPreviewData>, private val newList: List<AdvancedPreviewData>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].getId() == newList[newItemPosition].getId()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * DiffUtil calls this only for rows with equal ids but unequal contents. If none of the
     * checked fields differ, the empty Bundle becomes null, which asks for a full rebind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        return Bundle().apply {
            if (old.targetValue != new.targetValue) {
                putBoolean("KEY_UPDATE_TARGET_VALUE_CHANGE", true)
            }
            if (old.currency != new.currency) {
                putBoolean("KEY_UPDATE_CURRENCY", true)
            }
            // The change and example lines depend on the row's rates and on the target.
            if (old.currency != new.currency || old.targetSymbol != new.targetSymbol || old.isTargetItem != new.isTargetItem) {
                putBoolean("KEY_UPDATE_TARGET", true)
            }
        }.takeIf { !it.isEmpty }
    }
}
