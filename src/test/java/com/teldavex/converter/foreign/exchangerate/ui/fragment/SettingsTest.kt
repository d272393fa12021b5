package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import com.android.billingclient.api.BillingClient
import com.base.fragment.BaseFragment
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.LIST_TAB
import com.teldavex.converter.foreign.exchangerate.contans.TAG_CONVERTER
import com.teldavex.converter.foreign.exchangerate.helper.AutoUpdateManager
import com.teldavex.converter.foreign.exchangerate.listener.CurrencyTaskLoader
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MoreSettingActivity
import com.teldavex.converter.foreign.exchangerate.ui.dialog.ChooseThemeDialog
import com.teldavex.converter.foreign.exchangerate.view.DialogUpgradePurchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val premium = "com.exchange.rate.premium"

    @After
    fun forgetPurchases() = BillingClient.clearPurchases()

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun settings(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<SettingFragment>().single()

    private fun click(root: View, id: Int) = root.findViewById<View>(id).performClick().also { idle() }

    /** Clicks row [position] of the list [id] in the dialog shown last. */
    private fun pickInLatestDialog(id: Int, position: Int) {
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(id)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun chooseThirtySeconds(root: View) {
        click(root, R.id.btn_choose_frequency)
        pickInLatestDialog(R.id.re_list_frequency, 6)
    }

    @Test
    fun purchasesAnswerUnpaidAndThirtySecondsStaysLocked() {
        val main = main()
        val root = settings(main).view!!
        click(root, R.id.btn_upgrade)
        assertEquals(main.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast())

        chooseThirtySeconds(root)
        val upgrade = ShadowDialog.getLatestDialog() as DialogUpgradePurchase
        click(upgrade.window!!.decorView, R.id.ok_upgrade)
        assertEquals(4, SharePreferencesHelper.frequencyPosition)
        assertFalse(main.iapHelper.isItemPurchased(premium))
        assertTrue(main.canShowAds())
        assertEquals(View.GONE, root.findViewById<View>(R.id.upgrade_to_premium_purchased).visibility)
    }

    @Test
    fun premiumBoughtByTheTestUnlocksThirtySecondsAndAds() {
        BillingClient.markPurchased(premium)
        val main = main()
        val root = settings(main).view!!
        chooseThirtySeconds(root)
        click((ShadowDialog.getLatestDialog() as DialogUpgradePurchase).window!!.decorView, R.id.ok_upgrade)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.upgrade_to_premium_purchased).visibility)
        assertFalse(root.findViewById<View>(R.id.btn_upgrade).isEnabled)
        assertFalse(main.canShowAds())

        chooseThirtySeconds(root)
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.save_frequency)
        assertEquals(6, SharePreferencesHelper.frequencyPosition)
    }

    @Test
    fun restoreStoresWhatPlayReportsOwned() {
        val main = main()
        val root = settings(main).view!!
        click(root, R.id.btn_restore_purchase)
        assertTrue(main.canShowAds())
        BillingClient.markPurchased("com.exchange.rate.remove_ads")
        click(root, R.id.btn_restore_purchase)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.remove_ads_purchased).visibility)
        assertFalse(main.iapHelper.isItemPurchased(premium))
        assertFalse(main.canShowAds())
    }

    class LoaderTab : BaseFragment(), CurrencyTaskLoader {
        var reloads = 0
        override fun getLayoutID() = R.layout.fragment_empty_tab
        override fun onAutoReLoad() { reloads++ }
    }

    @Test
    fun autoUpdateReloadsAtTheChosenFrequency() {
        val tab = LoaderTab()
        val manager = AutoUpdateManager(listOf(tab), View(RuntimeEnvironment.getApplication()))
        SharePreferencesHelper.frequencyPosition = 5
        idle(59)
        assertEquals(0, tab.reloads)
        idle(1)
        assertEquals(1, tab.reloads)
        manager.onTabLoadSuccess(TAG_CONVERTER)
        idle(60)
        assertEquals(2, tab.reloads)
        manager.onTabLoadSuccess(TAG_CONVERTER)
        SharePreferencesHelper.isEnableAutoUpdate = false
        idle(600)
        assertEquals(2, tab.reloads)
    }

    @Test
    fun startUpTabChoiceTakesEffectOnTheNextStart() {
        val more = Robolectric.buildActivity(MoreSettingActivity::class.java).setup().get()
        click(more.window.decorView, R.id.btn_choose_start_up_tab_index)
        pickInLatestDialog(R.id.recycler_view, 2)
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.save)
        assertEquals(LIST_TAB[2].title, more.findViewById<android.widget.TextView>(R.id.tv_start_up_tab_index).text.toString())
        assertEquals(2, main().findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun themeChoiceAppliesToTheNextScreen() {
        fun primary(a: MoreSettingActivity) = TypedValue().also { a.theme.resolveAttribute(R.attr.colorPrimary, it, true) }.data
        val first = Robolectric.buildActivity(MoreSettingActivity::class.java).setup().get()
        assertEquals(first.getColor(R.color.theme_dark_surface), primary(first))
        ChooseThemeDialog(first).show()
        idle()
        pickInLatestDialog(R.id.recycler_view, 1)
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.save)
        val next = Robolectric.buildActivity(MoreSettingActivity::class.java).setup().get()
        assertEquals(first.getColor(R.color.theme_light_surface), primary(next))
    }
}
