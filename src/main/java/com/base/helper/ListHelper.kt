package com.base.helper

/**
 * Like the standard first(): throws on an empty list.
 */
fun <T> List<T>.first(): T = this[0]

/**
 * Like the standard last(): throws on an empty list.
 */
fun <T> List<T>.last(): T = this[size - 1]
