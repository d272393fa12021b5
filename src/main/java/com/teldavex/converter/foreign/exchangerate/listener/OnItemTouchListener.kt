package com.teldavex.converter.foreign.exchangerate.listener

import android.support.v7.widget.RecyclerView

/** Drag and swipe callbacks of a reorderable list. */
interface OnItemTouchListener {
    fun onStart(viewHolder: RecyclerView.ViewHolder?)

    fun onMove(fromPosition: Int, toPosition: Int)

    fun onCancel()

    fun onRemove(position: Int) {}

    fun onSelect() {}
}
