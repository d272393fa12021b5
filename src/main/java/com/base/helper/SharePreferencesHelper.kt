package com.base.helper

import android.content.Context
import android.content.SharedPreferences
import com.base.BaseApp

/**
 * Every value lives in one private file named after the package, stored as a string.
 */
object SharePreferencesHelper {
    private inline fun <reified T : Any> get(s: String, o: T): T {
        val sharedPreferences = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
        // The default goes through the same parser, e.g. get("n", 5) on a missing key parses "5".
        val string = sharedPreferences.getString(s, o.toString()) ?: ""
        return when (T::class) {
            // A mismatched stored value, e.g. "abc" read as Int, throws NumberFormatException;
            // toBoolean gives false for anything but "true".
            Boolean::class -> string.toBoolean() as T
            Float::class -> string.toFloat() as T
            Int::class -> string.toInt() as T
            Long::class -> string.toLong() as T
            String::class -> string as T
            Double::class -> string.toDouble() as T
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }

    private fun <T> put(s: String, o: T) {
        val sharePreferences = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
        val editor = sharePreferences.edit()
        // toString() is the only encoding, matching what get parses back.
        editor.putString(s, o.toString())
        editor.apply()
    }

    fun containKey(key: String): Boolean {
        val sharePreferences = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
        return sharePreferences.contains(key)
    }

    fun addListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
            BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
                    .registerOnSharedPreferenceChangeListener(listener)

    fun removeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
            BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(listener)

}
