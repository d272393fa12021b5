/*
 * Routes home-screen widget broadcasts. Button taps carry the widget id and a serialized Currency
 * and are forwarded to activities. A start-refresh broadcast fetches a fresh quote off the main
 * thread while goAsync keeps the receiver alive. The system update and delete callbacks are
 * mirrored into KeepWidgetUseCaseImpl. The companion constants are the action and extra names that
 * intents aimed at this receiver must use.
 */
package com.teldavex.converter.foreign.exchangerate.listener.receiver

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.helper.WidgetProvidersHelperImpl
import com.teldavex.converter.foreign.exchangerate.ui.activity.WidgetConfigActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.WidgetRefreshActivity
import com.teldavex.converter.foreign.exchangerate.usecase.GetCurrencyUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.usecase.KeepWidgetUseCaseImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The home-screen widget: its buttons open WidgetRefreshActivity or WidgetConfigActivity, the refresh
 * it sends back fetches the pair again, and removed widgets lose their rows.
 */
class WidgetReceiver : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // super runs first so AppWidgetProvider still dispatches the system widget broadcasts to
        // onUpdate and onDeleted.
        super.onReceive(context, intent)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // System broadcasts carry no Currency extra, so they stop here after super has handled
        // them. A custom intent without an id keeps INVALID_APPWIDGET_ID and passes it on
        // unchanged.
        val currency = intent.getSerializableExtra(EXTRA_WIDGET_DATA_CURRENCY) as? Currency ?: return
        // Any other action is ignored.
        when (intent.action) {
            ACTION_START_REFRESH -> refresh(widgetId, currency)
            ACTION_CLICK_REFRESH -> WidgetRefreshActivity.start(context, widgetId, currency)
            // The widget's current pair goes to the config screen as (from, to).
            ACTION_CLICK_CHANGE -> WidgetConfigActivity.start(context, widgetId, Pair(currency.symbolFrom, currency.symbolTo))
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Only the id list the system reports is handed on; this method redraws no view.
        KeepWidgetUseCaseImpl().updateWidgetAreOpen(appWidgetIds)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        // The array may be null here and is passed through as is.
        KeepWidgetUseCaseImpl().deleteEnableWidget(appWidgetIds)
    }

    /**
     * The returned Disposable is dropped, hence the suppression.
     */
    @SuppressLint("CheckResult")
    private fun refresh(widgetId: Int, currency: Currency) {
        // goAsync keeps the broadcast alive after onReceive returns. doFinally calls finish on
        // completion, error or disposal, so the pending result is released in each of those cases.
        val result = goAsync()
        GetCurrencyUseCaseImpl().execute(currency.symbolFrom, currency.symbolTo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { result.finish() }
            .subscribe({
                // Each emitted Currency redraws only the widget with this id.
                WidgetProvidersHelperImpl().updateWidget(widgetId, it)
            }, {
                // the widget keeps its last price
            })
    }

    companion object {
        /**
         * Custom actions handled by this receiver: START_REFRESH fetches the quote, while the two
         * CLICK actions open activities.
         */
        const val ACTION_START_REFRESH = "action.widget.start.refresh"
        const val ACTION_CLICK_REFRESH = "action.widget.click.refresh"
        const val ACTION_CLICK_CHANGE = "action.widget.click.change"
        /**
         * Extra holding the serialized Currency; each custom action is dropped without it.
         */
        const val EXTRA_WIDGET_DATA_CURRENCY = "widgetDataCurrency"
    }
}
