/*
 * News row wrapping one private News value, reachable only through dataItem under "data_news".
 */
package com.teldavex.converter.foreign.exchangerate.entity

import com.teldavex.converter.foreign.chart.entity.News

data class NewsViewItem(
    var index: Int,
    private val news: News
) : ViewItem {

    override val id: String
        get() = NewsViewItem::class.java.canonicalName + "-" + index

    override val viewType: ViewType
        get() = ViewType.NEWS

    override val dataItem: HashMap<String, Any?>
        get() = hashMapOf("data_news" to news)

    /**
     * The data-class copy is shallow, so the clone shares the same News object.
     */
    override fun clone(): NewsViewItem {
        return copy()
    }

}
