/*
 * Callback for a currency load: delivered data, a failure, or no result.
 */
package com.teldavex.converter.foreign.exchangerate.listener

import com.teldavex.converter.foreign.chart.entity.Currency

interface OnLoadCurrency {
    fun success(data: Currency)
    fun error()
    fun empty()
}
