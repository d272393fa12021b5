/*
 * Checks whether a widget id is still live and redraws that widget from a currency.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import com.teldavex.converter.foreign.chart.entity.Currency

/**
 * Draws the home-screen widgets.
 */
interface WidgetProvidersHelper {
    fun hasValidateWidgetId(widgetId: Int): Boolean

    fun updateWidget(widgetId: Int, currency: Currency)
}
