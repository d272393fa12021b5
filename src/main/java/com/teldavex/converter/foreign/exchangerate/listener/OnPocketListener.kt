package com.teldavex.converter.foreign.exchangerate.listener

import android.support.v7.widget.RecyclerView
import com.base.adapter.BaseAdapter

/**
 * Row clicks of the pocket table and the steps of dragging a row.
 */
interface OnPocketListener : BaseAdapter.OnItemListener {
    fun onStart(viewHolder: RecyclerView.ViewHolder?)

    fun onSelect()

    fun onRemove(pos: Int)

    fun onCancel()
}
