/*
 * Seeds the stored currency pair from the locale's currency. A USD locale gets EUR to USD, and any
 * other gets USD to the local currency.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils

fun detectCurrency() {
    val currency = CurrencyUtils.getCurrentLocale()
    // An empty locale currency leaves both stored values untouched, and the USD check is
    // case-sensitive.
    if (currency.isNotEmpty()) {
        if (currency.equals("USD", false)) {
            SharePreferencesHelper.formCurrency = "EUR"

            SharePreferencesHelper.toCurrency = "USD"

        } else {
            SharePreferencesHelper.formCurrency = "USD"

            SharePreferencesHelper.toCurrency = currency

        }
    }
}
