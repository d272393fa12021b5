/*
 * Resolves flag drawables and news query prefixes through the app-wide BaseApp context.
 */
package com.teldavex.converter.foreign.chart.utils

import com.base.BaseApp
import com.base.helper.getResourceId
import com.teldavex.converter.foreign.chart.R

/**
 * The symbol is lowercased into a drawable name, so "USD" looks up flag_usd. Any exception during
 * lookup yields 0.
 */
fun findIdResFlag(sym: String): Int {
    try {
        return BaseApp.context.getResourceId("flag_${sym.toLowerCase()}", "drawable")
    } catch (e: Exception) {
    }

    return 0
}

fun String.getIdIconFlag(): Int = findIdResFlag(this)

fun getPrefixNews(sym: String): String {
    val currencyName = BaseApp.context.resources.getStringArray(R.array.currency_name_readable)
    currencyName.forEach {
        if(it.indexOf(sym) != -1) {
            // The first entry containing sym anywhere wins. For an entry "AB - Cd Ef", the text
            // after the first dash is " Cd Ef", which becomes "+Cd+Ef".
            return it.split("-")[1].replace(" ", "+")
        }
    }

    return "United+States+Dollar"
}
