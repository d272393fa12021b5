/*
 * Covers the alerts tab and what surrounds it: the list and its free-user limit, adding through
 * AddAlertActivity, swipe-to-delete, AlertService's notifications, and the notification and
 * launcher-shortcut actions that open a given tab. Prices come from the rule's rate server through
 * GetCurrencyUseCaseImpl, so targets are set relative to the current EUR/USD price. Each test
 * starts from an empty alert table and a fresh default EventBus, and waits go through a loop that
 * pumps the main looper.
 */
package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.app.*
import android.content.*
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.base.helper.IapHelperImpl
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.data.DataBase
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.listener.receiver.NotificationReceiver
import com.teldavex.converter.foreign.exchangerate.service.AlertService
import com.teldavex.converter.foreign.exchangerate.ui.activity.*
import com.teldavex.converter.foreign.exchangerate.usecase.GetCurrencyUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.utils.*
import com.teldavex.converter.foreign.exchangerate.view.DialogUpgradePurchase
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.xmlpull.v1.XmlPullParser
import stubserver.RateServerRule
import java.time.Duration

/** Tab 2 against the RateServer stand-in: the alert list, adding, the service's notifications and the actions into a tab. */
@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    @get:Rule val rates = RateServerRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = DataBase.instance.alertDao()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Read again on each access from the use case's first emission, blocking the test thread.
     */
    private val eurUsd get() = GetCurrencyUseCaseImpl().execute("EUR", "USD").blockingFirst().price

    @Before
    fun start() {
        MainActivity.IS_RUNNING_MAIN = false
        // Main screens of other test classes stay registered on the default bus: each test starts with a new one.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // All alerts are removed so ids, counts and the active-alert label start from nothing.
        dao.delete(*dao.getListAlert().blockingGet().toTypedArray())
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // At most ten seconds; each round advances the main looper 100 ms and then sleeps 20 ms,
        // and a timeout returns so the next assertion fails.
        while (!done() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)).also { Thread.sleep(20) }
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun Activity.tab() = findViewById<ViewPager>(R.id.viewpager).currentItem
    /**
     * An EUR/USD alert in which only the target price varies.
     */
    private fun target(target: Double) = Alert(0, "EUR/USD", "EUR", "USD", 0, "12:00", target, true, false, "--:--")

    private fun alertTab(): Pair<MainActivity, AlertFragment> {
        val main = main().apply { findViewById<ViewPager>(R.id.viewpager).currentItem = 2 }
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<AlertFragment>().single()
        // The test waits for "main" or "empty", the two states it treats as loaded.
        runUntil { fragment.getPagerState() in listOf("main", "empty") }
        return main to fragment
    }

    /**
     * Reads one string per row currently attached to the RecyclerView.
     */
    private fun AlertFragment.texts(id: Int) = root.findViewById<RecyclerView>(R.id.recycler_view)
            .let { r -> (0 until r.childCount).map { r.getChildAt(it).findViewById<TextView>(id).text.toString() } }

    @Test
    fun addedAlertIsListedWithItsPrice() {
        val (main, fragment) = alertTab()
        fragment.root.findViewById<View>(R.id.fab_add).performClick()
        // The tab starts AddAlertActivity for a result; the same request is later used to deliver
        // that result back.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val add = Robolectric.buildActivity(AddAlertActivity::class.java, request).setup().get()
        runUntil { add.findViewById<View>(R.id.btn_save).visibility == View.VISIBLE }
        add.findViewById<TextView>(R.id.edt_target_price).text = "${eurUsd * 2}"
        add.findViewById<View>(R.id.btn_save).performClick()
        runUntil { add.isFinishing }
        // Robolectric does not route results by itself, so the add screen's result is handed to
        // MainActivity here.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(add).resultIntent)
        runUntil { fragment.texts(R.id.tv_alert_price).isNotEmpty() }
        // The row shows the current price rounded rather than the target; with one active alert
        // the counter reads one of two.
        assertEquals(listOf(eurUsd.toCurrencyFormat(isRounded = true)), fragment.texts(R.id.tv_alert_price))
        assertEquals("1/2", fragment.root.findViewById<TextView>(R.id.tv_current_active_alert).text.toString())
    }

    @Test
    fun openingTheTimeSectionFadesItIn() {
        val add = Robolectric.buildActivity(AddAlertActivity::class.java).setup().get()
        runUntil { add.findViewById<View>(R.id.btn_save).visibility == View.VISIBLE }
        val section = add.findViewById<View>(R.id.fl_alert_time_expand)
        var least = 1f
        // The pre-draw listener keeps the lowest transitionAlpha seen on any frame, so a value
        // below 1 shows the section faded in instead of appearing fully opaque.
        section.viewTreeObserver.addOnPreDrawListener { least = minOf(least, section.transitionAlpha); true }
        add.findViewById<View>(R.id.ll_enable_alert_time).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(section.visibility == View.VISIBLE && least < 1f)
    }

    @Test
    fun theAdSlotTextStandsOutFromItsBackground() {
        val (_, fragment) = alertTab()
        runUntil { fragment.root.findViewById<View>(R.id.ad_body) != null }
        val body = fragment.root.findViewById<TextView>(R.id.ad_body)
        // Walks up the parents to the first view with a plain color background and compares that
        // color with the text color.
        val card = generateSequence(body as View) { it.parent as? View }.first { it.background is ColorDrawable }
        assertNotEquals((card.background as ColorDrawable).color, body.currentTextColor)
    }

    @Test
    fun swipedAlertIsDeleted() {
        // insert returns the new ids in order, so the first is the 9.0 alert that should survive.
        val (keep, _) = dao.insert(target(9.0), target(8.0))
        val (_, fragment) = alertTab()
        fragment.onStartSwipe()
        fragment.onSwiped(0) // newest first
        runUntil { fragment.texts(R.id.tv_alert_name).size == 1 }
        assertEquals(listOf(keep), dao.getListAlert().blockingGet().map { it.id })
    }

    @Test
    fun freeUsersKeepTwoActiveAlerts() {
        // Two stored alerts reach the free limit, so the add button offers an upgrade and starts
        // nothing.
        dao.insert(target(9.0), target(8.0))
        val (main, fragment) = alertTab()
        fragment.root.findViewById<View>(R.id.fab_add).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is DialogUpgradePurchase)
        assertNull(shadowOf(main).nextStartedActivity)
        IapHelperImpl().onProductPurchased("com.exchange.rate.premium")
        fragment.root.findViewById<View>(R.id.fab_add).performClick()
        assertEquals(AddAlertActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun serviceNotifiesWhenTheStandInPriceCrossesATargetAndNotBefore() {
        // Targets 1 percent above and below the current price, e.g. 1.111 and 1.089 at 1.10; only
        // the lower one is expected to count as crossed.
        val (waiting, crossed) = dao.insert(target(eurUsd * 1.01), target(eurUsd * 0.99))
        val service = Robolectric.buildService(AlertService::class.java).create().get()
        runUntil { shadowOf(manager).getNotification(crossed.toInt()) != null }
        // The running notification stays, and an alert's notification uses the alert id as its own
        // id.
        assertEquals(listOf(true, true, false), listOf(NOTIF_RUNNING_ID, crossed.toInt(), waiting.toInt()).map { shadowOf(manager).getNotification(it) != null })
        assertEquals(listOf(true, false), listOf(crossed, waiting).map { dao.getAlert(it).blockingGet().isNotified })
        service.onDestroy()
    }

    @Test
    fun notificationActionOpensTheAlertTab() {
        manager.notify(5, Notification())
        // The broadcast carries notification id 5; the receiver is expected to cancel it and start
        // SplashActivity, after which a new MainActivity opens on tab 2.
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java).setAction(NOTIFICATION_ACTION_OPEN_TAB_ALERT).putExtra(KEY_ID_NOTIFICATION, 5))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(manager).getNotification(5))
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(2, main().tab())
    }

    @Test
    fun alertNotificationAdvancedOpensTabOneOnTheAlertsPair() {
        val id = dao.insert(Alert(0, "NZD/AUD", "NZD", "AUD", 0, "12:00", 9.0, false, false, "--:--"))[0].toInt()
        val service = Robolectric.buildService(AlertService::class.java).create().get()
        runUntil { shadowOf(manager).getNotification(id) != null }
        service.onDestroy()
        // The "ADVANCED" action's PendingIntent is fired as a tap would fire it.
        shadowOf(manager).getNotification(id).actions.single { it.title == "ADVANCED" }.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        val main = main()
        val list = main.findViewById<RecyclerView>(R.id.re_converter)
        // Returns an empty string while the view is not there yet, so the wait can poll without
        // null checks.
        val text = { v: Int -> list.findViewById<TextView>(v)?.text?.toString() ?: "" }
        runUntil { text(R.id.tv_symbol_from) == "NZD" && text(R.id.tv_value).isNotEmpty() }
        assertEquals(listOf(1, "AUD"), listOf(main.tab(), text(R.id.tv_symbol_to)))
        // The last word of the value is the rate; with 1.5 AUD and 1.6 NZD per dollar it should
        // read about 0.9375, within 0.01.
        assertEquals(rates.perUsd["AUD"]!! / rates.perUsd["NZD"]!!, text(R.id.tv_value).split(" ").last().toDouble(), 0.01)
    }

    @Test
    fun launcherShortcutOpensItsTab() {
        val pm = app.packageManager
        val xml = pm.getActivityInfo(ComponentName(app, SplashActivity::class.java), PackageManager.GET_META_DATA).loadXmlMetaData(pm, "android.app.shortcuts")
        val ns = "http://schemas.android.com/apk/res/android"
        // The sequence is lazy, so each filter and map step runs while the parser still sits on
        // that start tag, which lets xml.name and the attributes be read there.
        val intents = generateSequence { xml.next().takeIf { it != XmlPullParser.END_DOCUMENT } }.filter { it == XmlPullParser.START_TAG && xml.name == "intent" }
            .map { Intent(xml.getAttributeValue(ns, "action"), Uri.parse(xml.getAttributeValue(ns, "data"))).setClassName(xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass")) }.toList()
        assertEquals(listOf(NOTIFICATION_ACTION_OPEN_TAB_CONVERTER, NOTIFICATION_ACTION_OPEN_TAB_ADVANCED, NOTIFICATION_ACTION_OPEN_TAB_ALERT), intents.map { it.dataString })
        assertEquals(SplashActivity::class.java.name, pm.resolveActivity(intents[1], 0)!!.activityInfo.name)
        Robolectric.buildActivity(SplashActivity::class.java, intents[1]).setup()
        // The first MainActivity opens on the shortcut's tab 1 and the next one is back on tab 0,
        // so the choice applies to one opening only.
        assertEquals(1, main().tab())
        assertEquals(0, main().tab())
    }
}
