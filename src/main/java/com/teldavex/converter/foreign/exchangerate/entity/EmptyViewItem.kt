/*
 * Empty row keyed by index; index 3 gives the canonical class name followed by "-3".
 */
package com.teldavex.converter.foreign.exchangerate.entity

class EmptyViewItem(
    var index: Int
): ViewItem {

    override val id: String
        get() = EmptyViewItem::class.java.canonicalName + "-" + index

    override val viewType: ViewType
        get() = ViewType.EMPTY

    override fun clone(): EmptyViewItem {
        return EmptyViewItem(index = index)
    }

}
