package com.teldavex.converter.foreign.exchangerate.helper

import com.teldavex.converter.foreign.chart.entity.Currency

import io.reactivex.Single

interface AdvancedDataProvider {

    /**
     * Offline currencies arrive as a Single, so callers must subscribe to get them.
     */
    fun getOfflineData(): Single<List<Currency>>

    fun saveOfflineData(currencies: List<Currency>)

    fun updateRequestSymbols(symbols: List<String>)

    val requestSymbols: List<String>

    fun updateTargetIndex(index: Int)

    val targetIndex: Int

    val isEnablePinToTopSetting: Boolean
}
