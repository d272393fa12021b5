/*
 * Drives an advanced currency converter screen by keeping one list of view items and pushing it to
 * the view after every change. The list holds the converter item, an ad item, a chart item and a
 * header, followed by news rows, a loading row or an empty row. Loading a currency reads the saved
 * pair from preferences and fetches it on the io scheduler, handling the result on the main
 * thread. A good result fills the converter and chart items, is saved as offline JSON, and starts
 * the chart and news loads. Those loads come from the database cache when the currency itself came
 * from offline data. Click handlers raise counters kept in preferences and show an interstitial on
 * a threshold or when the ads helper allows it, and dispose cancels the three request streams.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import com.base.helper.SharePreferencesHelper
import com.base.helper.last
import com.base.helper.log
import com.teldavex.converter.foreign.chart.contans.LINE_CHART
import com.teldavex.converter.foreign.chart.contans.SymbolType
import com.teldavex.converter.foreign.chart.contans.TimeContans
import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.News
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.analytics.logScreenEvent
import com.teldavex.converter.foreign.exchangerate.data.DataBase
import com.teldavex.converter.foreign.exchangerate.entity.AdsViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ConverterViewItem
import com.teldavex.converter.foreign.exchangerate.entity.EmptyViewItem
import com.teldavex.converter.foreign.exchangerate.entity.FullChartWrapper
import com.teldavex.converter.foreign.exchangerate.entity.HeaderViewItem
import com.teldavex.converter.foreign.exchangerate.entity.LoadViewItem
import com.teldavex.converter.foreign.exchangerate.entity.MoreInfoViewItem
import com.teldavex.converter.foreign.exchangerate.entity.NewsViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem
import com.teldavex.converter.foreign.exchangerate.helper.AdsInterstitialHelperImpl
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.model.DetailConverterContract
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.ui.fragment.AdvancedCurrencyFragment
import com.teldavex.converter.foreign.exchangerate.usecase.GetChartUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.usecase.GetCurrencyUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.usecase.GetNewsUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.utils.detectCurrency
import com.teldavex.converter.foreign.exchangerate.utils.isOnline
import com.google.gson.GsonBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The view receives every list update; taskLoaded, when present, only hears whether a currency
 * load succeeded or failed; canShowAds is called once, while itemAds is built.
 */
class AdvancedCurrencyPresenterImpl(private val view: DetailConverterContract.View,
                                    private val taskLoaded: OnTaskLoaded?,
                                    private val canShowAds: () -> Boolean) : DetailConverterContract.Presenter {
    /**
     * Passed to the view by reference on every notify. Its first four entries are always the same
     * four item objects in the order set by buildConverterDataList, so news positions start at
     * index 4.
     */
    private val listConverter = ArrayList<ViewItem>()
    /**
     * Its dataConverter stays null until the first currency result, and the handlers below treat
     * null as still loading and answer with wait_load.
     */
    private val itemConverter = ConverterViewItem(0, null, false, 100.0, -1.0, -1.0)
    /**
     * The chart interval is restored from the position that changeTimeChart saves, defaulting to
     * 3, and is used as an index into TimeContans LIST_TIME. The state moves between chart_load,
     * chart_success and chart_empty.
     */
    private val itemMoreInfo = MoreInfoViewItem(0, null, "", ArrayList(), SharePreferencesHelper.getIntValue("key_current_time_chart", 3), LINE_CHART, "chart_load")

    /**
     * The ad flag is fixed at construction; removeBannerAds only re-notifies and does not change
     * it.
     */
    private val itemAds = AdsViewItem(0, canShowAds())
    private val itemHeader = HeaderViewItem(0, "News")

    /**
     * Each disposable holds the running request of its kind and is disposed before a new one
     * starts, so an older response cannot overwrite a newer one.
     */
    private var chartDisposable: Disposable? = null
    private var currencyDisposable: Disposable? = null
    private var newsDisposable: Disposable? = null
    private val getCurrencyUseCase = GetCurrencyUseCaseImpl()
    private val getNewsUseCase = GetNewsUseCaseImpl()
    private val getChartUseCase = GetChartUseCaseImpl()
    private val adsInterstitialHelper : AdsInterstitialHelperImpl = AdsInterstitialHelperImpl()

    /**
     * All result callbacks observe on this scheduler, so listConverter and the shared items are
     * changed on the main thread.
     */
    private val uiScheduler = AndroidSchedulers.mainThread()
    private val scheduler = Schedulers.io()

    /**
     * Set by reverseCurrency and used once by resultCurrencyLoaded to flip the next loaded
     * currency; onChangeCurrency clears it.
     */
    private var needReverseOnLoadedCurrency = false

    /**
     * The getter reads the count from preferences on every access, so it carries over to later
     * presenters, and the setter writes the new value to the same key.
     */
    private var clickConvertIntervalCount: Int = 0
        get() = SharePreferencesHelper.getIntValue("key_click_convert_show_interstitial_ads_advanced_fragment", 0)
        set(value) {
            field = if(value < Integer.MAX_VALUE) value else 0
            SharePreferencesHelper.saveIntValue("key_click_convert_show_interstitial_ads_advanced_fragment", value)
        }

    /**
     * Counts chart interval changes in changeTimeChart toward the interstitial threshold.
     */
    private var clickChartIntervalCount: Int = 0
        get() = SharePreferencesHelper.getIntValue("key_click_chart_interval_show_interstitial_ads_advanced_fragment", 0)
        set(value) {
            field = if(value < Integer.MAX_VALUE) value else 0
            SharePreferencesHelper.saveIntValue("key_click_chart_interval_show_interstitial_ads_advanced_fragment", value)
        }

    /**
     * Shared by changeStyleChart and handleShowFullChart, so both kinds of click move the same
     * count.
     */
    private var clickChangeChartCount: Int = 0
        get() = SharePreferencesHelper.getIntValue("key_click_change_chart_show_interstitial_ads_advanced_fragment", 0)
        set(value) {
            field = if(value < Integer.MAX_VALUE) value else 0
            SharePreferencesHelper.saveIntValue("key_click_change_chart_show_interstitial_ads_advanced_fragment", value)
        }

    /**
     * Counts opened news links in handleNewClicked.
     */
    private var clickChangeNewsCount: Int = 0
        get() = SharePreferencesHelper.getIntValue("key_click_news_show_interstitial_ads_advanced_fragment", 0)
        set(value) {
            field = if(value < Integer.MAX_VALUE) value else 0
            SharePreferencesHelper.saveIntValue("key_click_news_show_interstitial_ads_advanced_fragment", value)
        }

    /**
     * Builds the four fixed items with no tail, so the view has a list before any load.
     */
    init{
        buildConverterDataList(listOf())
    }

    /**
     * Re-adds the same item objects each time, so fields changed on them show up on the next
     * notify without a rebuild; only the tail varies. For example, listOf(LoadViewItem(0)) gives
     * five entries, with the loading row last.
     */
    private fun buildConverterDataList(list: List<ViewItem>){
        listConverter.clear()
        listConverter.add(itemConverter)
        listConverter.add(itemAds)
        listConverter.add(itemMoreInfo)
        listConverter.add(itemHeader)
        listConverter.addAll(list)
    }

    /**
     * After this no pending callback touches the view or the list.
     */
    override fun dispose() {
        disposeLoadCurrency()
        disposeLoadChart()
        disposeLoadNews()
    }

    private fun disposeLoadChart(){
        chartDisposable?.dispose()
        chartDisposable = null
    }
    private fun disposeLoadCurrency(){
        currencyDisposable?.dispose()
        currencyDisposable = null
    }
    private fun disposeLoadNews(){
        newsDisposable?.dispose()
        newsDisposable = null
    }

    /**
     * Does nothing until resultCurrencyLoaded has set itemMoreInfo.dataConverter. The id joins the
     * pair and the time code, so USD, EUR and a time with code c give USD-EUR-c.
     */
    private fun loadChart(useCache: Boolean = false) {
        itemMoreInfo.dataConverter?.let {
            val symbolFrom = it.symbolFrom
            val symbolTo = it.symbolTo
            val time = TimeContans.instance.LIST_TIME[itemMoreInfo.currentPositionTime]
            val chartId = getChartId(symbolFrom, symbolTo, time)
            disposeLoadChart()
            if(useCache){
                // The cached chart list is shown under the id of the current pair and time. A
                // failed cache read falls back to a network load.
                val cache = DataBase.instance.chartDao().getList()
                chartDisposable = cache.subscribeOn(scheduler).observeOn(uiScheduler).subscribe({
                    resultChartDataLoaded(chartId, it)
                }, {
                    loadChart()
                })
            }else{
                // Shows the loading state before the request starts.
                itemMoreInfo.state = "chart_load"
                notifyDataChange()
                chartDisposable = getChartUseCase.execute(symbolFrom, symbolTo, time)
                        .subscribeOn(scheduler)
                        .observeOn(uiScheduler)
                        .doOnSuccess{
                            // Stores the fetched list as the new chart cache before it is shown.
                            DataBase.instance.chartDao().replace(it)
                        }
                        .subscribe({
                            resultChartDataLoaded(chartId, it)
                        }, {
                            // Any request failure leaves the chart in the empty state.
                            resultChartDataEmpty()
                        })
            }
        }
    }

    /**
     * The cache path turns the stored news into rows indexed by their position. If the cache read
     * fails, it falls back to a network load.
     */
    private fun loadNews(useCache: Boolean = false) {
        disposeLoadNews()
        if(useCache){
            newsDisposable = DataBase.instance.newsDao().getList().subscribeOn(scheduler).toObservable()
                    .flatMap { cacheNews ->
                        val listViewItem = arrayListOf<NewsViewItem>()
                        cacheNews.forEachIndexed { index, news ->
                            listViewItem.add(NewsViewItem(index, news))
                        }
                        Observable.just(listViewItem)
                    }.observeOn(uiScheduler)
                    .doOnNext {
                        // The list is rebuilt on the main thread, where the view reads it, before
                        // the notification that displays it.
                        buildConverterDataList(it)
                    }
                    .subscribe({
                       notifyDataChange()
                    }, {
                       loadNews()
                    })
        }else{
            // A network load needs a loaded currency and asks for news of the normalized source
            // symbol only.
            itemConverter.dataConverter?.let {
                // Only an empty tail is replaced by a loading row, so news already shown stays
                // visible while it refreshes.
                if(listConverter.last() is EmptyViewItem){
                    buildConverterDataList(listOf(LoadViewItem(0)))
                    notifyDataChange()
                }
                newsDisposable = getNewsUseCase.execute(it.symbolFrom.normalizeSymbol()).subscribeOn(scheduler).observeOn(uiScheduler)
                        .doOnSuccess{
                            DataBase.instance.newsDao().replace(it)
                        }
                        .map {
                            val listViewItem = arrayListOf<NewsViewItem>()
                            it.forEachIndexed { index, news ->
                                listViewItem.add(NewsViewItem(index, news))
                            }
                            listViewItem
                        }.doOnSuccess {
                            // An empty result becomes one EmptyViewItem, so after a load the tail
                            // always has at least one row.
                            buildConverterDataList(if(it.isEmpty()) listOf(EmptyViewItem(0)) else it)
                        }
                        .doOnError {
                            // Clearing the cached news means a later cache load finds no stale
                            // rows.
                            DataBase.instance.newsDao().deleteAll()
                            buildConverterDataList(listOf(EmptyViewItem(0)))
                        }
                        .subscribe({
                            // Both outcomes only notify, because the list was already rebuilt in
                            // doOnSuccess or doOnError.
                            notifyDataChange()
                        }, {
                            notifyDataChange()
                        })
            }
        }
    }

    /**
     * useEdit selects the refresh indicator instead of the pager load state. The pair comes from
     * preferences, defaulting to USD and EUR. Offline, a screen with no currency yet falls back to
     * the saved offline currency; a screen that already has one only stops refreshing and reports
     * an error.
     */
    override fun loadCurrency(useEdit: Boolean) {
        log("Load currency--->")
        if (isOnline()) {
            if (useEdit) {
                view.setRefresh(useEdit)
            } else {
                view.updatePagerState("load")
            }
            disposeLoadCurrency()
            val pair = SharePreferencesHelper.getString("converter_form", "USD") to SharePreferencesHelper.getString("converter_to", "EUR")
            currencyDisposable = getCurrencyUseCase.execute(pair.first, pair.second)
                    .subscribeOn(scheduler)
                    .observeOn(uiScheduler)
                    .subscribe({ currency: Currency ->
                        if(currency.isNaN){
                            // Exceptions from the message, the detection or the reload are
                            // swallowed here.
                            try {
                                view.showMessage(R.string.error_load_item)
                                detectCurrency()
                                // Only a pair that detectCurrency changed from the requested one is
                                // loaded again; the same pair would come back empty again, without end.
                                if (pair != SharePreferencesHelper.getString("converter_form", "USD") to SharePreferencesHelper.getString("converter_to", "EUR")) loadCurrency(true) else resultCurrencyLoaded(null)
                            }catch (e: Exception){}
                        }else{
                            resultCurrencyLoaded(currency)
                            notifyLoadSuccess()
                        }
                    }, {
                        // On a request error, the saved offline currency is shown, with chart and
                        // news taken from the cache. If that yields no currency,
                        // resultCurrencyLoaded switches the pager to error.
                        resultCurrencyLoaded(getOfflineData(), true)
                        notifyLoadError()
                    })
        } else {
            if (itemConverter.dataConverter == null) {
                resultCurrencyLoaded(getOfflineData(), true)
            } else {
                view.setRefresh(false)
                notifyLoadError()
            }
        }
    }

    /**
     * Keeps only the last space-separated token without commas, so "100 USD = 1,234.5" saves
     * "1234.5".
     */
    override fun reverseResultCalculator(string: String) {
        val lastItem = string.split(" ").last().trim().replace(",", "")
        SharePreferencesHelper.saveString("key_value_converter", lastItem)
    }

    /**
     * Takes back the chart state from the full chart screen. If that screen returned still
     * loading, a network load is started again.
     */
    override fun replaceChart(wrapper: FullChartWrapper) {
        val symbolFrom = wrapper.from
        val symbolTo = wrapper.to
        val time = TimeContans.instance.LIST_TIME[wrapper.currentPositionTime]
        val chartId = getChartId(symbolFrom, symbolTo, time)
        itemMoreInfo.run {
            this.chartId = chartId
            this.chartData.clear()
            this.chartData.addAll(wrapper.currentChartData)
            this.currentPositionTime = wrapper.currentPositionTime
            this.currentStyleChart = wrapper.styleChart
            this.state = wrapper.state
        }
        notifyDataChange()
        if(itemMoreInfo.state == "chart_load"){
            loadChart(false)
        }
    }

    /**
     * Rejects a pick equal to the other side of the pair: with USD to EUR, picking EUR as the
     * source shows error_choose_same_currency. Before any currency is loaded, the other side is
     * compared as "", so any symbol passes. The screen event is logged either way.
     */
    override fun onChangeCurrency(item: ChooseCurrency?, requestChanged: Int) {
        if(item == null) return

        // 3: the target currency was picked, 4: the source currency was picked
        val checkValidSymbol = when (requestChanged) {
            ChooseSingleCurrencyActivity.REQUEST_CHOOSE_TO -> if ((itemConverter.dataConverter?.symbolFrom ?: "") != item.symbol) {
                SharePreferencesHelper.saveString("converter_to", item.symbol)
                true
            } else {
                false
            }
            ChooseSingleCurrencyActivity.REQUEST_CHOOSE_FROM -> if ((itemConverter.dataConverter?.symbolTo ?: "") != item.symbol) {
                SharePreferencesHelper.saveString("converter_form", item.symbol)
                true
            } else {
                false
            }
            else -> true
        }
        // A valid change resets the reverse flag and the convert counter, drops the offline
        // currency and the chart and news caches, and reloads with the refresh indicator.
        if (checkValidSymbol) {
            needReverseOnLoadedCurrency = false
            clickConvertIntervalCount = 0
            clearAllOfflineAdvancedData()
            loadCurrency(true)
        } else {
            view.showMessage(R.string.error_choose_same_currency)
        }
        logScreenEvent("Advanced Tab", "Change currency pair")
    }

    /**
     * Works only when useEdit is set. It flips the loaded pair in place and saves the swapped
     * symbols and currency. requestReverseOnNewLoad makes the next loaded currency flip as well.
     * Chart and news then reload from the network, and an interstitial is shown on every reverse.
     */
    override fun reverseCurrency(resultCalculator: String, useEdit: Boolean, requestReverseOnNewLoad: Boolean) {
        if (useEdit) {
            needReverseOnLoadedCurrency = requestReverseOnNewLoad
            itemConverter.dataConverter?.let { dataConverter ->
                dataConverter.selfReverse()

                SharePreferencesHelper.saveString("converter_form", dataConverter.symbolFrom)
                SharePreferencesHelper.saveString("converter_to", dataConverter.symbolTo)

                saveOfflineData(dataConverter)
            }
            // Swaps the two amounts so each stays with its currency after the flip.
            val tempValue = itemConverter.valueEdit
            itemConverter.valueEdit = itemConverter.valueEditReverse
            itemConverter.valueEditReverse = tempValue

            reverseResultCalculator(resultCalculator)
            loadChart()
            loadNews()

            showInterstitial()

            notifyDataChange()
            logScreenEvent("Advanced Tab", "Click reverse currency pair")
        } else {
            view.showMessage(R.string.wait_load)
        }
    }

    /**
     * This and the two handlers after it need a loaded currency; before the first load they only
     * show wait_load.
     */
    override fun handleAdjustment() {
        if (itemConverter.dataConverter == null) {
            view.showMessage(R.string.wait_load)
        } else {
            view.showEditAdjustmentDialog(itemConverter)
            logScreenEvent("Advanced Tab", "Click adjustment popup")
        }
    }

    override fun handleTipCal() {
        if (itemConverter.dataConverter != null) {
            view.startTipCalActivity(itemConverter.dataConverter!!)
            logScreenEvent("Advanced Tab", "Click tip calculator")
        } else {
            view.showMessage(R.string.wait_load)
        }
    }

    override fun handlePocket() {
        if (itemConverter.dataConverter != null) {
            view.startPocketActivity(itemConverter.dataConverter!!)
            logScreenEvent("Advanced Tab", "Click pocket guide")
        } else {
            view.showMessage(R.string.wait_load)
        }
    }

    /**
     * The saved position is what the next presenter restores into itemMoreInfo. An ad shows when
     * the new count is a multiple of the fragment constant, so with a constant of 3 the count
     * going from 2 to 3 shows one, or when the helper reports available time.
     */
    override fun changeTimeChart(position: Int) {
        itemMoreInfo.currentPositionTime = position
        notifyDataChange()
        loadChart(false)
        SharePreferencesHelper.saveIntValue("key_current_time_chart", position)
        clickChartIntervalCount = clickChartIntervalCount + 1
        if((clickChartIntervalCount % AdvancedCurrencyFragment.CLICK_CHART_INTERVAL_SHOW_INTERSTITIAL_ADS_TIME == 0) || adsInterstitialHelper.hasAvailableTimeShowAds()) {
            showInterstitial()
        }
        logScreenEvent("Advanced Tab", "Change chart interval")
    }

    /**
     * While the chart is loading the style does not change, but the click still counts toward the
     * interstitial.
     */
    override fun changeStyleChart(position: Int, inProgress: Boolean) {
        if(inProgress){
            view.showMessage(R.string.wait_load)
        }else{
            itemMoreInfo.currentStyleChart = position
            notifyDataChange()
        }
        clickChangeChartCount = clickChangeChartCount + 1
        if((clickChangeChartCount % AdvancedCurrencyFragment.CLICK_CHANGE_CHART_SHOW_INTERSTITIAL_ADS_TIME == 0) || adsInterstitialHelper.hasAvailableTimeShowAds()) {
            showInterstitial()
        }
    }

    /**
     * Refuses to reload while offline instead of showing an empty chart.
     */
    override fun reloadChart() {
        if(isOnline()){
            loadChart(false)
        }else{
            view.showMessage(R.string.error_network)
        }
    }

    /**
     * The wrapper carries the current pair, interval, style, state and chart data, which
     * replaceChart later takes back.
     */
    override fun handleShowFullChart() {
        itemConverter.dataConverter?.let {
            val symbolType = SymbolType.toSymbolType(it.symbolFrom, it.symbolTo)
            val wrapper = FullChartWrapper(it.symbolFrom,it.symbolTo, itemMoreInfo.currentPositionTime,
                    itemMoreInfo.currentStyleChart, itemMoreInfo.state, symbolType, itemMoreInfo.chartData)
            view.startShowFullChart(wrapper)
            clickChangeChartCount = clickChangeChartCount + 1
            if((clickChangeChartCount % AdvancedCurrencyFragment.CLICK_CHANGE_CHART_SHOW_INTERSTITIAL_ADS_TIME == 0) || adsInterstitialHelper.hasAvailableTimeShowAds()) {
                showInterstitial()
            }
            logScreenEvent("Advanced Tab", "View full chart")
        }
    }

    /**
     * position indexes listConverter including the four fixed items. Rows without a News link
     * under data_news do nothing. When the threshold or time check passes, the view opens the news
     * with the ad flag, and the helper's last time is updated here because showInterstitial is not
     * called.
     */
    override fun handleNewClicked(position: Int) {
        val item = listConverter[position]
        (if(item is NewsViewItem) item.dataItem else null)?.let {
            val strLink = (it["data_news"] as? News)?.link
            strLink?.let {
                clickChangeNewsCount = clickChangeNewsCount + 1
                if((clickChangeNewsCount % AdvancedCurrencyFragment.CLICK_NEWS_SHOW_INTERSTITIAL_ADS_TIME == 0) || adsInterstitialHelper.hasAvailableTimeShowAds()){
                    view.startShowNews(it, true)
                    adsInterstitialHelper.updateLastTime()
                }else{
                    view.startShowNews(it, false)
                }
                logScreenEvent("Advanced Tab", "Open news")
            }
        }
    }

    /**
     * Like reloadChart, it only reloads while online.
     */
    override fun reloadNews() {
        if(isOnline()){
            loadNews(false)
        }else{
            view.showMessage(R.string.error_network)
        }
    }

    /**
     * Only pushes the list again; itemAds keeps its flag.
     */
    override fun removeBannerAds() {
        notifyDataChange()
    }

    /**
     * Counts successful inputs toward the convert interstitial threshold, which onChangeCurrency
     * resets to 0.
     */
    override fun onSuccessInput() {
        clickConvertIntervalCount = clickConvertIntervalCount + 1
        if((clickConvertIntervalCount % AdvancedCurrencyFragment.CLICK_CONVERT_SHOW_INTERSTITIAL_ADS_TIME == 0) || adsInterstitialHelper.hasAvailableTimeShowAds()) {
            showInterstitial()
        }
    }

    /**
     * Saves the new pair before loading, because loadCurrency reads the pair from preferences. The
     * refresh indicator is used only when the view is in the main state.
     */
    override fun handleSetNewLoadCurrency(symbolFrom: String, symbolTo: String) {
        log("Loading new symbols---> $symbolFrom /  $symbolTo")
        itemConverter.isUseEdit = false
        SharePreferencesHelper.saveString("converter_form", symbolFrom)
        SharePreferencesHelper.saveString("converter_to", symbolTo)
        loadCurrency(view.getState() == "main")
    }

    /**
     * The converter item was already edited in place, so a notify is enough.
     */
    override fun editConverterData() {
        notifyDataChange()
    }

    /**
     * Applies a pending reverse first, so the items, the edit values and the saved offline copy
     * all see the flipped pair. Chart and news then load with the same cache flag. A null result
     * only switches the pager to error.
     */
    private fun resultCurrencyLoaded(data: Currency?, useCache: Boolean = false) {
        if (data != null) {
            if(needReverseOnLoadedCurrency) {
                data.selfReverse()
                needReverseOnLoadedCurrency = false
            }
            itemConverter.dataConverter = data
            itemMoreInfo.dataConverter = data
            itemConverter.valueEdit = data.price
            itemConverter.valueEditReverse = data.reverseExchangeData.rate
            notifyDataChange()
            view.updatePagerState("main")
            saveOfflineData(data)
            loadChart(useCache)
            loadNews(useCache)
        } else {
            view.updatePagerState("error")
        }
    }

    /**
     * Also copies the converter's currency into the chart item, keeping both on the same pair.
     */
    private fun resultChartDataLoaded(chartId: String, listChartData: List<ChartData>) {
        itemMoreInfo.run {
            this.chartId = chartId
            this.chartData.clear()
            this.chartData.addAll(listChartData)
            state = "chart_success"
        }
        itemMoreInfo.dataConverter = itemConverter.dataConverter
        notifyDataChange()
    }

    /**
     * Keeps the previous chartId and clears only the data.
     */
    private fun resultChartDataEmpty(){
        itemMoreInfo.run {
            this.chartData.clear()
            state = "chart_empty"
        }
        // An empty chart keeps the shown pair as the saved offline currency.
        saveOfflineData(itemConverter.dataConverter)
        notifyDataChange()
    }

    /**
     * For USD, EUR and a time with code c, the result is USD-EUR-c.
     */
    private fun getChartId(symbolFrom: String, symbolTo: String, time: Time) = "$symbolFrom-$symbolTo-${time.code}"

    private fun notifyLoadSuccess() { taskLoaded?.onLoadedSuccess("tag_advanced") }

    private fun notifyLoadError() { taskLoaded?.onLoadedError() }

    /**
     * Calls to the view are serialized on the presenter.
     */
    private fun notifyDataChange(){
        synchronized(this){
            view.notifyDataChanged(listConverter)
        }
    }

    /**
     * Special floating point values are allowed, so a currency holding NaN or Infinity can still
     * be serialized. A null currency stores an empty string.
     */
    private fun saveOfflineData(currency: Currency?) {
        val dataSave = if (currency != null) GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(currency) else ""
        SharePreferencesHelper.saveString("key_offline_advanced_currency", dataSave)
    }

    /**
     * Uses the same Gson setup as saveOfflineData, so special values written there can be read
     * back.
     */
    private fun getOfflineData(): Currency? {
        val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
        val jsonCurrency = SharePreferencesHelper.getString("key_offline_advanced_currency", "")
        return gson.fromJson(jsonCurrency, Currency::class.java)
    }

    /**
     * Used on a pair change, so the offline fallback cannot show data of the old pair.
     */
    private fun clearAllOfflineAdvancedData(){
        saveOfflineData(null)
        DataBase.instance.chartDao().deleteAll()
        DataBase.instance.newsDao().deleteAll()
    }

    /**
     * Recording the time feeds the helper's hasAvailableTimeShowAds check used by the click
     * handlers.
     */
    private fun showInterstitial() {
        view.showInterstitial()
        adsInterstitialHelper.updateLastTime()
    }
}
