/*
 * Periodically refreshes open widgets on an RxJava interval whose period comes from the saved
 * frequency position. startAutoUpdate cancels any earlier timer, then subscribes an interval that
 * calls updateWidgetAreOpen on each tick; dispose stops it.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_FREQUENCY_POSITION
import com.teldavex.converter.foreign.exchangerate.contans.KEY_WIDGET_FREQUENCY_POSITION
import com.teldavex.converter.foreign.exchangerate.contans.frequencyList
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Refreshes the saved widgets every frequencyList[KEY_WIDGET_FREQUENCY_POSITION] minutes; "Never" starts nothing.
 */
class WidgetAutoUpdateUseCaseImpl(
    private val keepWidgetUseCase: KeepWidgetUseCase = KeepWidgetUseCaseImpl()
) : WidgetAutoUpdateUseCase {
    private var disposable: Disposable? = null

    override fun startAutoUpdate() {
        // Prevents two timers from running after repeated starts.
        dispose()
        // An unknown saved position yields -1, which stops at the check below.
        val minutes = frequencyList.getOrNull(
            SharePreferencesHelper.get(KEY_WIDGET_FREQUENCY_POSITION, DEFAULT_FREQUENCY_POSITION)
        )?.value ?: -1f
        if (minutes <= 0) return
        // E.g. 0.5 minutes gives 30000 ms; the first tick waits a full period.
        val period = (minutes * 60_000).toLong()
        disposable = Observable.interval(period, period, TimeUnit.MILLISECONDS)
            .subscribe { keepWidgetUseCase.updateWidgetAreOpen() }
    }

    override fun dispose() {
        disposable?.dispose()
        keepWidgetUseCase.dispose()
    }
}
