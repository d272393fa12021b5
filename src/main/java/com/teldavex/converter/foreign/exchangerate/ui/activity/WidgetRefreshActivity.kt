/*
 * Runs the widget refresh flow in a short-lived activity. The static start method packs the widget
 * id and a Currency into the intent. After the layout is set, the activity shows a loading state
 * and prepares an interstitial ad. After a fixed delay, doResult runs, either once the ad has been
 * closed or straight away if no ad is loaded. doResult passes both extras to WidgetReceiver as a
 * broadcast and closes the activity.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import com.base.helper.hanUi
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.listener.receiver.WidgetReceiver
import com.teldavex.converter.foreign.exchangerate.model.WidgetRefreshContract
import com.teldavex.converter.foreign.exchangerate.presenter.WidgetRefreshPresenterImpl
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import ads.AdClosedListener
import ads.AdManager
import ads.AdNetwork
import sakout.mehdi.StateViews.StateView

class WidgetRefreshActivity : ThemeActivity(), WidgetRefreshContract.View {
    private val presenter: WidgetRefreshContract.Presenter? = WidgetRefreshPresenterImpl(this)
    /**
     * canShowAds is passed as a function reference rather than a value, so the manager reads its
     * current result each time it calls it.
     */
    val combinedAdsHelper: AdManager = AdManager(this::canShowAds, AdNetwork.ADMOB)
    /**
     * Milliseconds the loading screen stays up before the ad-or-refresh decision; at 5000 that is
     * five seconds.
     */
    private val DELAY_TIME: Long = 5000

    companion object {

        /**
         * NEW_TASK lets a non-activity context such as a widget receiver start this activity. The
         * extra keys written here must match the ones doResult reads back.
         */
        fun start(context: Context, appWidgetId: Int, dataCurrency: Currency) {
            val intent = Intent(context, WidgetRefreshActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            intent.putExtra("widgetDataCurrency", dataCurrency)
            context.startActivity(intent)
        }
    }

    override fun onCreated() {
        // Posted through hanUi so the "load" state is applied to state_pager after the current
        // work on that handler finishes.
        hanUi.post({ findViewById<StateView>(R.id.state_pager).displayState("load") })
        // Started before the delay so the interstitial has the whole five seconds to become
        // loaded.
        combinedAdsHelper.initInterstitial(this, true)
        // After the delay, show the interstitial if it is ready, then forward the refresh request
        hanUi.postDelayed({
            // When an ad is shown, the refresh waits until the user closes it. Otherwise it runs
            // at once, so each branch reaches doResult once.
            if (combinedAdsHelper.isLoaded()) combinedAdsHelper.showInterstitial(object : AdClosedListener {
                override fun onAdClosed() {
                    doResult()
                }
            })
            else doResult()
        }, DELAY_TIME)
    }

    override fun onResume() {
        super.onResume()
        // Asks for ads again on every resume, not only on first creation.
        combinedAdsHelper.loadAds()
    }

    override fun onDestroy() {
        // Ad resources are released before the activity's own teardown runs.
        combinedAdsHelper.destroy()
        super.onDestroy()
    }

    private fun goToHomeScreen() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    internal fun doResult() {
        // as? yields null both when the extra is missing and when it holds another type; either
        // case skips the broadcast.
        val currency = intent.getSerializableExtra("widgetDataCurrency") as? Currency
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Both the widget id and the currency are needed; if either is missing, nothing is sent,
        // but the activity still finishes.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && null != currency) {
            val intent = Intent(this, WidgetReceiver::class.java)
            // WidgetReceiver is addressed explicitly, and this action string tells it to perform a
            // refresh.
            intent.setAction("action.widget.start.refresh")
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            intent.putExtra("widgetDataCurrency", currency)
            sendBroadcast(intent)
        }
        // Runs on every path so the activity never lingers after its single pass.
        finish()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_widget_refresh
    }
}
