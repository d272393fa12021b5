/*
 * Looks up the current price of each alert's currency pair through GetCurrencyUseCase and writes
 * it into that alert's price field, for one alert or for a list. For a list, it builds one priced
 * stream per alert and zips them, so the result keeps the input order and holds the same alert
 * objects, now changed.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.base.helper.log
import com.teldavex.converter.foreign.exchangerate.entity.Alert

import io.reactivex.Observable

class GetPriceAlertUseCaseImpl(private val getCurrencyUseCase: GetCurrencyUseCase = GetCurrencyUseCaseImpl()) :
    GetPriceAlertUseCase {

    override fun execute(listAlert: List<Alert>): Observable<List<Alert>> {
        log("On Excue get price: ${listAlert.size}")
        return if (listAlert.isNotEmpty()) {
            // zip builds the list only after every per-alert stream has emitted, so three alerts
            // give one list of three once all three prices have arrived.
            Observable.zip(createIterableObsFromAlert(listAlert)) { originalArr ->
                val listAlertResult = ArrayList<Alert>()
                listAlertResult.addAll(originalArr.map { alert -> alert as Alert })
                listAlertResult
            }
        } else {
            // This branch is needed because zip over no sources would emit nothing at all.
            Observable.just(listOf())
        }
    }

    override fun execute(alert: Alert): Observable<Alert> {
        log("On Excue get price: ${alert.symbolsFrom}/${alert.symbolsTo}")
        return getCurrencyUseCase.execute(alert.symbolsFrom, alert.symbolsTo)
            .map { currency ->
                alert.price = currency.price;
                alert
            }
    }

    private fun createIterableObsFromAlert(list: List<Alert>): List<Observable<Alert>> {
        val listAlert = ArrayList<Observable<Alert>>()
        listAlert.addAll(list.map { alert ->
            getCurrencyUseCase.execute(alert.symbolsFrom, alert.symbolsTo)
                .map { currency ->
                    log("Loading price---> ${currency.price} / ${alert.price}")
                    alert.price = currency.price
                    log("On price---> ${alert.price}")
                    alert
                }
        })

        return listAlert;
    }
}
