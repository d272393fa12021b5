/*
 * Extension functions that drive the converter screen's list of items and its currency, chart and
 * news loading. setup creates the converter, ads and chart items and a News header, and later news
 * entries, an empty placeholder or a loading placeholder are appended after that header. load
 * fetches the saved currency pair, or falls back to cached data when the call fails or the device
 * is offline. reloadData with isNews true installs a currency, which then starts the chart and
 * news loads, and each load caches its result through OfflineUtils. All of these share
 * listConverter, itemConverter and itemMoreInfo on the fragment, and every change reaches the
 * screen only through notifyDataChanged.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Window
import android.widget.EditText
import com.base.helper.SharePreferencesHelper
import com.base.helper.hanUi
import com.base.helper.hideKeyboard
import com.base.helper.isOnline
import com.base.helper.last
import com.base.helper.showToast
import com.teldavex.converter.foreign.chart.api.getCurrencyNews
import com.teldavex.converter.foreign.chart.contans.LINE_CHART
import com.teldavex.converter.foreign.chart.contans.TimeContans
import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.News
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.request.OnTaskListener
import com.teldavex.converter.foreign.chart.request.TaskLoad
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.chart.utils.OnChartLoadedListener
import com.teldavex.converter.foreign.chart.utils.XmlHandler
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.chart.utils.toDoubleNotNull
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ConverterAdapter
import com.teldavex.converter.foreign.exchangerate.custom.LockableLinearLayoutManager
import com.teldavex.converter.foreign.exchangerate.entity.AdsViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ConverterViewItem
import com.teldavex.converter.foreign.exchangerate.entity.EmptyViewItem
import com.teldavex.converter.foreign.exchangerate.entity.HeaderViewItem
import com.teldavex.converter.foreign.exchangerate.entity.LoadViewItem
import com.teldavex.converter.foreign.exchangerate.entity.MoreInfoViewItem
import com.teldavex.converter.foreign.exchangerate.entity.NewsViewItem
import com.teldavex.converter.foreign.exchangerate.listener.OnLoadCurrency
import com.teldavex.converter.foreign.exchangerate.entity.ViewType
import com.teldavex.converter.foreign.exchangerate.ui.fragment.ConverterFragment
import com.teldavex.converter.foreign.exchangerate.utils.OfflineUtils
import com.teldavex.converter.foreign.exchangerate.utils.TypeOfflineData
import kotlinx.android.synthetic.main.dialog_edit.*
import sakout.mehdi.StateViews.StateView

// Picks the default currency pair from the device locale
fun detectCurrency() {
    // An empty locale code leaves both saved keys untouched. A USD locale would make a USD to USD
    // pair, so it gets EUR to USD instead; any other code, such as JPY, gives USD to JPY.
    val currentLocale = CurrencyUtils.getCurrentLocale()
    if (currentLocale.isNotEmpty()) {
        if (currentLocale == "USD")
        {
            SharePreferencesHelper.put("converter_form", "EUR")
            SharePreferencesHelper.put("converter_to", "USD")
        } else {
            SharePreferencesHelper.put("converter_form", "USD")
            SharePreferencesHelper.put("converter_to", currentLocale)
        }
    }
}

fun ConverterFragment.initItemConverter() {

    itemConverter = ConverterViewItem(0, null, false, 100.0, -1.0, -1.0)

    // The stored value is a position in TimeContans.instance.LIST_TIME, which loadChart indexes,
    // so it must stay in range of that list; 3 is the default position.
    val currentTimeChart = SharePreferencesHelper.get("key_current_time_chart", 3)
    // The chart item starts in "chart_load" with no data until loadChart or a cached chart fills
    // it.
    itemMoreInfo = MoreInfoViewItem(0, null, "", ArrayList(), currentTimeChart, LINE_CHART, "chart_load")

    itemAds = AdsViewItem(0, canShowAds())
}

/**
 * The order matters: loadNews and its callbacks assume the news part begins after the header, and
 * they read only the last list entry to tell a placeholder from the header.
 */
fun ConverterFragment.addToList() {
    listConverter.add(itemConverter)
    listConverter.add(itemAds)
    listConverter.add(itemMoreInfo)
    listConverter.add(HeaderViewItem(0, "News"))
}

fun ConverterFragment.setup() {
    initItemConverter()
    addToList()

    // initItemConverter and addToList must run first, because the adapter is built over
    // listConverter and those items.
    adapterConverter = ConverterAdapter(this, combinedAdsHelper)
    root.findViewById<RecyclerView>(R.id.re_converter)?.run {
        layoutManager = LockableLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = adapterConverter
        // Only one recycled view of the ads type is pooled.
        recycledViewPool.setMaxRecycledViews(ViewType.ADS.ordinal, 1)
    }
}

fun ConverterFragment.loadNews(isUseOfflineData: Boolean = false) {

    if (isUseOfflineData) {
        // The cache is used only when it holds at least one entry. Otherwise the code falls
        // through and fetches from the network as if isUseOfflineData were false.
        val listNewsOffline = OfflineUtils.get(TypeOfflineData.NEWS) as ArrayList<News>?
        if (!listNewsOffline.isNullOrEmpty()) {
            listNewsOffline.forEachIndexed { index, item ->
                listConverter.add(NewsViewItem(index, item))
            }
            notifyDataChanged()
            return
        }
    }

    // News is fetched only once a currency has been installed; the feed is chosen by the
    // normalized source symbol.
    itemConverter.dataConverter?.run {

        // A previous empty result is turned back into a loading row while the request runs. A
        // header or existing news entries are left in place.
        if (listConverter.last() is EmptyViewItem) {
            listConverter[listConverter.size - 1] = LoadViewItem(0)
            notifyDataChanged()
        }

        val currencyNewsUrl = getCurrencyNews(symbolFrom.normalizeSymbol())

        TaskLoad.createRequest(currencyNewsUrl, object : OnTaskListener {
            override fun onEmpty() {
                super.onEmpty()
            }

            override fun onSuccess(xmlStr: String) {
                // The parsed list is cached even when it is empty, before the list is rebuilt.
                val listNews = XmlHandler.parse(xmlStr)
                OfflineUtils.save(TypeOfflineData.NEWS, listNews)
                hanUi.post {
                    // The list is reset to the four fixed items, so earlier news and any
                    // placeholder are dropped before the new entries go in.
                    removeCurrentListNews()
                    if (!listNews.isNullOrEmpty()) {
                        listNews.forEachIndexed { index, item ->
                            listConverter.add(NewsViewItem(index, item))
                        }
                    }
                    else {
                        listConverter.add(EmptyViewItem(0))
                    }
                    notifyDataChanged()
                }
            }

            override fun onError(msg: String) {
                // A failed request also discards the cached news, so a later offline load falls
                // back to the network.
                OfflineUtils.clear(TypeOfflineData.NEWS)
                hanUi.post {
                    // A loading or empty row becomes an empty row, and a bare header gets one
                    // appended. If news entries are already shown, they are kept and nothing is
                    // refreshed.
                    val item = listConverter.last()
                    if (item is LoadViewItem || item is EmptyViewItem) {
                        listConverter[listConverter.size - 1] = EmptyViewItem(0)
                        notifyDataChanged()
                    }
                    else if (item is HeaderViewItem) {
                        listConverter.add(EmptyViewItem(0))
                        notifyDataChanged()
                    }
                }
            }

        }, "converter")
    }

}

fun ConverterFragment.removeCurrentListNews() {
    listConverter.clear()
    addToList()
}

fun ConverterFragment.loadChart(isUseOfflineData: Boolean = false) {

    if (isUseOfflineData) {
        // When the cache is non-empty this branch returns even if no currency is set yet. In that
        // case nothing is drawn and no network load is made.
        val offlineList = OfflineUtils.get(TypeOfflineData.CHART) as ArrayList<ChartData>?
        if (!offlineList.isNullOrEmpty()) {
            itemMoreInfo.dataConverter?.run {
                val from = symbolFrom
                val to = symbolTo
                val interval = TimeContans.instance.LIST_TIME[itemMoreInfo.currentPositionTime]
                val chartId = getChartId(from, to, interval)
                // Passing false keeps the cached list from being written back to the cache.
                chartSetup(chartId, offlineList, false)
            }
            return
        }
    }

    itemMoreInfo.dataConverter?.run {
        // The item is switched to its loading state and redrawn before the request starts.
        itemMoreInfo.state = "chart_load"
        notifyDataChanged()

        val from = symbolFrom
        val to = symbolTo
        val interval = TimeContans.instance.LIST_TIME[itemMoreInfo.currentPositionTime]
        val chartId = getChartId(from, to, interval)
        loadChartData(from, to, interval, object : OnChartLoadedListener {
            override fun onSuccess(list: ArrayList<ChartData>) {
                chartSetup(chartId, list)
            }

            override fun onEmpty() {
                changeStateChart("chart_empty")
            }
        }, "converter")
    }

}

private fun getChartId(from: String, to: String, interval: Time): String {
    // For example, USD, EUR and an interval whose code is X give "USD-EUR-X".
    return "$from-$to-${interval.code}"
}

/**
 * Replaces the item's points with the new list and marks it "chart_success"; by default the list
 * is also cached for offline use.
 */
private fun ConverterFragment.chartSetup(chartId: String, list: ArrayList<ChartData>, isSaveData: Boolean = true) {
    itemMoreInfo.run {
        this.chartId = chartId
        chartData.clear()
        chartData.addAll(list)
        state = "chart_success"
        notifyDataChanged()

        if (isSaveData) {
            OfflineUtils.save(TypeOfflineData.CHART, list)
        }
    }
}

/**
 * Empties the chart, sets the given state and drops the cached chart, so no stale offline data is
 * shown later.
 */
private fun ConverterFragment.changeStateChart(newState: String) {
    itemMoreInfo.run {
        chartData.clear()
        state = newState
        notifyDataChanged()
    }
    OfflineUtils.clear(TypeOfflineData.CHART)
}

fun ConverterFragment.load(isPullToRefresh: Boolean = false) {

    // Nothing happens while the fragment has no context.
    context?.let {
        if (it.isOnline()) {

            // A pull-to-refresh shows the swipe spinner, and a first or retry load shows the
            // pager's "load" state instead.
            if (isPullToRefresh) {
                updateRefresh(root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh), isPullToRefresh)
            }
            else {
                changePagerState("load")
            }

            // The defaults apply only when no pair has been saved yet, by detectCurrency or by
            // reloadData.
            val form = SharePreferencesHelper.get("converter_form", "USD")
            val to = SharePreferencesHelper.get("converter_to", "EUR")
            loadCurrency(form, to, "converter", object : OnLoadCurrency {
                override fun success(data: Currency) {
                    hanUi.post {
                        onLoadedCurrency(data)
                        taskLoadedListener?.onLoadedSuccess("converter")
                    }
                }

                override fun error() {
                    hanUi.post {
                        // The flag passed with cached data marks it as offline; the cache may be
                        // empty, so a null currency can be passed.
                        onLoadedCurrency(OfflineUtils.get(TypeOfflineData.CURRENCY) as Currency?, true)
                        taskLoadedListener?.onLoadedError()
                    }
                }

                override fun empty() {
                    hanUi.post {
                        // A failed pair is replaced with the locale default and reloaded as a
                        // pull-to-refresh, unless that leaves the pair as it was (empty locale, or
                        // the default pair itself failed). getString throws when the fragment is
                        // detached, and any exception here is swallowed so the listener is still told.
                        try {
                            showToast(getString(R.string.error_load_item))
                            detectCurrency()
                            if (SharePreferencesHelper.get("converter_form", "USD") != form || SharePreferencesHelper.get("converter_to", "EUR") != to) load(true)
                        }catch (e: Exception){}
                        taskLoadedListener?.onLoadedSuccess("converter")
                    }
                }
            })
        }
        else {
            // With nothing shown yet, cached data is tried and the listener is not called. With
            // data already shown, the spinner stops and the listener gets an error.
            if (itemConverter.dataConverter == null) {
                onLoadedCurrency(OfflineUtils.get(TypeOfflineData.CURRENCY) as Currency?, true)
            }
            else {
                root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                taskLoadedListener?.onLoadedError()
            }
        }
    }
}

fun ConverterFragment.setupListener() {
    // The state view's button retries a full load, and a swipe reloads as a pull-to-refresh.
    root.findViewById<StateView>(R.id.state_pager).setOnStateButtonClicked { load() }
    root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener { load(true) }
}

//region exchange

@SuppressLint("SetTextI18n")
fun ConverterFragment.showEditDialog() {
    // Fills both fields from the user's stored rates when manual editing is on, otherwise from the
    // live rate and reverse rate. The values are formatted, so commas may appear.
    val changeData: (EditText, EditText) -> Unit = {
        edtForm, edtTo ->
        val form = if (itemConverter.isUseEdit) itemConverter.valueEdit.toCurrencyFormat(materialDesignUi = true) else itemConverter.dataConverter?.exchangeData?.rate?.toCurrencyFormat(materialDesignUi = true)
        val to = if (itemConverter.isUseEdit) itemConverter.valueEditReverse.toCurrencyFormat(materialDesignUi = true) else itemConverter.dataConverter?.reverseExchangeData?.rate?.toCurrencyFormat(materialDesignUi = true)
        edtForm.setText(form)
        edtTo.setText(to)
    }

    val dialog = Dialog(context, R.style.dialog_full_width)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.setContentView(R.layout.dialog_edit)

    dialog.chk_exchage.setOnCheckedChangeListener { _, isChecked ->
        dialog.edt_form.isEnabled = isChecked
        dialog.edt_form_reverser.isEnabled = isChecked
        changeData(dialog.edt_form, dialog.edt_form_reverser)
    }
    // Setting isChecked after the listener is attached runs it only when the value actually
    // changes. That call sets the fields' enabled state and refills them.
    dialog.chk_exchage.isChecked = itemConverter.isUseEdit

    // Labels read as "1 <from> = <rate> <to>" and the reverse line swaps the symbols.
    dialog.tv_form_1.text = "1 ${itemConverter.dataConverter?.getPreviewSymbol(true)} = "
    dialog.tv_form_2.text = "${itemConverter.dataConverter?.getPreviewSymbol(false)}"

    dialog.tv_form_reverser_1.text = "1 ${itemConverter.dataConverter?.getPreviewSymbol(false)} = "
    dialog.tv_form_reverser_2.text = "${itemConverter.dataConverter?.getPreviewSymbol(true)}"

    dialog.edt_percent.setHint(itemConverter.valuePercentEdit.toString())

    changeData(dialog.edt_form, dialog.edt_form_reverser)

    dialog.cancel.setOnClickListener {
        context?.hideKeyboard(dialog.edt_form)
        context?.hideKeyboard(dialog.edt_form_reverser)
        context?.hideKeyboard(dialog.edt_percent)
        dialog.dismiss()
    }
    dialog.ok.setOnClickListener {
        // Both rate fields must be non-empty; the percent field may be empty.
        if (dialog.edt_form.text.toString().isNotEmpty() && dialog.edt_form_reverser.text.toString().isNotEmpty()) {

            itemConverter.run {
                isUseEdit = dialog.chk_exchage.isChecked
                // Commas that formatting adds as separators are stripped before parsing, so
                // "1,234.5" is stored as 1234.5.
                valueEdit = dialog.edt_form.text.toString().replace(",", "").toDoubleNotNull()
                valueEditReverse = dialog.edt_form_reverser.text.toString().replace(",", "").toDoubleNotNull()
                // An empty percent field resets the value to 100.0.
                valuePercentEdit = if (dialog.edt_percent.text.toString().isEmpty()) 100.0 else dialog.edt_percent.text.toString().toDoubleNotNull()
            }
            context?.hideKeyboard(dialog.edt_percent)
            dialog.dismiss()
            // With default arguments this only redraws the list with the new values; no data is
            // reloaded.
            reloadData()
        }
        else {
            showToast(getString(R.string.error_empty))   
        }
    }

    dialog.show()
}

//endregion

fun ConverterFragment.reloadData(dataConverter: Currency? = null, isNews: Boolean = false) {

    // Installs a new currency on both the converter item and the chart item and leaves manual
    // editing off. The edit values are seeded from the price and the reverse rate.
    if (isNews) {
        itemConverter.dataConverter = dataConverter
        itemMoreInfo.dataConverter = dataConverter
        itemConverter.isUseEdit = false
        itemConverter.dataConverter?.run {
            itemConverter.valueEdit = price
            itemConverter.valueEditReverse = reverseExchangeData.rate
            // The pair is saved, so the next load fetches it again. The chart and news then load
            // for the new pair.
            SharePreferencesHelper.put("converter_form", symbolFrom)
            SharePreferencesHelper.put("converter_to", symbolTo)
            loadChart()
            loadNews()
        }
    }

    // Runs in every case, including when isNews is false or the currency is null.
    updateUI()
}

@SuppressLint("SetTextI18n")
fun ConverterFragment.updateUI() {
    notifyDataChanged()
}

fun ConverterFragment.reverseResultCalculator(string: String) {
    // The last space-separated token is stored with its commas removed, so "100 USD = 1,234.56"
    // stores "1234.56". A string ending in a space stores an empty token.
    val lastItem = string.split(" ").last().trim().replace(",", "")
    SharePreferencesHelper.put("key_value_converter", lastItem)
}

fun ConverterFragment.notifyDataChanged() {
    // The whole list is handed over on each call, so every list change is shown only through this
    // function.
    adapterConverter.onDataChanged(listConverter)
}

fun updateRefresh(swipeRefreshLayout: SwipeRefreshLayout, isRefreshing: Boolean) {
    swipeRefreshLayout.isRefreshing = isRefreshing
}
