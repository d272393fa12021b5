package com.teldavex.converter.foreign.exchangerate.entity

data class AdsViewItem(var index: Int, var canShowAds: Boolean) : ViewItem {
    override fun getHeader(): String {
        return super.getHeader()
    }

    /**
     * Unique per index only; two items with the same index share an id whatever canShowAds is.
     */
    override fun getId(): String {
        return "${this::class.java.canonicalName}-${index}"
    }

    override fun getViewType(): ViewType {
        return ViewType.ADS
    }

    override fun getDataItem(): HashMap<String, Any> {
        return hashMapOf(
            Pair("data_can_show_ads", canShowAds)
        )
    }

    /**
     * Data class copy is shallow; fields are duplicated, referenced objects are not.
     */
    override fun clone(): ViewItem {
        return this.copy()
    }
}
