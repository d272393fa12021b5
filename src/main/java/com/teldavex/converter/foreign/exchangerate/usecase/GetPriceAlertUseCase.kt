/*
 * Contract taking one alert or a list of alerts and returning them as Observable streams.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.exchangerate.entity.Alert

import io.reactivex.Observable

interface GetPriceAlertUseCase {
    fun execute(alert:Alert): Observable<Alert>
    fun execute(listAlert:List<Alert>): Observable<List<Alert>>
}
