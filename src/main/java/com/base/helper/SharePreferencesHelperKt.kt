/*
 * Private extensions on any SharedPreferences that use the same text-based storage as
 * SharePreferencesHelper. Values are saved as toString() and converted back by reified type.
 */
@file:JvmName("SharePreferencesHelperKt")

package com.base.helper

import android.content.SharedPreferences

/**
 * Converts the stored text to T; a type that is not listed throws UnsupportedOperationException.
 */
private inline fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T): T {
    val string = getString(key, defaultValue.toString()) ?: ""
    return when (T::class) {
        Boolean::class -> string.toBoolean() as T
        Float::class -> string.toFloat() as T
        Int::class -> string.toInt() as T
        Long::class -> string.toLong() as T
        String::class -> string as T
        Double::class -> string.toDouble() as T
        else -> throw UnsupportedOperationException("Not yet implemented")
    }
}

private fun <T> SharedPreferences.put(key: String, value: T) = edit().putString(key, value.toString()).apply()
