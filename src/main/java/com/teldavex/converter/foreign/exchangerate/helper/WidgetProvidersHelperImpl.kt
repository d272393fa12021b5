/*
 * Draws currency widgets through the AppWidgetManager, with App.instance as the context.
 * updateWidget fills the widget_currency layout with the pair and the example rate. It attaches
 * refresh and change buttons that broadcast to WidgetReceiver with the widget id and the currency,
 * then hands the views to the manager.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.RemoteViews
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.listener.receiver.WidgetReceiver

class WidgetProvidersHelperImpl : WidgetProvidersHelper {
    /**
     * Looked up on each use rather than kept.
     */
    private val appWidgetManager: AppWidgetManager
        get() = AppWidgetManager.getInstance(App.instance)

    /** True when the widget host knows the id. */
    override fun hasValidateWidgetId(widgetId: Int): Boolean =
        widgetId != AppWidgetManager.INVALID_APPWIDGET_ID && appWidgetManager.getAppWidgetInfo(widgetId) != null

    /** Shows the pair and its rate, e.g. "1 USD = 0.92 EUR"; the buttons carry the widget id and the currency. */
    override fun updateWidget(widgetId: Int, currency: Currency) {
        val views = RemoteViews(App.instance.packageName, R.layout.widget_currency)
        views.setTextViewText(R.id.tv_widget_pair, "${currency.getPreviewSymbol(true)}/${currency.getPreviewSymbol(false)}")
        views.setTextViewText(R.id.tv_widget_price, currency.getExampleChange())
        views.setOnClickPendingIntent(R.id.btn_widget_refresh, clickIntent(WidgetReceiver.ACTION_CLICK_REFRESH, widgetId, currency))
        views.setOnClickPendingIntent(R.id.btn_widget_change, clickIntent(WidgetReceiver.ACTION_CLICK_CHANGE, widgetId, currency))
        appWidgetManager.updateAppWidget(widgetId, views)
    }

    private fun clickIntent(action: String, widgetId: Int, currency: Currency): PendingIntent {
        val intent = Intent(App.instance, WidgetReceiver::class.java)
            .setAction(action)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            .putExtra(WidgetReceiver.EXTRA_WIDGET_DATA_CURRENCY, currency)
        // The widget id is the request code, so each widget keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one. The two buttons share that
        // code but differ by action, so they stay separate intents.
        return PendingIntent.getBroadcast(App.instance, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
