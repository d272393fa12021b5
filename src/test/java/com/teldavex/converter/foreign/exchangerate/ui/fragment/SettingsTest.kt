package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.LIST_TAB
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MoreSettingActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.RateServer
import stubserver.RateServerRule
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Clears purchases marked in one test so the next test starts unpaid.
     */
    @After fun forgetPurchases() = BillingClient.clearPurchases()

    @get:Rule val rates = RateServerRule()

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds, each round a 20 ms sleep followed by the due main-looper
        // tasks; there is no assert, so callers check afterwards.
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20).also { idle() }
    }
    /**
     * With the default of zero seconds the clock does not move, and only tasks that are already
     * due run.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    private fun more() = Robolectric.buildActivity(MoreSettingActivity::class.java).setup().get()
    /**
     * Fails unless exactly one SettingFragment is attached; returns that fragment's view.
     */
    private fun settings(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<SettingFragment>().single().view!!
    private fun click(root: View, id: Int) = root.findViewById<View>(id).performClick().also { idle() }
    /**
     * Clicks a view inside the window of the newest dialog.
     */
    private fun clickInDialog(id: Int) = click(ShadowDialog.getLatestDialog().window!!.decorView, id)

    private fun pickInDialog(id: Int, position: Int) {
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(id)
        // Robolectric does not size the list by itself, so it is measured and laid out by hand to
        // bind the row at [position].
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Picks "30 second" and, as it is locked, buys premium in the upgrade dialog that opens. */
    private fun chooseThirtySecondsAndUpgrade(root: View) {
        click(root, R.id.btn_choose_frequency)
        pickInDialog(R.id.re_list_frequency, 6)
        clickInDialog(R.id.ok_upgrade)
    }

    @Test
    fun purchasesAnswerUnpaidAndRestoreStoresOnlyWhatPlayReportsOwned() {
        val main = main()
        val root = settings(main)
        click(root, R.id.btn_upgrade)
        // Nothing is marked as bought, so the upgrade answers with the purchase error toast.
        assertEquals(main.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast())
        chooseThirtySecondsAndUpgrade(root)
        // The unpaid upgrade leaves the frequency at position 4 instead of storing 6.
        assertEquals(4, SharePreferencesHelper.frequencyPosition)
        assertFalse(main.iapHelper.isItemPurchased("com.exchange.rate.premium"))
        assertTrue(main.canShowAds())
        // Only remove_ads is marked, so restore stores that purchase alone: its label shows,
        // premium stays unowned and ads stop.
        BillingClient.markPurchased("com.exchange.rate.remove_ads")
        click(root, R.id.btn_restore_purchase)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.remove_ads_purchased).visibility)
        assertFalse(main.iapHelper.isItemPurchased("com.exchange.rate.premium"))
        assertFalse(main.canShowAds())
    }

    @Test
    fun premiumBoughtByTheTestUnlocksThirtySecondsAndAds() {
        BillingClient.markPurchased("com.exchange.rate.premium")
        val main = main()
        val root = settings(main)
        chooseThirtySecondsAndUpgrade(root)
        // With premium bought, the upgrade row shows as purchased and its button is disabled.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.upgrade_to_premium_purchased).visibility)
        assertFalse(root.findViewById<View>(R.id.btn_upgrade).isEnabled)
        assertFalse(main.canShowAds())
        click(root, R.id.btn_choose_frequency)
        pickInDialog(R.id.re_list_frequency, 6)
        clickInDialog(R.id.save_frequency)
        // After the purchase, saving the locked choice stores position 6.
        assertEquals(6, SharePreferencesHelper.frequencyPosition)
    }

    /** Launcher start (splash destroyed once MainActivity is up), 1-minute auto update: tab 0 reloads each minute. */
    @Test
    fun autoUpdateReloadsEveryMinuteAfterALauncherStart() {
        SharePreferencesHelper.put("key_show_carousel", false)
        // These preferences are written before the splash starts, so the app reads them at launch.
        SharePreferencesHelper.frequencyPosition = 5
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // Waits for the splash to start its next activity, then builds MainActivity from that same
        // intent.
        runUntil { shadowOf(splash.get()).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash.get()).nextStartedActivity).setup().get()
        splash.pause().stop().destroy()
        // Gives row 1's amount, or null until the row and its text exist, so polling never throws.
        val eur = { main.findViewById<RecyclerView>(R.id.re_list_converter).getChildAt(1)?.findViewById<TextView>(R.id.tv_value)?.text?.split(" ")?.last()?.toDoubleOrNull() }
        // 100 dollars at the table's 0.92 per dollar.
        runUntil { eur() == 92.0 }
        // A second stand-in whose table has EUR at 0.5 per dollar answers the first reload, the first one the next.
        val dir = Files.createTempDirectory("rates")
        Files.write(dir.resolve("rates.csv"), Files.readAllLines(rates.data.resolve("rates.csv")).map { it.replace("EUR,0.92,", "EUR,0.5,") })
        Files.copy(rates.data.resolve("news.csv"), dir.resolve("news.csv"))
        val other = RateServer.start(0, dir)
        val first = System.getProperty("rates.server")
        System.setProperty("rates.server", "http://127.0.0.1:${other.address.port}")
        // Advancing one minute of simulated time lets the scheduled reload fire.
        idle(60)
        runUntil { eur() == 50.0 }
        assertEquals(50.0, eur())
        // Restoring the first address and waiting another minute brings back 92.
        System.setProperty("rates.server", first)
        idle(60)
        runUntil { eur() == 92.0 }
        assertEquals(92.0, eur())
        other.stop(0)
    }

    @Test
    fun startUpTabChoiceTakesEffectOnTheNextStart() {
        val more = more()
        click(more.window.decorView, R.id.btn_choose_start_up_tab_index)
        // Picks row 2 in the start-up tab dialog.
        pickInDialog(R.id.recycler_view, 2)
        clickInDialog(R.id.save)
        assertEquals(LIST_TAB[2].title, more.findViewById<TextView>(R.id.tv_start_up_tab_index).text.toString())
        // The choice shows in MoreSettingActivity at once, and a newly built MainActivity opens on
        // page 2.
        assertEquals(2, main().findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun rowsOpenMoreSettingsAndTheThemeWhichTheOpenScreenTakesAtOnce() {
        // Resolves colorPrimary from the activity's current theme.
        fun primary(a: MainActivity) = TypedValue().also { a.theme.resolveAttribute(R.attr.colorPrimary, it, true) }.data
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
        // The screen starts on the dark surface colour.
        assertEquals(main.get().getColor(R.color.theme_dark_surface), primary(main.get()))
        click(settings(main.get()), R.id.btn_more_setting)
        assertEquals(MoreSettingActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
        click(settings(main.get()), R.id.btn_theme)
        pickInDialog(R.id.recycler_view, 1)
        clickInDialog(R.id.save)
        // After saving theme row 1, the same activity resolves the light surface colour without
        // being rebuilt by the test.
        assertEquals(main.get().getColor(R.color.theme_light_surface), primary(main.get()))
    }

    @Test
    fun supportMailCarriesTheTypedText() {
        val main = main()
        click(settings(main), R.id.btn_support)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.edt).text = "Rates for VND look stale"
        clickInDialog(R.id.sent)
        // The typed text is sent as EXTRA_TEXT of the started mail intent.
        assertEquals("Rates for VND look stale", shadowOf(main).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun premiumBoughtOnTheAlertTabShowsOnTheSettingsAndAlertTabsAtOnce() {
        BillingClient.markPurchased("com.exchange.rate.premium")
        val main = main()
        // Fails unless exactly one AlertFragment is attached; uses that fragment's view.
        val alerts = main.supportFragmentManager.fragments.filterIsInstance<AlertFragment>().single().view!!
        click(alerts, R.id.btn_upgrade)
        clickInDialog(R.id.ok_upgrade)
        assertEquals(View.VISIBLE, settings(main).findViewById<View>(R.id.upgrade_to_premium_purchased).visibility)
        assertFalse(settings(main).findViewById<View>(R.id.btn_upgrade).isEnabled)
        // The purchase shows on both tabs at once, and the alert tab hides its status row.
        assertEquals(View.GONE, alerts.findViewById<View>(R.id.ll_status_alert).visibility)
    }
}
