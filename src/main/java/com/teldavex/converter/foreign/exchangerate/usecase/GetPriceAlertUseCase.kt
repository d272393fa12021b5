package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.exchangerate.entity.Alert

import io.reactivex.h_2

/**
 * Two overloads: one for a single alert, and one for a list of alerts.
 */
interface GetPriceAlertUseCase {
    fun execute(alert:Alert): h_2<Alert>
    fun execute(alert:List<Alert>): h_2<List<Alert>>
}
