/*
 * Keeps the currencies whose "from-to" pair is listed in originalList, in originalList order.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import com.teldavex.converter.foreign.chart.entity.Currency

/**
 * A duplicated key or a duplicated pair gives duplicate results; unlisted pairs are dropped.
 */
fun mergeListCurrency(list: List<Currency>, originalList: List<String>): List<Currency> {
    val newList = mutableListOf<Currency>()
    originalList.forEach { sym ->
        list.forEach { currency ->
            if (sym == "${currency.symbolFrom}-${currency.symbolTo}") {
                newList.add(currency)
            }
        }
    }
    return newList
}
