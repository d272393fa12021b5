/*
 * Builds the list of pocket amounts. It checks the session cache first, then a slash-separated
 * saved preference string, then a generated default, and caches whatever it built in the session.
 */
package com.teldavex.converter.foreign.exchangerate.contans

import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.utils.toDoubleNotNull
import com.teldavex.converter.foreign.exchangerate.helper.SessionHelper

val prefix = arrayOf(1, 2, 5)

fun getListPocket(): ArrayList<Double> {
    val listPocket = ArrayList<Double>()

    val listDefault = SessionHelper.get(KEY_LIST_POCKET) as ArrayList<Double>?
    if (listDefault == null) {
        val stringPocket = SharePreferencesHelper.get<String>(KEY_LIST_POCKET, "")
        if (stringPocket.isNotEmpty()) {
            // Trailing empty pieces are dropped, and any piece that fails to parse becomes 1.0.
            stringPocket.split("/").dropLastWhile { it.isEmpty() }.forEach { listPocket.add(it.toDoubleNotNull(1.0)) }
        } else {
            // For i from 0 to 3, makeValue gives 1, 10, 100 and 1000. These are multiplied by 1, 2
            // and 5, giving twelve values from 1 up to 5000.
            for (i in 0..3) {
                for (r in prefix) {
                    listPocket.add((r * makeValue(i)).toDouble())
                }
            }
        }
        SessionHelper.put(KEY_LIST_POCKET, listPocket)
    } else {
        listPocket.addAll(listDefault)
    }
    return listPocket
}

private fun makeValue(length: Int): Int {
    val builder = StringBuilder("1")
    for (i in 0 until length)
        builder.append("0")
    return builder.toString().toInt()
}
