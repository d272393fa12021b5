/*
 * Header row whose name is exposed only through header; clone() is a data-class copy.
 */
package com.teldavex.converter.foreign.exchangerate.entity

data class HeaderViewItem(
    var index: Int,
    private val headerName: String
) : ViewItem {

    override val header: String
        get() = headerName

    /**
     * The id depends only on index, so two headers with the same index share an id.
     */
    override val id: String
        get() = HeaderViewItem::class.java.canonicalName + "-" + index

    override val viewType: ViewType
        get() = ViewType.HEADER

    override fun clone(): HeaderViewItem {
        return copy()
    }

}
