package com.teldavex.converter.foreign.exchangerate.helper

import com.teldavex.converter.foreign.chart.entity.Currency

import io.reactivex.Observable

interface AdvancedDataProvider {

    /**
     * Offline currencies arrive as an Observable, so callers must subscribe to get them.
     */
    fun getOfflineData(): Observable<List<Currency>>

    fun saveOfflineData(currencies: List<Currency>)

    fun updateRequestSymbols(symbols: List<String>)

    fun getRequestSymbols(): List<String>

    fun updateTargetIndex(index: Int)

    fun getTargetIndex(): Int

    fun isEnablePinToTopSetting(): Boolean
}
