/*
 * Three auto-refresh states: loading, counting down, or disabled.
 */
package com.teldavex.converter.foreign.exchangerate.contans

enum class AutoUpdateState {
    LOADING,
    COUNT_DOWN_FOR_LOADING,
    DISABLE
}
