/*
 * Lists tabs, each with a radio button, and checks the row whose position equals indexSelect.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.widget.RadioButton
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.Tab
import com.teldavex.converter.foreign.exchangerate.view.IText

/**
 * The tabs by title, with the selected index checked.
 */
class ChooseStartUpTabIndexAdapter(list: List<Tab>, listener: OnItemListener, private var indexSelect: Int) :
    BaseAdapter<Tab>(list, listener) {

    fun getIndexSelect(): Int = indexSelect

    /**
     * Only stores the index. The caller must notify the adapter for the check mark to move.
     */
    fun setIndexSelect(index: Int) {
        indexSelect = index
    }

    override fun getLayoutItemId(): Int = R.layout.item_choose_setting

    override fun setData(holder: BaseHolder<Tab>, position: Int) {
        holder.itemView.findViewById<IText>(R.id.tv_choose_title).text = subList[position].title
        // Selection is by position, not by tab, so it holds only while the list order matches the
        // tab order.
        holder.itemView.findViewById<RadioButton>(R.id.rb_choose).isChecked = position == indexSelect
    }
}
