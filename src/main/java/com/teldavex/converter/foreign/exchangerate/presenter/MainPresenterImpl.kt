/*
 * Builds the four main tabs and switches between them. It also routes purchases, notification
 * actions and pair selections to the tab fragment that handles each one. loadListTab must run
 * first, because the handlers look up fragments by their POSITION_TAB_* index. Those lookups do
 * nothing when the tab is missing or has another type, through getOrNull and safe casts.
 * currentTab remembers the selected page, so the next switch can deselect it. detectFirstCurrency
 * reads a first-run flag in SharePreferencesHelper and then clears it.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import com.base.fragment.BaseFragment
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_VALUE_START_TAB_INDEX
import com.teldavex.converter.foreign.exchangerate.contans.KEY_FIRST_USE_APP
import com.teldavex.converter.foreign.exchangerate.contans.KEY_START_TAB_INDEX
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_ADVANCED
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_ALERT
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_CONVERTER
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_MORE
import com.teldavex.converter.foreign.exchangerate.helper.checkPurchase
import com.teldavex.converter.foreign.exchangerate.listener.event.OnActionNotificationEvent
import com.teldavex.converter.foreign.exchangerate.model.MainContract
import com.teldavex.converter.foreign.exchangerate.ui.fragment.AdvancedCurrencyFragment
import com.teldavex.converter.foreign.exchangerate.ui.fragment.AlertFragment
import com.teldavex.converter.foreign.exchangerate.ui.fragment.ConverterCurrencyFragment
import com.teldavex.converter.foreign.exchangerate.ui.fragment.SettingFragment
import com.teldavex.converter.foreign.exchangerate.utils.checkShowUpdate
import com.teldavex.converter.foreign.exchangerate.utils.NOTIFICATION_ACTION_OPEN_TAB_ADVANCED
import com.teldavex.converter.foreign.exchangerate.utils.NOTIFICATION_ACTION_OPEN_TAB_ALERT
import com.teldavex.converter.foreign.exchangerate.utils.NOTIFICATION_ACTION_OPEN_TAB_CONVERTER
import com.teldavex.converter.foreign.exchangerate.utils.detectCurrency
import org.greenrobot.eventbus.EventBus

class MainPresenterImpl(private val view: MainContract.View) : MainContract.Presenter {

    /** The tab fragments in LIST_TAB's order. */
    private val listTab = ArrayList<BaseFragment>()
    /**
     * -1 means no tab has been selected yet, so the first handleChangeTab has nothing to deselect.
     */
    private var currentTab = -1

    /** Only on the first run, and only when no converter pair has been saved yet. */
    override fun detectFirstCurrency() {
        // The default is true, so a fresh install counts as first use; the flag is cleared after
        // the check, whether or not detection ran.
        if (SharePreferencesHelper.booleanData(KEY_FIRST_USE_APP, true)) {
            // Detection runs only when neither key exists; a saved "from" or "to" alone is enough
            // to skip it.
            if (!SharePreferencesHelper.containKey("converter_form") && !SharePreferencesHelper.containKey("converter_to")) {
                detectCurrency()
            }
            SharePreferencesHelper.put(KEY_FIRST_USE_APP, false)
        }
    }

    override fun loadListTab() {
        // Clearing first keeps a repeated call from doubling the list and replaces every fragment
        // with a new instance.
        listTab.clear()
        listTab.addAll(listOf(ConverterCurrencyFragment(), AdvancedCurrencyFragment(), AlertFragment(), SettingFragment()))
        // The same stored index that MoreSettingPresenterImpl saves; the default is used until the
        // user picks one.
        val index = SharePreferencesHelper.get(KEY_START_TAB_INDEX, DEFAULT_VALUE_START_TAB_INDEX)
        view.displayListTab(listTab, index)
        view.initListTabAutoUpdate(listTab)
        // The pager reports no page change for the page it starts on.
        handleChangeTab(index)
    }

    override fun handleChangeTab(position: Int) {
        // Deselects the old tab, then selects the new one; when position equals currentTab, the
        // same tab is deselected and then selected again.
        if (currentTab >= 0) view.changeTab(currentTab, false)
        view.changeTab(position, true)
        // Sets up the banner of the tab being shown on each switch; an index outside listTab skips
        // this step.
        listTab.getOrNull(position)?.checkAndInitAdsBanner()
        currentTab = position
    }

    /** The info page of the detail tab's "from" currency. */
    override fun handleInfoClick() {
        (listTab.getOrNull(POSITION_TAB_ADVANCED) as? AdvancedCurrencyFragment)?.showInfo()
    }

    override fun handleShowUpdateDialog() {
        if (checkShowUpdate()) view.displayUpdateDialog()
    }

    override fun handlePurchaseEvent(productId: String) {
        // Removes the banner from every tab whose canShowAds now returns false.
        listTab.filter { !it.canShowAds() }.forEach { it.removeBannerAds() }
        (listTab.getOrNull(POSITION_TAB_MORE) as? SettingFragment)?.checkPurchase()
        // Only this product id upgrades the alert tab; other ids just refresh the banners and the
        // settings tab.
        if (productId == "com.exchange.rate.premium") (listTab.getOrNull(POSITION_TAB_ALERT) as? AlertFragment)?.upgradePremiumVersion()
    }

    /** The actions of NotificationUtils; the event is handled once. */
    override fun handleNotificationEvent(event: OnActionNotificationEvent) {
        // Removing the sticky event keeps EventBus from delivering it again to subscribers that
        // register later.
        EventBus.getDefault().removeStickyEvent(event)
        when (event.action) {
            NOTIFICATION_ACTION_OPEN_TAB_CONVERTER -> view.changeCurrentViewPager(POSITION_TAB_CONVERTER)
            // With a pair, the detail tab opens on that pair; without one, it just opens with
            // whatever it already holds.
            NOTIFICATION_ACTION_OPEN_TAB_ADVANCED -> event.pair?.let { handleReloadDataConverter(it.first, it.second) }
                    ?: view.changeCurrentViewPager(POSITION_TAB_ADVANCED)
            NOTIFICATION_ACTION_OPEN_TAB_ALERT -> view.changeCurrentViewPager(POSITION_TAB_ALERT)
        }
    }

    /** Opens the detail tab on the pair. */
    override fun handleReloadDataConverter(symbolFrom: String, symbolTo: String) {
        // Switches the page before the fragment gets the pair; if the fragment is missing, only
        // the switch happens.
        view.changeCurrentViewPager(POSITION_TAB_ADVANCED)
        (listTab.getOrNull(POSITION_TAB_ADVANCED) as? AdvancedCurrencyFragment)?.setNewConverterData(symbolFrom, symbolTo)
    }
}
