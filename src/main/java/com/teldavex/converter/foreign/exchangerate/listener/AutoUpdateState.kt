/*
 * Lists three auto-update modes: loading, counting down to a load, or disabled.
 */
package com.teldavex.converter.foreign.exchangerate.listener

enum class AutoUpdateState {
    LOADING,
    COUNT_DOWN_FOR_LOADING,
    DISABLE
}
