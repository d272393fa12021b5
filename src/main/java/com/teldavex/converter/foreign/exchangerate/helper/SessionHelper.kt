/*
 * Holds untyped values in memory for the process lifetime. Reads cast back unchecked, so a wrong
 * type fails at the caller.
 */
package com.teldavex.converter.foreign.exchangerate.helper

object SessionHelper {

    private val sessionValues = mutableMapOf<String, Any?>()

    operator fun <T> get(key: String): T? {
        return sessionValues[key] as? T?
    }

    operator fun <T> get(key: String, default: T): T {
        return (sessionValues[key] as? T?) ?: default
    }

    fun put(key: String, value: Any) {
        sessionValues[key] = value
    }
}
