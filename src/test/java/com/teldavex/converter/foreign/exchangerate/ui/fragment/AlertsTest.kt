package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v4.view.ViewPager
import com.sun.net.httpserver.HttpServer
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_TARGET
import com.teldavex.converter.foreign.exchangerate.data.DataBase
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.listener.receiver.NotificationReceiver
import com.teldavex.converter.foreign.exchangerate.service.AlertService
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.SplashActivity
import com.teldavex.converter.foreign.exchangerate.usecase.GetCurrencyUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.utils.KEY_ID_NOTIFICATION
import com.teldavex.converter.foreign.exchangerate.utils.NOTIFICATION_ACTION_OPEN_TAB_ALERT
import com.teldavex.converter.foreign.exchangerate.utils.NOTIF_RUNNING_ID
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.RateServer
import java.nio.file.Paths
import java.time.Duration

/** Tab 2 against the RateServer stand-in: the alert list, adding, the service's notifications and the actions into a tab. */
@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    private lateinit var server: HttpServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val mains = ArrayList<ActivityController<MainActivity>>()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)

    @Before
    fun start() {
        server = RateServer.start(0, Paths.get("stubs/stubserver"))
        System.setProperty("rates.server", "http://127.0.0.1:${server.address.port}")
        MainActivity.IS_RUNNING_MAIN = false
    }

    @After
    fun stop() {
        mains.forEach { it.destroy() }
        EventBus.getDefault().removeAllStickyEvents()
        System.clearProperty("rates.server")
        server.stop(0)
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun main(intent: Intent? = null) =
            Robolectric.buildActivity(MainActivity::class.java, intent).also { mains.add(it) }.setup().get()

    private fun Activity.tab() = findViewById<ViewPager>(R.id.viewpager).currentItem

    private fun target(target: Double, over: Boolean) =
            Alert(0, "EUR/USD", "EUR", "USD", TYPE_ALERT_TARGET, "12:00", target, over, false, "--:--")

    @Test
    fun serviceNotifiesWhenTheStandInPriceCrossesATargetAndNotBefore() {
        val dao = DataBase.instance.alertDao()
        val price = GetCurrencyUseCaseImpl().execute("EUR", "USD").blockingFirst().price
        val (waiting, crossed) = dao.insert(target(price * 1.01, true), target(price * 0.99, true))

        val service = Robolectric.buildService(AlertService::class.java).create().get()
        runUntil { notifications.getNotification(crossed.toInt()) != null }

        assertNotNull(notifications.getNotification(NOTIF_RUNNING_ID))
        assertNotNull(notifications.getNotification(crossed.toInt()))
        assertNull(notifications.getNotification(waiting.toInt()))
        assertTrue(dao.getAlert(crossed).blockingGet().isNotified)
        assertFalse(dao.getAlert(waiting).blockingGet().isNotified)
        service.onDestroy()
    }

    @Test
    fun notificationActionOpensTheAlertTab() {
        manager.notify(5, Notification())
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java)
                .setAction(NOTIFICATION_ACTION_OPEN_TAB_ALERT).putExtra(KEY_ID_NOTIFICATION, 5))
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(notifications.getNotification(5))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        assertEquals(2, main().tab())
    }

    @Test
    fun shortcutDataStringOpensItsTab() {
        val intent = Intent(Intent.ACTION_MAIN).setData(Uri.parse("action.open_tab_advanced"))
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()

        assertEquals(1, main().tab())
        assertEquals(0, main().tab())
    }
}
