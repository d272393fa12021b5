/*
 * Loading row keyed by index; clone() builds a new instance because this is no data class.
 */
package com.teldavex.converter.foreign.exchangerate.entity

class LoadViewItem(
    var index: Int
): ViewItem {

    override val id: String
        get() = LoadViewItem::class.java.canonicalName + "-" + index

    override val viewType: ViewType
        get() = ViewType.LOADING

    override fun clone(): LoadViewItem {
        return LoadViewItem(index = index)
    }

}
