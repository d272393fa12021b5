/*
 * Keeps settings in the app's private preferences file named after the package name, and stores
 * every value as text. get turns the text back into the requested type, and put writes
 * value.toString(). The many named accessors and properties all route through these two functions,
 * so a key written through one can be read through another.
 */
package com.base.helper

import android.content.Context
import android.content.SharedPreferences
import com.base.BaseApp

object SharePreferencesHelper {
    /**
     * Inline and reified so that T::class can pick a converter. A missing key falls back to
     * defaultValue.toString(); for example a default of true becomes "true" and then true. Stored
     * text that does not parse as T makes toInt, toFloat and the like throw.
     */
    operator inline fun <reified T : Any> get(key: String, defaultValue: T): T {
        val sharedPreferences = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
        val string = sharedPreferences.getString(key, defaultValue.toString()) ?: ""
        return when (T::class) {
            // toBoolean gives true only for "true", ignoring case; any other text gives false.
            Boolean::class -> string.toBoolean() as T
            Float::class -> string.toFloat() as T
            Int::class -> string.toInt() as T
            Long::class -> string.toLong() as T
            String::class -> string as T
            Double::class -> string.toDouble() as T
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }

    /**
     * apply() writes asynchronously, but a get right after it already sees the new value in
     * memory.
     */
    fun <T> put(key: String, value: T) {
        val sharePreferences = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
        val editor = sharePreferences.edit()
        editor.putString(key, value.toString())
        editor.apply()
    }

    /**
     * Allows indexed writes such as SharePreferencesHelper["key"] = 5, which is stored as "5".
     */
    operator fun <T> set(key: String, value: T) = put(key, value)

    /**
     * These aliases fix T, so get chooses its branch; getIntValue, for example, takes the Int
     * branch.
     */
    fun getString(key: String, defaultValue: String): String = get(key, defaultValue)

    fun putString(key: String, value: String) = put(key, value)

    fun getStringValue(key: String, defaultValue: String): String = get(key, defaultValue)

    fun putStringValue(key: String, value: String) = put(key, value)

    fun saveString(key: String, value: String) = put(key, value)

    fun stringData(key: String, defaultValue: String): String = get(key, defaultValue)

    fun booleanData(key: String, defaultValue: Boolean): Boolean = get(key, defaultValue)

    fun getIntValue(key: String, defaultValue: Int): Int = get(key, defaultValue)

    fun saveIntValue(key: String, value: Int) = put(key, value)

    /**
     * Must stay inline and reified itself to pass a concrete T on to get.
     */
    inline fun <reified T : Any> getPrefValueSetting(key: String, defaultValue: T): T = get(key, defaultValue)

    fun <T> setPrefValueSetting(key: String, value: T) = put(key, value)

    fun <T> putValue(key: String, value: T) = put(key, value)

    /** Converter pair, under the keys the converter screens read ("converter_form"/"converter_to"). */
    var formCurrency: String
        get() = get("converter_form", "USD")
        set(value) = put("converter_form", value)

    var toCurrency: String
        get() = get("converter_to", "EUR")
        set(value) = put("converter_to", value)

    /** Same keys and defaults as KEY_UPDATE_ENABLE/DEFAULT_UPDATE_ENABLE and KEY_FREQUENCY_POSITION/DEFAULT_FREQUENCY_POSITION (FrequencyConst.kt). */
    var isEnableAutoUpdate: Boolean
        get() = get("key_update_enable", true)
        set(value) = put("key_update_enable", value)

    var frequencyPosition: Int
        get() = get("key_frequency_position", 4)
        set(value) = put("key_frequency_position", value)

    /** Flag label last shown on the advanced tab; null until one is saved. */
    var savedFlagFromAdvanced: String?
        get() = if (containKey("saved_flag_from_advanced")) get("saved_flag_from_advanced", "") else null
        set(value) {
            // Assigning null removes the key, so the getter returns null again instead of an empty
            // string.
            if (value != null) put("saved_flag_from_advanced", value)
            else BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
                    .edit().remove("saved_flag_from_advanced").apply()
        }

    /**
     * Used by savedFlagFromAdvanced to tell an absent key apart from a stored empty string.
     */
    fun containKey(key: String): Boolean {
        return BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE).contains(key)
    }

    /**
     * SharedPreferences keeps registered listeners only weakly, so the caller must hold a strong
     * reference for callbacks to arrive.
     */
    fun addListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
            BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
                    .registerOnSharedPreferenceChangeListener(listener)

    fun removeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
            BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(listener)

}
