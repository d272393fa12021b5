/*
 * Enumerates the row kinds a list can show, each paired with the layout resource id it uses.
 */
package com.teldavex.converter.foreign.exchangerate.entity

import com.teldavex.converter.foreign.exchangerate.R

enum class ViewType(val layoutId: Int) {
    HEADER(R.layout.item_header_view),
    CONVERTER(R.layout.item_converter),
    MORE_INFO(R.layout.item_more_info),
    NEWS(R.layout.item_news),
    LOADING(R.layout.item_load),
    EMPTY(R.layout.item_empty),
    ADS(R.layout.item_ads)
}
