/*
 * Contract for rows in a multi-type list; unless overridden, each dataItem read returns a fresh
 * empty map.
 */
package com.teldavex.converter.foreign.exchangerate.entity

import java.util.HashMap

interface ViewItem {
    val id: String
    val viewType: ViewType
    fun clone(): ViewItem
    val header: String
        get() = ""

    val dataItem: HashMap<String, Any?>
        get() = hashMapOf()
}
