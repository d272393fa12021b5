/*
 * List item listener whose click overrides defer to the inherited defaults and whose menu-click
 * hook does nothing unless an implementer overrides it.
 */
package com.teldavex.converter.foreign.exchangerate.listener

import android.view.View
import com.base.adapter.BaseAdapter

interface OnListListener : BaseAdapter.OnItemListener {
    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
    }

    fun onMenuClick(view: View, position: Int) {

    }
}
