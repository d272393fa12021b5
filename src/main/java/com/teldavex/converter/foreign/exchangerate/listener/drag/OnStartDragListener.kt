package com.teldavex.converter.foreign.exchangerate.listener.drag

import android.support.v7.widget.RecyclerView

/**
 * Drag events of a list whose rows can be reordered.
 */
interface OnStartDragListener {
    fun onStart(viewHolder: RecyclerView.ViewHolder) {}

    fun onCancel() {}

    fun onRemove(position: Int) {}

    fun onSelect() {}
}
