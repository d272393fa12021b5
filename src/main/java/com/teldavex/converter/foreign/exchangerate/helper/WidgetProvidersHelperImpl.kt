package com.teldavex.converter.foreign.exchangerate.helper

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R

class WidgetProvidersHelperImpl : WidgetProvidersHelper {
    private val appWidgetManager: AppWidgetManager
        get() = AppWidgetManager.getInstance(App.instance)

    /** True when the widget host knows the id. */
    override fun hasValidateWidgetId(widgetId: Int): Boolean =
        widgetId != AppWidgetManager.INVALID_APPWIDGET_ID && appWidgetManager.getAppWidgetInfo(widgetId) != null

    /** Shows the pair and its rate, e.g. "1 USD = 0.92 EUR". */
    override fun updateWidget(widgetId: Int, currency: Currency) {
        val views = RemoteViews(App.instance.packageName, R.layout.widget_currency)
        views.setTextViewText(R.id.tv_widget_pair, "${currency.getPreviewSymbol(true)}/${currency.getPreviewSymbol(false)}")
        views.setTextViewText(R.id.tv_widget_price, currency.getExampleChange())
        appWidgetManager.updateAppWidget(widgetId, views)
    }
}
