/*
 * Callbacks from the rows of the advanced conversion list. They cover taps by position, editing
 * the target amount through an IEditMoney with its line and clear views, and drag steps from start
 * through moves to cancel or select.
 */
package com.teldavex.converter.foreign.exchangerate.listener

import android.support.v7.widget.RecyclerView
import android.view.View
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney

/**
 * Row events of ConverterCurrencyAdapter, by adapter position.
 */
interface OnAdvancedConversionListener {
    fun onItemClicked(position: Int)

    fun onEditTargetCurrencyClicked(edt: IEditMoney, line: View, viewClear: View)

    fun onTargetCurrencyValueChanged(value: String)

    fun onStartDragView(viewHolder: RecyclerView.ViewHolder)

    fun onDetailClicked(position: Int)

    fun onTipsClicked(position: Int)

    fun onConversionClicked(position: Int)

    fun onRemoveClicked(position: Int)

    fun onMoveItem(fromPosition: Int, toPosition: Int)

    fun onCancel()

    fun onSelect()
}
