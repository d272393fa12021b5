/*
 * A list item of the ADS view type carrying one flag that says whether ads may be shown.
 */
package com.teldavex.converter.foreign.exchangerate.entity

data class AdsViewItem(
    var index: Int,
    var canShowAds: Boolean
) : ViewItem {

    /**
     * Unique per index: index 2 gives the class's canonical name followed by "-2".
     */
    override val id: String
        get() = AdsViewItem::class.java.canonicalName + "-" + index

    override val viewType: ViewType
        get() = ViewType.ADS

    override val dataItem: HashMap<String, Any?>
        get() = hashMapOf("data_can_show_ads" to canShowAds)

    /**
     * The data class copy is shallow, with the same index and flag.
     */
    override fun clone(): ViewItem {
        return copy()
    }

}
