/*
 * Item listener for choosing entries that adds a search callback taking a key; its click overrides
 * only defer to the inherited defaults.
 */
package com.teldavex.converter.foreign.exchangerate.listener

import android.view.View
import com.base.adapter.BaseAdapter

interface OnChooseListener : BaseAdapter.OnItemListener {
    fun onSearch(key:String)
    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
    }
}
