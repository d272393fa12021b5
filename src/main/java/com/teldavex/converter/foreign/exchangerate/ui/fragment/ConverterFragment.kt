/*
 * Runs the currency converter screen: it loads a currency pair, fills shared list items
 * (converter, more-info with chart and news, ads) and refreshes the RecyclerView when those items
 * change. Input comes from three paths: user callbacks through OnConverterListener, chart-state
 * events delivered by EventBus, and results from the currency chooser activity. Each path updates
 * itemConverter or itemMoreInfo, saves the chosen symbols under KEY_FROM and KEY_TO, and triggers
 * loadChart, loadNews or load. onCreated registers for events and runs setup before onViewReady
 * starts the first load, and onDestroy unregisters and cancels "converter" requests. Click
 * counters space out interstitial ads so they show only on every Nth qualifying action.
 */
package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.fragment.BaseFragment
import com.base.helper.hanUi
import com.base.helper.SharePreferencesHelper
import com.base.helper.isOnline
import com.base.helper.log
import com.base.helper.registerEvent
import com.base.helper.showToast
import com.base.helper.unregisterEvent
import com.base.utils.goToUrl
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.teldavex.converter.foreign.chart.contans.SymbolType
import com.teldavex.converter.foreign.chart.contans.TimeContans
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.News
import com.teldavex.converter.foreign.chart.request.TaskLoad
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ConverterAdapter
import com.teldavex.converter.foreign.exchangerate.custom.LockableLinearLayoutManager
import com.teldavex.converter.foreign.exchangerate.entity.FullChartWrapper
import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard
import com.teldavex.converter.foreign.exchangerate.helper.load
import com.teldavex.converter.foreign.exchangerate.helper.loadChart
import com.teldavex.converter.foreign.exchangerate.helper.loadNews
import com.teldavex.converter.foreign.exchangerate.helper.notifyDataChanged
import com.teldavex.converter.foreign.exchangerate.helper.reverseResultCalculator
import com.teldavex.converter.foreign.exchangerate.helper.setup
import com.teldavex.converter.foreign.exchangerate.helper.RateHelper
import com.teldavex.converter.foreign.exchangerate.helper.setupListener
import com.teldavex.converter.foreign.exchangerate.helper.showEditDialog
import com.teldavex.converter.foreign.exchangerate.helper.updateUI
import com.teldavex.converter.foreign.exchangerate.helper.changePagerState
import com.teldavex.converter.foreign.exchangerate.helper.isPagerState
import com.teldavex.converter.foreign.exchangerate.entity.AdsViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ConverterViewItem
import com.teldavex.converter.foreign.exchangerate.listener.CurrencyTaskLoader
import com.teldavex.converter.foreign.exchangerate.entity.MoreInfoViewItem
import com.teldavex.converter.foreign.exchangerate.entity.NewsViewItem
import com.teldavex.converter.foreign.exchangerate.listener.OnConverterListener
import com.teldavex.converter.foreign.exchangerate.listener.OnSuccessInputListener
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.FullChartActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.InfoActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.PocketActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.TipCalActivity
import com.teldavex.converter.foreign.exchangerate.utils.OfflineUtils
import com.teldavex.converter.foreign.exchangerate.utils.TypeOfflineData
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import com.teldavex.converter.foreign.exchangerate.view.keyboard.KeyboardContainer
import ads.AdManager
import ads.AdNetwork
import ads.AdProvider
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the converter list's click listener, the currency loader callback target and the
 * keyboard calculator's result listener; the lateinit items must be assigned before any of these
 * callbacks read them.
 */
class ConverterFragment : BaseFragment(), OnConverterListener, CurrencyTaskLoader, OnSuccessInputListener {

    companion object {
        /**
         * Each threshold is applied as counter % N == 0, so with 3 the interstitial shows on the
         * 3rd, 6th, 9th matching click.
         */
        const val CLICK_CHART_INTERVAL_SHOW_INTERSTITIAL_ADS_TIME = 3
        const val CLICK_CHANGE_CHART_SHOW_INTERSTITIAL_ADS_TIME = 3
        const val CLICK_CONVERT_SHOW_INTERSTITIAL_ADS_TIME = 5
        const val CLICK_NEWS_SHOW_INTERSTITIAL_ADS_TIME = 3
        const val SELECT_CURRENCY_SHOW_INTERSTITIAL_ADS_TIME = 2

        /**
         * Preference keys for the chosen pair; reads in this class fall back to "USD" for KEY_FROM
         * and "EUR" for KEY_TO.
         */
        const val KEY_FROM = "converter_form"
        const val KEY_TO = "converter_to"
    }

    /**
     * Items behind the list; onItemNewsClicked indexes it directly by adapter position.
     */
    val listConverter = arrayListOf<ViewItem>()

    /**
     * canShowAds is passed as a function reference, not its current value, so the manager can
     * query it later.
     */
    val combinedAdsHelper: AdProvider = AdManager(::canShowAds, AdNetwork.ADMOB)

    lateinit var itemAds: AdsViewItem
    lateinit var itemConverter: ConverterViewItem
    lateinit var itemMoreInfo: MoreInfoViewItem
    lateinit var adapterConverter: ConverterAdapter

    var taskLoadedListener: OnTaskLoaded? = null
    /**
     * Set when the user reverses while a refresh is running, so the currency arriving for the old
     * direction is flipped once in onLoadedCurrency and the flag is cleared.
     */
    var needReverseOnLoadedCurrency: Boolean = false
    var clickChartIntervalCount = 0
    var clickChangeChartCount = 0
    var clickConvertIntervalCount = 0
    var clickChangeNewsCount = 0
    /**
     * Counts accepted currency selections that allow ads; it is not reset on a pair change, unlike
     * clickConvertIntervalCount.
     */
    private var selectCurrencyCount = 0

    override fun onViewReady() {
        // Safe cast leaves the listener null when the host activity does not implement
        // OnTaskLoaded.
        taskLoadedListener = activity as? OnTaskLoaded
        checkAndInitAdsBanner()
        context?.let { combinedAdsHelper.initInterstitial(it, true) }
        load()
    }

    override fun onDestroyView() {
        // Ads are released before the base class tears the view down.
        combinedAdsHelper.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        unregisterEvent(this)
        // Only requests tagged "converter" are cancelled here.
        TaskLoad.cancelRequest("converter")
        super.onDestroy()
    }

    override fun onCreated() {
        // Registration must happen before the chart events that onChartReceiverEvent subscribes to
        // can arrive.
        registerEvent(this)
        setup()
        setupListener()
    }

    /**
     * Delivered on the main thread. It copies data, time position, style and state from the
     * wrapper into itemMoreInfo and redraws. A "chart_load" state also starts a chart fetch.
     * Events that arrive once the fragment is no longer added are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChartReceiverEvent(event: FullChartWrapper) {
        if (isAdded) {
            log("ChartChange------------->-------------->data: ${event.currentChartData.size} ---->time: ${event.currentPositionTime}")
            itemMoreInfo.chartData = event.currentChartData
            itemMoreInfo.currentPositionTime = event.currentPositionTime
            itemMoreInfo.currentStyleChart = event.styleChart
            itemMoreInfo.state = event.state
            notifyDataChanged()
            if (itemMoreInfo.state == "chart_load") {
                loadChart()
            }
        }
    }

    /**
     * A null item switches the pager to "error". Otherwise a pending reverse is applied first, so
     * both items share the same correctly oriented object. The pager goes to "main" and chart and
     * news loads start with the same offline flag. The result is cached offline last.
     */
    fun onLoadedCurrency(item: Currency?, isUseOfflineData: Boolean = false) {
        if (isAdded) {
            if (item != null) {
                if (needReverseOnLoadedCurrency) {
                    item.selfReverse()
                    needReverseOnLoadedCurrency = false
                }
                itemConverter.dataConverter = item
                itemMoreInfo.dataConverter = item
                // The forward field shows the pair price and the reverse field shows the rate of
                // the reversed pair.
                itemConverter.valueEdit = item.price
                itemConverter.valueEditReverse = item.reverseExchangeData.rate
                notifyDataChanged()
                changePagerState("main")
                loadChart(isUseOfflineData)
                loadNews(isUseOfflineData)
                OfflineUtils.save(TypeOfflineData.CURRENCY, item)
            } else changePagerState("error")
        }
    }

    /**
     * Handles the chooser result only for RESULT_OK. Offline, the choice is rejected with a toast
     * and nothing is saved. Missing "SHOW_ADS" or null data counts as true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (!isOnline(requireContext())) showToast(getString(R.string.error_choose_currency))
            else {
                // A result that is not a ChooseCurrency leaves the whole block skipped.
                val result = data?.getSerializableExtra("DATA") as? ChooseCurrency
                val isCanShowAds = data?.getBooleanExtra("SHOW_ADS", true) ?: true
                result?.let {
                    var isCorrectChoose = true
                    // A pick that matches the opposite side is refused. For example, with
                    // symbolFrom "USD", choosing a target whose symPreview is "USD" sets
                    // isCorrectChoose false and only a toast is shown.
                    when (requestCode) {
                        ChooseSingleCurrencyActivity.REQUEST_CHOOSE_TO -> {
                            // Elvis binds tighter than !=, so a missing pair compares "" against
                            // symPreview and the choice is accepted.
                            if (itemConverter.dataConverter?.symbolFrom ?: "" != it.symPreview) SharePreferencesHelper[KEY_TO] = it.symbol
                            else isCorrectChoose = false
                        }
                        ChooseSingleCurrencyActivity.REQUEST_CHOOSE_FROM -> {
                            if (itemConverter.dataConverter?.symbolTo ?: "" != it.symPreview) SharePreferencesHelper[KEY_FROM] = it.symbol
                            else isCorrectChoose = false
                        }
                    }
                    if (!isCorrectChoose) showToast(App.instance.getString(R.string.error_choose))
                    else {
                        // Pending requests and cached data for the old pair are dropped before
                        // reloading, so stale results cannot overwrite the new pair.
                        clearPreviousData()
                        load(true)
                        if (isCanShowAds) {
                            // Only selections that permit ads count, so with a threshold of 2
                            // every second such selection shows an interstitial.
                            selectCurrencyCount++
                            if (selectCurrencyCount % SELECT_CURRENCY_SHOW_INTERSTITIAL_ADS_TIME == 0) combinedAdsHelper.showInterstitial()
                        }
                        //Track data by Answers
                        Answers.getInstance().logContentView(ContentViewEvent()
                                .putContentName("Change currency pair ${SharePreferencesHelper[KEY_FROM, "USD"]} - ${SharePreferencesHelper[KEY_TO, "EUR"]}")
                                .putContentType("Currency Converter Tab")
                                .putContentId("Change currency pair"))
                    }
                }
            }
        }
    }

    /**
     * Resets state tied to the previous pair. A pending reverse no longer applies, the conversion
     * ad counter restarts at zero, and the cached currency, chart and news are wiped.
     */
    private fun clearPreviousData() {
        TaskLoad.cancelRequest("converter")
        needReverseOnLoadedCurrency = false
        clickConvertIntervalCount = 0
        OfflineUtils.clear(TypeOfflineData.CURRENCY, TypeOfflineData.CHART, TypeOfflineData.NEWS)
    }

    override fun getLayoutID(): Int = R.layout.fragment_converter

    override fun initAdsBanner() {
    }

    /**
     * Works only in the "main" pager state. If a refresh is running, the in-flight result is
     * flagged for reversal. The current pair is flipped in place, saved to preferences and the
     * offline cache, and the two edit values are swapped. The calculator result is reversed, then
     * chart and news reload for the new direction. An interstitial is requested on every reverse,
     * with no counter.
     */
    override fun onReverseClicked(resultCalculator: String) {
        if (isPagerState("main")) {
            val swipeRefreshLayout = root.findViewById(R.id.swipe_refresh) as SwipeRefreshLayout
            needReverseOnLoadedCurrency = swipeRefreshLayout.isRefreshing
            itemConverter.dataConverter?.let {
                it.selfReverse()
                SharePreferencesHelper[KEY_FROM] = it.symbolFrom
                SharePreferencesHelper[KEY_TO] = it.symbolTo
                OfflineUtils.save(TypeOfflineData.CURRENCY, it)
            }
            val temp = itemConverter.valueEdit
            itemConverter.valueEdit = itemConverter.valueEditReverse
            itemConverter.valueEditReverse = temp
            reverseResultCalculator(resultCalculator)
            updateUI()
            loadChart()
            loadNews()
            combinedAdsHelper.showInterstitial()
            //Track data by Answers
            Answers.getInstance()
                    .logContentView(ContentViewEvent()
                            .putContentName("Click reverse currency pair")
                            .putContentType("Currency Converter Tab")
                            .putContentId("Change currency pair"))
        } else showToast(getString(R.string.wait_load))
    }

    /**
     * Scrolls the list to the top and highlights the tapped field before the delayed keyboard
     * start.
     */
    override fun onEditConverterClicked(edt: IEditMoney, line: View, viewClear: View) {
        root.findViewById<View>(R.id.re_converter).let {
            it as RecyclerView
            it.smoothScrollToPosition(0)
            edt.setBackgroundResource(R.drawable.bg_hight_edt)
        }
        // The 80 ms delay lets the scroll to the top start before the keyboard opens. List
        // scrolling stays locked until onSuccessInput or onCancelInput unlocks it. Nothing
        // happens if the view is gone by then.
        hanUi.postDelayed({
            view ?: return@postDelayed
            enableScrollRecyclerView(false)
            // The cast requires the host to be MainActivity, or it throws ClassCastException.
            // Rates are looked up from the field's USD rate, and this fragment receives the
            // success or cancel callback.
            edt.startCalculate((activity as MainActivity).findViewById<KeyboardContainer>(R.id.keyboard_container),
                            WrapViewKeyboard(edt, line, RateHelper.getInstance().getRates(edt.getRateWithUSD()), viewClear, root.findViewById(R.id.swipe_refresh) as SwipeRefreshLayout)
                            , this)
            //Track data by Answers
            Answers.getInstance()
                    .logContentView(ContentViewEvent()
                            .putContentName("Click open keyboard calculator")
                            .putContentType("Currency Converter Tab")
                            .putContentId("Keyboard calculator"))
        }, 80)
    }

    /**
     * Before a currency has loaded, only a wait message is shown.
     */
    override fun onAdjustmentClicked() {
        if (itemConverter.dataConverter == null) showToast(getString(R.string.wait_load))
        else {
            showEditDialog()
            //Track data by Answers
            Answers.getInstance()
                    .logContentView(ContentViewEvent()
                            .putContentName("Click adjustment popup button")
                            .putContentType("Currency Converter Tab")
                            .putContentId("Adjustment popup"))
        }
    }

    override fun onTipCalClicked() {
        if (itemConverter.dataConverter != null) {
            // The !! is covered by the null check just above; no activity starts if the fragment
            // has no context.
            context?.let { TipCalActivity.start(it, itemConverter.dataConverter!!) }
            //Track data by Answers
            Answers.getInstance()
                    .logContentView(ContentViewEvent()
                            .putContentName("Click tip calculator button")
                            .putContentType("Currency Converter Tab")
                            .putContentId("Tip calculator"))
        } else showToast(getString(R.string.wait_load))
    }

    override fun onPocketClicked() {
        if (itemConverter.dataConverter != null) {
            // Same guard as the tip calculator, opening the pocket screen with the loaded pair.
            context?.let { PocketActivity.start(it, itemConverter.dataConverter!!) }
            //Track data by Answers
            Answers.getInstance()
                    .logContentView(ContentViewEvent()
                            .putContentName("Click conversion guide button")
                            .putContentType("Currency Converter Tab")
                            .putContentId("Conversion guide"))
        } else showToast(getString(R.string.wait_load))
    }

    /**
     * Request codes here select the matching branch in onActivityResult.
     */
    override fun onChangeCurrencyFromClicked() = ChooseSingleCurrencyActivity.start(this, ChooseSingleCurrencyActivity.REQUEST_CHOOSE_FROM)

    override fun onChangeCurrencyToClicked() = ChooseSingleCurrencyActivity.start(this, ChooseSingleCurrencyActivity.REQUEST_CHOOSE_TO)

    /**
     * Ignored while a chart load is visible. The new time position is stored, persisted as a
     * string and used to reload the chart. position also indexes TimeContans.instance.LIST_TIME
     * for the tracked title, so it must be within that list.
     */
    override fun onTimeChartClicked(position: Int, isLoadVisible: Boolean) {
        if (!isLoadVisible) {
            itemMoreInfo.currentPositionTime = position
            notifyDataChanged()
            loadChart()
            SharePreferencesHelper["key_current_time_chart"] = position.toString()
            clickChartIntervalCount++
            if (clickChartIntervalCount % CLICK_CHART_INTERVAL_SHOW_INTERSTITIAL_ADS_TIME == 0) combinedAdsHelper.showInterstitial()
            //Track data by Answers
            Answers.getInstance()
                    .logContentView(ContentViewEvent()
                            .putContentName("Change chart time ${TimeContans.instance.LIST_TIME[position].title}")
                            .putContentType("Currency Converter Tab")
                            .putContentId("ChartData"))
        }
    }

    /**
     * While a chart is loading the style is left unchanged, but the counter still advances, so
     * rejected taps also count toward the interstitial.
     */
    override fun onStyleChartClicked(type: Int, isLoadChartRuning: Boolean) {
        if (isLoadChartRuning) showToast(getString(R.string.wait_load))
        else {
            itemMoreInfo.currentStyleChart = type
            notifyDataChanged()
        }
        clickChangeChartCount++
        if (clickChangeChartCount % CLICK_CHANGE_CHART_SHOW_INTERSTITIAL_ADS_TIME == 0) combinedAdsHelper.showInterstitial()
    }

    /**
     * Reloads the chart only when online, otherwise shows a network error.
     */
    override fun onReloadChartClicked() {
        if (isOnline(requireContext())) loadChart() else showToast(getString(R.string.error_network))
    }

    /**
     * Does nothing before a pair is loaded. The current time, style, state and already loaded
     * chart data are packed into the wrapper for the full chart screen. This shares
     * clickChangeChartCount with style changes, so both add toward the same threshold of 3.
     */
    override fun onShowFullChartClicked() {
           itemConverter.dataConverter?.let {
               val type = SymbolType.toSymbolType(it.symbolFrom, it.symbolTo)
               val wrapFullChart= FullChartWrapper(it.symbolFrom, it.symbolTo, itemMoreInfo.currentPositionTime, itemMoreInfo.currentStyleChart, itemMoreInfo.state, type, itemMoreInfo.chartData)
               context?.let { context -> FullChartActivity.start(context,wrapFullChart) }
                clickChangeChartCount++
                if (clickChangeChartCount % CLICK_CHANGE_CHART_SHOW_INTERSTITIAL_ADS_TIME == 0) combinedAdsHelper.showInterstitial()
                //Track data by Answers
                Answers.getInstance()
                        .logContentView(ContentViewEvent()
                                .putContentName("View full chart")
                                .putContentType("Currency Converter Tab")
                                .putContentId("ChartData"))
           }
    }

    /**
     * Returns silently when the item is not a NewsViewItem, lacks a News under "data_news" or has
     * no link. Only opened links count toward the news interstitial.
     */
    override fun onItemNewsClicked(position: Int) {
        val news = (listConverter[position] as? NewsViewItem)?.dataItem?.get("data_news") as? News
        news?.link?.let {
            context?.let { context -> goToUrl(context, it) }
            clickChangeNewsCount++
            if (clickChangeNewsCount % CLICK_NEWS_SHOW_INTERSTITIAL_ADS_TIME == 0) combinedAdsHelper.showInterstitial()
            //Track data by Answers
            Answers.getInstance()
                    .logContentView(ContentViewEvent()
                            .putContentName("Open news")
                            .putContentType("Currency Converter Tab")
                            .putContentId("News"))
        }
    }

    /**
     * Reloads news only when online, otherwise shows a network error.
     */
    override fun onReloadNewsClicked() {
        if (isOnline(requireContext())) loadNews() else showToast(getString(R.string.error_network))
    }

    fun showInfo() {
        // Falls back to the application context when detached and to "USD" when no source symbol
        // is saved. An interstitial is requested every time.
        InfoActivity.start(context ?: App.instance, SharePreferencesHelper[KEY_FROM, "USD"])
        combinedAdsHelper.showInterstitial()
    }

    override fun removeBannerAds() {
        // Re-reads the ad permission so the ads item can hide its banner on the next redraw.
        itemAds.canShowAds = canShowAds()
        notifyDataChanged()
    }

    override fun onAutoReLoad() {
        // Pending requests are cancelled first so they cannot land after the new load. load
        // receives false when the pager is in "error" and true otherwise.
        TaskLoad.cancelRequest("converter")
        load(!isPagerState("error"))
    }

    /**
     * A rejected amount still unlocks scrolling and counts as a conversion. With a threshold of 5,
     * the 5th and 10th inputs since the last pair change trigger an interstitial.
     */
    override fun onSuccessInput(resultAccepted: Boolean) {
        if (!resultAccepted) showToast(getString(R.string.invalid_amount))
        enableScrollRecyclerView(true)
        clickConvertIntervalCount++
        if (clickConvertIntervalCount % CLICK_CONVERT_SHOW_INTERSTITIAL_ADS_TIME == 0) combinedAdsHelper.showInterstitial()
    }

    /**
     * Cancelling only unlocks scrolling and does not advance the conversion counter.
     */
    override fun onCancelInput() = enableScrollRecyclerView(true)

    /**
     * Has no effect unless the list uses LockableLinearLayoutManager.
     */
    private fun enableScrollRecyclerView(isScroll: Boolean) = (root.findViewById(R.id.re_converter) as RecyclerView).let {
        (it.layoutManager as? LockableLinearLayoutManager)?.scrollable = isScroll
    }
}
