/*
 * Exercises the home-screen widget through Robolectric's AppWidgetManager. A widget id is bound on
 * the host, configured through WidgetConfigActivity, saved as a WidgetEntity row and drawn in a
 * view the host returns. Other tests insert rows directly and check that opening the main screen,
 * an update broadcast, the premium auto-update timer and the refresh button each redraw the price.
 * Expected prices are cross rates from the rule's per-USD table. The hooks clear saved rows, the
 * Rx scheduler override and purchases between tests.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.ExchangeData
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ChooseConfigSymbolsAdapter
import com.teldavex.converter.foreign.exchangerate.data.DataBase
import com.teldavex.converter.foreign.exchangerate.entity.WidgetEntity
import com.teldavex.converter.foreign.exchangerate.helper.WidgetProvidersHelperImpl
import com.teldavex.converter.foreign.exchangerate.listener.receiver.WidgetReceiver
import com.teldavex.converter.foreign.exchangerate.ui.fragment.SettingFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.RateServerRule
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The home-screen widget under Robolectric's AppWidgetManager, priced by the RateServer stand-in. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @get:Rule val rates = RateServerRule()
    /**
     * Units of each currency per one US dollar, looked up by code.
     */
    private val perUsd get() = rates.perUsd
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The widget manager's shadow plays the launcher host: it creates ids and returns each
     * widget's currently drawn view.
     */
    private val host = shadowOf(AppWidgetManager.getInstance(app))
    private val dao get() = DataBase.instance.widgetDao()
    @Before fun start() {
        // Every saved widget row is deleted so counts and lists start empty.
        dao.getListWidgetEnable().blockingGet().forEach { dao.deleteWidgetEnable(it.widgetId) }
    }
    /**
     * Removes the computation-scheduler override installed by the timer test and any marked
     * purchase, so neither carries into the next test.
     */
    @After fun reset() = RxJavaPlugins.reset().also { BillingClient.clearPurchases() }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // At most ten seconds; each round sleeps 20 ms and advances the main looper 100 ms, and a
        // timeout returns quietly.
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20).also { idle(Duration.ofMillis(100)) }
    }

    /**
     * With the default zero duration, only work that is already due runs and the clock does not
     * move.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /** A widget the host has bound, as the launcher does before it asks for the configuration. */
    private fun placeWidget(): Int = host.createWidget(WidgetReceiver::class.java, R.layout.widget_currency).also {
        // The provider info ties the id to WidgetReceiver, so lookups of this widget's info
        // resolve to the app.
        host.putWidgetInfo(it, AppWidgetProviderInfo().apply { provider = ComponentName(app, WidgetReceiver::class.java) })
    }

    private fun text(id: Int, view: Int) = host.getViewFor(id).findViewById<TextView>(view).text.toString()

    /**
     * One [from] costs perUsd[to] / perUsd[from] in [to]; with 0.8 EUR and 120 JPY per dollar that
     * gives 1 EUR = 150 JPY, formatted as the widget formats it.
     */
    private fun expected(from: String, to: String) = "1 $from = ${(perUsd.getValue(to) / perUsd.getValue(from)).toCurrencyFormat(isMaxFractionDigits = true)} $to"

    /** Opens the configuration as the host does for widget [id], searches and taps [from] and [to], then Done. */
    private fun configure(id: Int, from: String, to: String): Activity = Robolectric.buildActivity(WidgetConfigActivity::class.java,
        Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get().also {
        pick(it, R.id.edt_search_from, R.id.re_form, from)
        pick(it, R.id.edt_search_to, R.id.re_to, to)
        it.findViewById<TextView>(R.id.btn_done).performClick()
    }

    private fun pick(act: Activity, search: Int, list: Int, symbol: String) {
        act.findViewById<EditText>(search).setText(symbol)
        val re = act.findViewById<RecyclerView>(list)
        val adapter = re.adapter as ChooseConfigSymbolsAdapter
        // Filtering is asynchronous; fewer than five items with the first row bound means the list
        // has settled on the search results.
        runUntil { adapter.itemCount < 5 && re.findViewHolderForAdapterPosition(0) != null }
        // Several symbols can match the typed text, so the row is chosen by exact symbol; first
        // throws if none matches.
        val at = (0 until adapter.itemCount).first { adapter.getItem(it)!!.symbol == symbol }
        re.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
    }

    @Test
    fun configuringAWidgetSavesItsRowAndDrawsTheStandInPriceAndRemovingItDeletesTheRow() {
        val id = placeWidget()
        val act = configure(id, "EUR", "JPY")
        runUntil { act.isFinishing }
        // The result must be OK and echo the widget id, as the host requires before it keeps a
        // configured widget.
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        assertEquals(id, shadowOf(act).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertEquals(listOf(WidgetEntity(id, "EUR", "JPY")), dao.getListWidgetEnable().blockingGet())
        assertEquals("EUR/JPY", text(id, R.id.tv_widget_pair))
        assertEquals(expected("EUR", "JPY"), text(id, R.id.tv_widget_price))

        // The deletion broadcast names the widget id; once the looper runs, its row is expected to
        // be gone.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WidgetReceiver::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        idle()
        assertEquals(0, dao.getCountOfWidgetEnable())
    }

    @Test
    fun sameCurrencyIsRefused() {
        val id = placeWidget()
        val act = configure(id, "EUR", "EUR")
        // The refusal appears as a Snackbar, so the test waits for its text view to exist.
        runUntil { act.findViewById<TextView>(android.support.design.R.id.snackbar_text) != null }
        assertEquals(app.getString(R.string.error_choose_same_currency),
            act.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
        assertFalse(act.isFinishing)
        assertEquals(0, dao.getCountOfWidgetEnable())
    }

    @Test
    fun openingTheAppRefreshesTheSavedWidgets() {
        val id = placeWidget()
        // The row is written straight to the database, so the price drawn can only come from the
        // main screen's refresh.
        dao.insertWidgetEnable(WidgetEntity(id, "GBP", "CHF"))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        runUntil { host.getViewFor(id) != null }
        assertEquals(expected("GBP", "CHF"), text(id, R.id.tv_widget_price))
    }

    @Test
    fun systemUpdateRedrawsTheSavedWidgets() {
        val id = placeWidget()
        dao.insertWidgetEnable(WidgetEntity(id, "GBP", "CHF"))
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetReceiver::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        runUntil { host.getViewFor(id) != null }
        assertEquals(expected("GBP", "CHF"), text(id, R.id.tv_widget_price))
    }

    @Test
    fun widgetAutoUpdateSwitchIsPremiumAndThenReloadsPlacedWidgetsOnTheirTimer() {
        // The TestScheduler replaces Rx's computation scheduler, so the auto-update timer fires
        // only when time is advanced by hand.
        val timer = TestScheduler().also { t -> RxJavaPlugins.setComputationSchedulerHandler { t } }
        val id = placeWidget()
        dao.insertWidgetEnable(WidgetEntity(id, "EUR", "USD"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val settings = main.supportFragmentManager.fragments.filterIsInstance<SettingFragment>().single().view!!
        val switch = settings.findViewById<SwitchCompat>(R.id.sw_widget_auto_update)
        // Before the purchase the switch stays off and an upgrade dialog opens instead.
        settings.findViewById<View>(R.id.btn_widget_auto_update).performClick().also { idle() }
        assertFalse(switch.isChecked)
        BillingClient.markPurchased("com.exchange.rate.premium")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_upgrade).performClick()
        idle()
        settings.findViewById<View>(R.id.btn_widget_auto_update).performClick()
        runUntil { host.getViewFor(id) != null }
        // Drawing a fixed 1 EUR = 1 USD first makes the timer's redraw visible as a change of
        // text.
        WidgetProvidersHelperImpl().updateWidget(id, Currency("EUR", "USD", ExchangeData(rate = 1.0), ExchangeData(rate = 1.0)))
        // The timer is expected to fire within these two virtual minutes.
        timer.advanceTimeBy(2, TimeUnit.MINUTES)
        runUntil { text(id, R.id.tv_widget_price) != "1 EUR = 1 USD" }
        assertEquals(expected("EUR", "USD"), text(id, R.id.tv_widget_price))
    }

    @Test
    fun refreshButtonRedrawsTheWidgetWithAFreshPrice() {
        val id = placeWidget()
        WidgetProvidersHelperImpl().updateWidget(id, Currency("EUR", "USD", ExchangeData(rate = 1.0), ExchangeData(rate = 1.0)))
        assertEquals("1 EUR = 1 USD", text(id, R.id.tv_widget_price))
        // The widget's refresh button starts an activity through the application; the test then
        // builds it from that intent.
        host.getViewFor(id).findViewById<TextView>(R.id.btn_widget_refresh).performClick()
        runUntil { shadowOf(app).peekNextStartedActivity() != null }
        val refresh = Robolectric.buildActivity(WidgetRefreshActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The refresh activity is expected to redraw the widget and finish itself.
        runUntil { refresh.isFinishing && text(id, R.id.tv_widget_price) != "1 EUR = 1 USD" }
        assertEquals(expected("EUR", "USD"), text(id, R.id.tv_widget_price))
    }
}
