package com.teldavex.converter.foreign.exchangerate.adapter

import android.widget.TextView
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder

/**
 * One line per string; the root view of layoutRes must be a TextView.
 */
class TextAdapter(list: List<String>, private val layoutRes: Int) : BaseAdapter<String>(list, null) {

    override fun getLayoutItemId(): Int = layoutRes

    override fun setData(holder: BaseHolder<String>, position: Int) {
        (holder.itemView as TextView).text = subList[position]
    }
}
