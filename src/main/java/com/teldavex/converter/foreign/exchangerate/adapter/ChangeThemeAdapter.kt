/*
 * Lists themes, each with a radio button. A row is checked when its theme's themeRes equals
 * selectedThemeRes, so changeSelect only has to store the new id and redraw every row.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.widget.RadioButton
import com.base.adapter.BaseAdapter
import com.base.adapter.BaseHolder
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.Theme
import com.teldavex.converter.foreign.exchangerate.view.IText

/**
 * The themes by name; the one whose themeRes is selected is checked.
 */
class ChangeThemeAdapter(list: List<Theme>, listener: OnItemListener, private var selectedThemeRes: Int) :
    BaseAdapter<Theme>(list, listener) {

    fun getListPreview(): List<*> = subList

    fun changeSelect(themeRes: Int) {
        selectedThemeRes = themeRes
        notifyDataSetChanged()
    }

    /**
     * Throws NoSuchElementException when no theme in the list has the selected themeRes.
     */
    fun getSelect(): Theme = subList.first { it.themeRes == selectedThemeRes }

    override fun getLayoutItemId(): Int = R.layout.item_choose_setting

    override fun setData(holder: BaseHolder<Theme>, position: Int) {
        holder.itemView.findViewById<IText>(R.id.tv_choose_title).text = subList[position].name
        holder.itemView.findViewById<RadioButton>(R.id.rb_choose).isChecked = subList[position].themeRes == selectedThemeRes
    }
}
