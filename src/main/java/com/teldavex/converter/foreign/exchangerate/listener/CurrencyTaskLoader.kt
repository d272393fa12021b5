package com.teldavex.converter.foreign.exchangerate.listener

/**
 * A tab whose data AutoUpdateManager reloads, on its timer and on the refresh button.
 */
interface CurrencyTaskLoader {
    fun onAutoReLoad()

    fun canStartAutoReload(): Boolean = true
}
