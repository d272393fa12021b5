/*
 * One spotlight step for each converter feature, each with its title and description. The text is
 * hardcoded English rather than string resources, and ordinals follow the declaration order.
 */
package com.teldavex.converter.foreign.exchangerate.contans

enum class SpotLightConverterCurrency(val title: String, val desc: String) {
    REFRESH("Auto Refresh", "Real-time update currency rate, change the update frequency in setting"),
    CHANGE_TARGET("Quick Action", "Tap an item to change target currency"),
    INPUT("Calculation", "Calculate the amount you want to convert with dedicated calculator"),
    EDIT("Edit", "Edit your currency list"),
    DETAIL("Quick Access", "Swipe on a currency to quickly access currency detail and other function")
}
