/*
 * Index-bounded getters for lists and JSONArray, plus a copy of a ChooseCurrency list in which
 * each element is duplicated with copy().
 */
package com.teldavex.converter.foreign.chart.utils

import com.teldavex.converter.foreign.chart.entity.ChooseCurrency

import org.json.JSONArray

fun <T> List<T>.getNotOut(index: Int, default: T) = if(this.size > index) this[index] else default
fun JSONArray.getNotOut(index: Int) = if(this.length() <= index) "" else this[index].toString()
fun toListClone(list: ArrayList<ChooseCurrency>): ArrayList<ChooseCurrency> {
    val result = arrayListOf<ChooseCurrency>()
    list.forEach {
        result.add(it.copy())
    }
    return result
}
