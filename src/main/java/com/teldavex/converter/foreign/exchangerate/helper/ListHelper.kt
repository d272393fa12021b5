package com.teldavex.converter.foreign.exchangerate.helper

/**
 * True when [index] is a valid position in this list.
 */
fun <T> List<T>.has(index: Int): Boolean = index in 0 until size
