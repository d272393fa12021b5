/*
 * Names each kind of cached data; each value maps to its own file.
 */
package com.teldavex.converter.foreign.exchangerate.utils

enum class TypeOfflineData {
    CURRENCY,
    ADVANCED_CONVERSION,
    EXCHANGE_RATE,
    NEWS,
    CHART
}
