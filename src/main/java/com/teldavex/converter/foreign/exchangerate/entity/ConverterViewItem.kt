/*
 * Holds one converter row's state, a currency with its edit values, as a CONVERTER ViewItem. Its
 * id joins the class name and index, and dataItem exposes the fields under string keys.
 */
package com.teldavex.converter.foreign.exchangerate.entity

import com.teldavex.converter.foreign.chart.entity.Currency

data class ConverterViewItem(
    var index: Int,
    var dataConverter: Currency?,
    var isUseEdit: Boolean,
    var valuePercentEdit: Double,
    var valueEdit: Double,
    var valueEditReverse: Double
): ViewItem {

    override val id: String
        get() = ConverterViewItem::class.java.canonicalName + "-" + index

    override val viewType: ViewType
        get() = ViewType.CONVERTER

    /**
     * A new map is built on each read, so changes to it never write back to the fields.
     */
    override val dataItem: HashMap<String, Any?>
        get() = hashMapOf(
            "data_currency" to dataConverter,
            "data_is_use_edit" to isUseEdit,
            "data_value_percent_edit" to valuePercentEdit,
            "data_value_edit" to valueEdit,
            "data_value_edit_reverse" to valueEditReverse)

    override fun clone(): ConverterViewItem {
        // Gives the clone its own Currency from copy() instead of sharing this one.
        return copy(
            dataConverter = dataConverter?.copy()
        )
    }

}
