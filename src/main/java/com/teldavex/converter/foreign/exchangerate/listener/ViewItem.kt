package com.teldavex.converter.foreign.exchangerate.listener

import java.util.HashMap

interface ViewItem {
    val id: String
    val viewType: ViewType
    fun clone(): ViewItem
    /**
     * Defaults are an empty header and an empty map. Items override them only when they have
     * content.
     */
    fun getHeader(): String {
        return ""
    }

    fun getDataItem(): HashMap<String, Any> {
        return hashMapOf()
    }
}
