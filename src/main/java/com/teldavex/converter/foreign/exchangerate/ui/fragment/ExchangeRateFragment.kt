/*
 * Shows a reorderable list of currency-pair rates. The user's chosen pairs are kept as "FROM-TO"
 * strings in currencyRawData and saved as one comma-joined preference. The pairs are read on
 * creation, and loading starts once the view is ready. Loader callbacks replace or prepend rows in
 * list, cache list offline, switch the page state and report to the host activity when it
 * implements OnTaskLoaded. Drag callbacks reorder list and currencyRawData together, and a pair
 * picked in ChooseMultiCurrencyActivity is recorded and saved before its rate is requested.
 */
package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.LinearLayout

import com.base.fragment.BaseFragment
import com.base.helper.SharePreferencesHelper
import com.base.helper.log
import com.base.helper.showToast
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.request.TaskLoad
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ExchangeRateAdapter
import com.teldavex.converter.foreign.exchangerate.helper.CurrencyLoadHelper
import com.teldavex.converter.foreign.exchangerate.helper.animShake
import com.teldavex.converter.foreign.exchangerate.helper.load
import com.teldavex.converter.foreign.exchangerate.helper.notifyDataChange
import com.teldavex.converter.foreign.exchangerate.helper.setUpView
import com.teldavex.converter.foreign.exchangerate.helper.setupListener
import com.teldavex.converter.foreign.exchangerate.helper.showPopupMenu
import com.teldavex.converter.foreign.exchangerate.helper.updateUI
import com.teldavex.converter.foreign.exchangerate.helper.isPagerState
import com.teldavex.converter.foreign.exchangerate.listener.CurrencyTaskLoader
import com.teldavex.converter.foreign.exchangerate.listener.OnItemTouchListener
import com.teldavex.converter.foreign.exchangerate.listener.OnListListener
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseMultiCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.utils.mergeListCurrency
import com.teldavex.converter.foreign.exchangerate.utils.OfflineUtils
import com.teldavex.converter.foreign.exchangerate.utils.TypeOfflineData

import cu.chuoi.huhusdk.adNetwork.AdNetworkType
import cu.chuoi.huhusdk.adNetwork.CombinedAdsHelperImpl

import java.util.ArrayList
import java.util.Collections

class ExchangeRateFragment : BaseFragment(), OnListListener, CurrencyTaskLoader,
        CurrencyLoadHelper.Callback, OnItemTouchListener {

    var clickPopupMenuItemCount = 0

    lateinit var itemTouchHelper: ItemTouchHelper
    lateinit var adapter: ExchangeRateAdapter

    var taskLoadedListener: OnTaskLoaded? = null
    /**
     * Rows on screen, in the same order as their keys in currencyRawData.
     */
    var list: ArrayList<Currency> = arrayListOf()
    /**
     * Pair keys such as "EUR-USD". Drag reordering and the duplicate check in onActivityResult
     * both match keys in exactly this form.
     */
    var currencyRawData = mutableListOf<String>()

    /**
     * The "exchange" tag is the same one cancelled in onDestroy and reported through
     * onLoadedSuccess.
     */
    val currencyLoadHelper = CurrencyLoadHelper("exchange", this)
    val combinedAdsHelper = CombinedAdsHelperImpl(::canShowAds, AdNetworkType.ADMOB)

    override fun onViewReady() {
        // The safe cast leaves this null when the activity does not implement OnTaskLoaded. Every
        // later report uses ?. and is then skipped.
        taskLoadedListener = activity as? OnTaskLoaded
        load(false)
        context?.let {
            combinedAdsHelper.initInterstitial(it, true)
        }
    }

    override fun onCreated() {
        // Saved pairs are loaded first, so they are in memory before the view helpers run and
        // before any result is merged with them.
        getRawDataPref()
        setUpView()
        setupListener()
    }

    override fun onDestroyView() {
        // The ad and loader helpers are released with the view. Request cancellation by tag waits
        // until onDestroy.
        combinedAdsHelper.onDestroy()
        currencyLoadHelper.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        TaskLoad.cancelRequest("exchange")
        super.onDestroy()
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_exchange_rate
    }

    override fun onAutoReLoad() {
        // The flag is false only while the pager shows the "error" state. Otherwise load(true) is
        // called.
        load(!isPagerState("error"))
    }

    //Region Touch Listener
    override fun onStart(viewHolder: RecyclerView.ViewHolder?) {
        // Dragging starts and the row shakes. Pull-to-refresh is disabled during the drag unless a
        // refresh is already running. onCancel turns it back on.
        itemTouchHelper.startDrag(viewHolder!!)
        viewHolder?.itemView?.startAnimation(animShake)
        if (!root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
            root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = false
        }
    }

    override fun onMove(fromPosition: Int, toPosition: Int) {
        // Each move swaps neighbouring rows and their saved pairs in memory; onCancel saves them.
        Collections.swap(currencyRawData, currencyRawData.indexOf(list[fromPosition].run { "$symbolFrom-$symbolTo" }),
                currencyRawData.indexOf(list[toPosition].run { "$symbolFrom-$symbolTo" }))
        // The list rows are swapped only after the key lookup above, because that lookup reads
        // list[fromPosition] and list[toPosition] before they change places.
        Collections.swap(list, fromPosition, toPosition)
        notifyDataChange()
    }

    override fun onCancel() {
        root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true
        notifyDataChange()
        // Saves the final order once the drag ends, not on every single move.
        updateRawDataToPref()
    }

    fun onAddNew() {
        // Only a visible fragment opens the chooser.
        if (this.isVisible) {
            ChooseMultiCurrencyActivity.start(this)
        }
    }

    override fun onMenuClick(view: View, position: Int) {
        showPopupMenu(view, position)
    }

    override fun onItemClick(view: View, position: Int) {
        showPopupMenu(view, position)
    }
    //End region

    override fun onSuccessResult(data: Currency) {
        // The row is prepended at index 0, matching currencyRawData.add(0, ...) in
        // onActivityResult, so rows and keys keep the same order.
        list.add(0, data)
        root.findViewById<RecyclerView>(R.id.re_list).scrollToPosition(0)
        OfflineUtils.save(TypeOfflineData.EXCHANGE_RATE, list)
        updateUI("main")
    }

    override fun onSuccessResult(data: List<Currency>) {
        log("ExchangeRate onSuccessResult $data")
        list.clear()
        // The previous rows are replaced entirely by the merge of the loaded data with the saved
        // pair keys.
        list.addAll(mergeListCurrency(data, currencyRawData))
        OfflineUtils.save(TypeOfflineData.EXCHANGE_RATE, list)
        updateUI("main")
        taskLoadedListener?.onLoadedSuccess("exchange")
    }

    override fun onEmptyResult(isAddNewItem: Boolean) {
        // When adding a new item, the existing rows are kept and only a toast is shown. Otherwise
        // the list is emptied. Both paths report success.
        if (isAddNewItem) {
            context?.getString(R.string.error_load_item)?.let { showToast(it) }
        } else {
            list.clear()
        }
        updateUI("main")
        taskLoadedListener?.onLoadedSuccess("exchange")
    }

    override fun onErrorResult() {
        // A failure while rows are already shown keeps them and stays in "main".
        var desiredState = "main"
        if (list.isEmpty()) {
            // Fall back to cached rates; show the error page only when nothing is cached
            val dataOffline = OfflineUtils.get<ArrayList<Currency>>(TypeOfflineData.EXCHANGE_RATE)
            if (dataOffline != null && dataOffline.isNotEmpty()) {
                list.addAll(dataOffline)
            } else {
                desiredState = "error"
            }
        }
        updateUI(desiredState)
        taskLoadedListener?.onLoadedError()
    }

    override fun removeBannerAds() {
        combinedAdsHelper.hideBanner(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ChooseMultiCurrencyActivity.REQUEST_NEW -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val newCurrencyChoose = data.getStringExtra("DATA")
                    // The check is an exact string match. If "EUR-USD" is already present, no
                    // request is made, but the interstitial and the analytics event below still
                    // run.
                    if (currencyRawData.contains(newCurrencyChoose)) {
                        showToast(getString(R.string.item_exists))
                    } else {
                        // The pair is prepended and saved before the request is sent, so it stays
                        // in preferences even if loading it fails.
                        currencyRawData.add(0, newCurrencyChoose)
                        updateRawDataToPref()
                        root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                                true
                        root.findViewById<RecyclerView>(R.id.re_list).scrollToPosition(0)
                        currencyLoadHelper.putRequest(
                                newCurrencyChoose,
                                true
                        )
                    }
                    // The interstitial is shown and the event is logged for every OK result,
                    // whether or not the pair already existed.
                    combinedAdsHelper.showInterstitial()
                    Answers.getInstance().logContentView(
                            ContentViewEvent()
                                    .putContentName("Add new pair currency $newCurrencyChoose")
                                    .putContentType("Exchange Rates Tab")
                                    .putContentId("Add new pair currency")
                    )
                }
            }
        }
    }

    override fun initAdsBanner() {
        combinedAdsHelper.initAdView(root.findViewById<LinearLayout>(R.id.rootAdsView), true)
    }

    fun updateRawDataToPref() {
        // Joins the keys with commas and no trailing comma. For example, ["EUR-JPY", "USD-JPY"]
        // becomes "EUR-JPY,USD-JPY", and an empty list becomes an empty value.
        val builder = StringBuilder()
        currencyRawData.forEachIndexed { index, item ->
            builder.append(item)
            if (index != currencyRawData.size - 1) {
                builder.append(",")
            }
        }

        SharePreferencesHelper.putStringValue(
                key = KEY_SAVE_CURRENCY,
                value = builder.toString()
        )
        // With no pairs left, the offline cache is cleared. Otherwise it is refreshed from the
        // current rows, so a reorder or removal also reaches the cache.
        if (currencyRawData.isEmpty()) {
            OfflineUtils.clear(TypeOfflineData.EXCHANGE_RATE)
        } else {
            OfflineUtils.save(TypeOfflineData.EXCHANGE_RATE, list)
        }
    }

    private fun getRawDataPref() {
        currencyRawData.clear()
        // Empty pieces are filtered out after splitting, so an emptied list saved as an empty
        // value reads back as no pairs. The nine default pairs apply only when the key has never
        // been written.
        currencyRawData.addAll(
                SharePreferencesHelper
                        .getStringValue(
                                key = KEY_SAVE_CURRENCY,
                                defaultValue = "EUR-JPY,USD-JPY,EUR-USD,USD-CAD,GBP-USD,USD-CHF,NZD-USD,USD-HKD,USD-KRW"
                        ).split(",").filter { it.isNotEmpty() }
        )
    }

    companion object {
        /**
         * This preference key is shared by updateRawDataToPref (the writer) and getRawDataPref
         * (the reader).
         */
        const val KEY_SAVE_CURRENCY = "list_currency"
        const val CLICK_POPUP_MENU_SHOW_INTERSTITIAL_ADS_TIME = 3
    }
}
