/*
 * Keeps a user-editable list of currency-pair conversion rows that can be added, dragged into a
 * new order, removed, or rebased to a new base currency. The pair order is saved in preferences.
 * Pairs live as "FROM-TO" strings in currencyRawData, alongside the Currency rows in list, and
 * each edit changes both before updateRawDataToPref writes them back. Rows arrive through
 * CurrencyLoadHelper callbacks (onSuccessResult, onEmptyResult, onErrorResult), which store an
 * offline copy and refresh the screen through updateUI. onCreated reads the saved pairs before the
 * view is set up, and onViewReady then starts loading. Interstitial ads and analytics events
 * follow adds, base changes and every fifth convert.
 */
package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.base.fragment.BaseFragment
import com.base.helper.SharePreferencesHelper
import com.base.helper.hanUi
import com.base.helper.log
import com.base.helper.showToast
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.request.TaskLoad
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.AdvancedAdapter
import com.teldavex.converter.foreign.exchangerate.helper.CurrencyLoadHelper
import com.teldavex.converter.foreign.exchangerate.helper.animShake
import com.teldavex.converter.foreign.exchangerate.helper.isPagerState
import com.teldavex.converter.foreign.exchangerate.helper.load
import com.teldavex.converter.foreign.exchangerate.helper.notifyDataChange
import com.teldavex.converter.foreign.exchangerate.helper.setUpView
import com.teldavex.converter.foreign.exchangerate.helper.setupListener
import com.teldavex.converter.foreign.exchangerate.helper.updateForm
import com.teldavex.converter.foreign.exchangerate.helper.updateUI
import com.teldavex.converter.foreign.exchangerate.listener.CurrencyTaskLoader
import com.teldavex.converter.foreign.exchangerate.listener.OnItemTouchListener
import com.teldavex.converter.foreign.exchangerate.listener.OnSuccessInputListener
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.utils.OfflineUtils
import com.teldavex.converter.foreign.exchangerate.utils.TypeOfflineData
import com.teldavex.converter.foreign.exchangerate.utils.mergeListCurrency
import cu.chuoi.huhusdk.adNetwork.AdNetworkType
import cu.chuoi.huhusdk.adNetwork.CombinedAdsHelperImpl
import kotlinx.android.synthetic.main.fragment_advanced_conversion.view.*
import java.util.Collections

class AdvancedConversionFragment : BaseFragment(), CurrencyTaskLoader, CurrencyLoadHelper.Callback, OnItemTouchListener, OnSuccessInputListener {
    /**
     * Rows in display order; index 0 is the top row, where both single-row results and newly added
     * pairs go.
     */
    val list = ArrayList<Currency>()
    /**
     * "FROM-TO" keys with the real base symbol in place of "*"; getRawDataPref rebuilds them from
     * preferences.
     */
    val currencyRawData = mutableListOf<String>()
    lateinit var adapter: AdvancedAdapter
    lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Counts convert attempts; an interstitial is shown on each multiple of
     * CLICK_CONVERT_SHOW_INTERSTITIAL_ADS_TIME, e.g. the 5th and 10th.
     */
    var clickConvertIntervalCount = 0
    /**
     * The "advanced" tag is the same string passed to TaskLoad.cancelRequest in onDestroy and to
     * onLoadedSuccess.
     */
    val currencyLoadHelper = CurrencyLoadHelper("advanced", this)
    var taskLoadedListener: OnTaskLoaded? = null
    private val combinedAdsHelper = CombinedAdsHelperImpl(::canShowAds, AdNetworkType.ADMOB)

    override fun getLayoutID(): Int = R.layout.fragment_advanced_conversion

    override fun initAdsBanner() {
        combinedAdsHelper.initAdView(root.rootAdsView, true)
    }

    override fun removeBannerAds() {
        combinedAdsHelper.hideBanner(0)
    }

    override fun onViewReady() {
        // Null when the host activity does not implement OnTaskLoaded, in which case load
        // notifications are skipped.
        taskLoadedListener = activity as? OnTaskLoaded
        context?.let {
            combinedAdsHelper.initInterstitial(it, true)
        }
        load()
    }

    override fun onDestroyView() {
        combinedAdsHelper.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        currencyLoadHelper.onDestroy()
        TaskLoad.cancelRequest("advanced")
        super.onDestroy()
    }

    override fun onCreated() {
        // Saved pairs are read first so currencyRawData is filled before the view and listeners
        // are set up.
        getRawDataPref()
        setUpView()
        setupListener()
        root.edt.run {
            // Seeds the amount field with 100.
            updateExpression("100")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ChooseSingleCurrencyActivity.REQUEST_ADD_CURRENCY -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val addedCurrency = data.getSerializableExtra("DATA") as ChooseCurrency
                    val canShowAds = data.getBooleanExtra("SHOW_ADS", true)

                    // The duplicate check and the preference write run on the main thread, which
                    // alone changes the rows and the saved pairs. View and toast calls are posted
                    // through hanUi.
                    hanUi.post(Runnable {
                        // Each row's symbolTo is compared with the normalized added symbol; a
                        // match shows a toast and returns from the Runnable, so nothing is saved
                        // or requested.
                        list.forEach {
                            if (it.symbolTo == addedCurrency.symbol.normalizeSymbol()) {
                                hanUi.post { showToast(getString(R.string.item_exists)) }
                                return@Runnable
                            }
                        }
                        // With base "EUR" and added "JPY" this gives "EUR-JPY"; the base falls
                        // back to "USD" when none is saved.
                        val currencyChoose = SharePreferencesHelper.get(KEY_FORM_CURRENCY, "USD") + "-" + addedCurrency.symbol
                        currencyRawData.add(0, currencyChoose)
                        updateRawDataToPref()
                        hanUi.post {
                            root.swipe_refresh.isRefreshing = true
                            root.re_multi.scrollToPosition(0)
                        }
                        // The single-row onSuccessResult also inserts at index 0, keeping list in
                        // step with currencyRawData.
                        currencyLoadHelper.putRequest(currencyChoose, true)
                    })

                    if (canShowAds) {
                        combinedAdsHelper.showInterstitial()
                    }

                    Answers.getInstance()
                        .logContentView(
                            ContentViewEvent()
                                .putContentName("Add new currency " + addedCurrency.symbol.normalizeSymbol())
                                .putContentType("Advanced Conversion Tab")
                                .putContentId("Add new currency")
                        )
                }
            }

            ChooseSingleCurrencyActivity.REQUEST_CHANGE_TARGET_CURRENCY -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val chooseCurrency = data.getSerializableExtra("DATA") as ChooseCurrency
                    val canShowAds = data.getBooleanExtra("SHOW_ADS", true)

                    updateForm(chooseCurrency.symPreview)
                    // The new base is saved before getRawDataPref so the "*" entries expand to it,
                    // e.g. "*-AUD" becomes "GBP-AUD" after choosing GBP.
                    SharePreferencesHelper.put(KEY_FORM_CURRENCY, chooseCurrency.symbol)
                    getRawDataPref()

                    // Old rows and the offline copy are dropped so rows for the previous base
                    // cannot reappear from the error fallback.
                    list.clear()
                    OfflineUtils.clear(TypeOfflineData.ADVANCED_CONVERSION)
                    load(true)

                    if (canShowAds) {
                        combinedAdsHelper.showInterstitial()
                    }

                    Answers.getInstance()
                        .logContentView(
                            ContentViewEvent()
                                .putContentName("Change target currency " + chooseCurrency.symbol.normalizeSymbol())
                                .putContentType("Advanced Conversion Tab")
                                .putContentId("Change target currency")
                        )
                }
            }
        }
    }

    override fun onStart(viewHolder: RecyclerView.ViewHolder?) {
        // Swipe-to-refresh is turned off during a drag unless a refresh is already running;
        // onCancel turns it back on.
        itemTouchHelper.startDrag(viewHolder!!)
        viewHolder?.itemView?.startAnimation(animShake)
        if (!root.swipe_refresh.isRefreshing) {
            root.swipe_refresh.isEnabled = false
        }
    }

    override fun onCancel() {
        // Drag end writes the reordered pairs kept in step by onMove.
        updateRawDataToPref()
        root.swipe_refresh.isEnabled = true
        notifyDataChange()
    }

    override fun onRemove(position: Int) {
        val size = list.size
        // Positions outside 0 until size are ignored.
        if (position < 0 || size <= position) return
        val dataRemove = list.removeAt(position)
        // Rebuilds the same "FROM-TO" key stored in currencyRawData, so the pending request and
        // the saved pair are both removed.
        val currencyRemove = dataRemove.symbolFrom.plus("-").plus(dataRemove.symbolTo)

        currencyLoadHelper.removeRequest(currencyRemove)
        currencyRawData.remove(currencyRemove)
        updateRawDataToPref()
        updateUI("main")
    }

    override fun onMove(fromPosition: Int, toPosition: Int) {
        // The saved pairs swap the same two entries, so the order written when the drag ends
        // is the one shown.
        Collections.swap(currencyRawData, currencyRawData.indexOf(list[fromPosition].run { "$symbolFrom-$symbolTo" }),
            currencyRawData.indexOf(list[toPosition].run { "$symbolFrom-$symbolTo" }))
        Collections.swap(list, fromPosition, toPosition)
        notifyDataChange()
    }

    override fun onSuccessResult(data: Currency) {
        list.add(0, data)
        root.re_multi.scrollToPosition(0)
        // Saves the offline copy after every added row, so the error fallback shows it.
        OfflineUtils.save(TypeOfflineData.ADVANCED_CONVERSION, list)
        updateUI("main")
    }

    override fun onSuccessResult(data: List<Currency>) {
        log("AdvancedConversion onSuccessResult $data")
        list.clear()
        // The previous rows are replaced by the fetched data merged with currencyRawData through
        // mergeListCurrency.
        list.addAll(mergeListCurrency(data, currencyRawData))
        OfflineUtils.save(TypeOfflineData.ADVANCED_CONVERSION, list)
        updateUI("main")
        taskLoadedListener?.onLoadedSuccess("advanced")
    }

    override fun onEmptyResult(isAddNewItem: Boolean) {
        // For an added item the existing rows are kept and only a toast is shown; otherwise the
        // list is emptied.
        if (isAddNewItem) {
            context?.getString(R.string.error_load_item)?.let { showToast(it) }
        } else {
            list.clear()
        }
        updateUI("main")
        taskLoadedListener?.onLoadedSuccess("advanced")
    }

    override fun onErrorResult() {
        var nextState = "main"
        // fall back to the offline copy when nothing is shown yet
        if (list.isEmpty()) {
            // Rows already shown are kept on error; the pager goes to "error" only when there are
            // no rows and the offline copy is missing or empty.
            val dataOffline = OfflineUtils.get<ArrayList<Currency>>(TypeOfflineData.ADVANCED_CONVERSION)
            if (dataOffline != null && dataOffline.isNotEmpty()) {
                list.addAll(dataOffline)
            } else nextState = "error"
        }
        // The activity is told of the error even when offline rows fill the list.
        taskLoadedListener?.onLoadedError()
        updateUI(nextState)
    }

    fun onAddNew() {
        // The chooser opens only while this fragment is visible.
        if (isVisible) {
            ChooseSingleCurrencyActivity.start(this, ChooseSingleCurrencyActivity.REQUEST_ADD_CURRENCY)
        }
    }

    override fun onAutoReLoad() {
        // Passes false while the pager shows the "error" state and true otherwise.
        load(!isPagerState("error"))
    }

    // saved pairs keep "*" in place of the base currency
    private fun getRawDataPref() {
        currencyRawData.clear()
        // The base defaults to "USD" and the pairs to seven "*-" entries; with base "EUR" the
        // first is "EUR-AUD". Empty entries from stray commas or an empty string are dropped.
        val form = SharePreferencesHelper.get(KEY_FORM_CURRENCY, "USD")
        val savedPairs = SharePreferencesHelper.get(KEY_SAVE_CURRENCY, "*-AUD,*-CAD,*-GBP,*-JPY,*-CHF,*-NZD,*-SEK")
        currencyRawData.addAll(savedPairs.trim().replace("*", form).split(",").filter { it.isNotEmpty() })
        log("get Raw data: $currencyRawData")
    }

    private
    fun updateRawDataToPref() {
        val formPref = SharePreferencesHelper.get(KEY_FORM_CURRENCY, "USD")
        val savedPairs = currencyRawData.joinToString(",")
        // The base symbol is swapped back to "*", e.g. ["EUR-AUD","EUR-JPY"] with base "EUR" is
        // saved as "*-AUD,*-JPY".
        SharePreferencesHelper.put(KEY_SAVE_CURRENCY, savedPairs.replace(formPref, "*"))
        // An empty pair list clears the offline copy; otherwise the current rows are saved with
        // it.
        if (currencyRawData.isEmpty()) {
            OfflineUtils.clear(TypeOfflineData.ADVANCED_CONVERSION)
        } else OfflineUtils.save(TypeOfflineData.ADVANCED_CONVERSION, list)
    }

    override fun onSuccessInput(resultAccepted: Boolean) {
        // Rejected amounts still count toward the interstitial interval.
        if (!resultAccepted)
            showToast(getString(R.string.invalid_amount))
        clickConvertIntervalCount++
        if ((clickConvertIntervalCount % CLICK_CONVERT_SHOW_INTERSTITIAL_ADS_TIME) == 0) {
            combinedAdsHelper.showInterstitial()
        }
    }

    companion object {
        /**
         * Preference keys for the base currency and the saved pair string.
         */
        const val KEY_FORM_CURRENCY = "multi_form"
        const val KEY_SAVE_CURRENCY = "multi_currency"
        const val CLICK_CONVERT_SHOW_INTERSTITIAL_ADS_TIME = 5
    }
}
