/*
 * Runs a multi-currency converter screen: it keeps an ordered list of Currency rows in which one
 * row, at the data provider's target index, is the target that the entered amount refers to.
 * loadData and the add and change-target results fetch rates for symbol pairs against "USD"
 * through the use case on the io scheduler and handle the result on the main thread. The merged
 * list is reordered by the provider's request symbols, saved offline and pushed to the view
 * together with the target index and amount. User edits such as remove, move and quick-select
 * change the list and target index in place and then persist both, while a click counter kept in
 * preferences decides when an interstitial is requested.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import android.content.Intent
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.utils.toDoubleNotNull
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.analytics.logScreenEvent
import com.teldavex.converter.foreign.exchangerate.entity.WrapCurrencyData
import com.teldavex.converter.foreign.exchangerate.helper.AdsInterstitialHelperImpl
import com.teldavex.converter.foreign.exchangerate.helper.AdvancedDataProviderImpl
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.model.ConverterCurrencyContract
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseCurrencyStyle
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.usecase.GetMultiCurrencyUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.utils.isOnline
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.LinkedHashSet

class ConverterCurrencyPresenterImpl(
        private val view: ConverterCurrencyContract.View
        , private val taskLoaded: OnTaskLoaded?
) : ConverterCurrencyContract.Presenter {

    /**
     * Holds only the latest subscription, either a rate load or an offline read, so dispose
     * cancels whichever is running.
     */
    private var mDisposable: Disposable? = null
    private val scheduler: Scheduler
    private val uiScheduler: Scheduler
    private val mGetMultiCurrencyUseCase: GetMultiCurrencyUseCaseImpl = GetMultiCurrencyUseCaseImpl()
    /**
     * Shared row list read by the view through notifyDataChanged and changed only from main-thread
     * callbacks and UI handlers.
     */
    private val mListData: MutableList<Currency> = arrayListOf()
    private val dataProvider: AdvancedDataProviderImpl = AdvancedDataProviderImpl()
    /**
     * Amount typed for the target row, restored from preferences at start with 100.0 when none is
     * stored.
     */
    private var mTargetValue: Double
    /**
     * Lets the tutorial spotlight show once per presenter instance, after the first successful
     * load.
     */
    private var mFirstLoad: Boolean = true
    private val adsInterstitialHelper = AdsInterstitialHelperImpl()

    //region handle interstitial display
    private var clickConvertIntervalCount: Int = 0
        get() {
            // Each read comes from preferences rather than the backing field, so the count carries
            // over between presenter instances.
            return SharePreferencesHelper.getPrefValueSetting("key_click_convert_interval_converter_fragment", 0)
        }
        set(value) {
            field = if (value < Int.MAX_VALUE) value else 0
            SharePreferencesHelper.setPrefValueSetting("key_click_convert_interval_converter_fragment", value)
        }

    private var clickPopupMenuItemCount: Int = 0
        get() {
            // One counter serves the detail, conversion and tip-calculator menus, so every fifth
            // use across all three requests an ad.
            return SharePreferencesHelper.getPrefValueSetting("key_click_popup_menu_item_converter_fragment", 0)
        }
        set(value) {
            field = if (value < Int.MAX_VALUE) value else 0
            SharePreferencesHelper.setPrefValueSetting("key_click_popup_menu_item_converter_fragment", value)
        }
    //endregion

    //region init
    init {
        mTargetValue = SharePreferencesHelper.getPrefValueSetting("advanced_previous_target_value", 100.0)
        scheduler = Schedulers.io()
        uiScheduler = AndroidSchedulers.mainThread()
    }
    //endregion

    override fun loadData(isRefresh: Boolean) {
        // Offline goes straight to the error path, and with an empty list only the offline-cache
        // fallback in onErrorResult can fill the screen. With no saved symbols there is nothing to
        // request, so the empty state is shown.
        if (isOnline()) {
            if (dataProvider.requestSymbols.isNotEmpty()) {
                if (isRefresh) {
                    // A pull-to-refresh only keeps the refresh spinner, while a first load
                    // switches the pager to its "load" state.
                    view.setRefresh(isRefresh)
                } else {
                    changeState("load")
                }
                dispose()
                loadListCurrency(buildListRequestUSD(), true)
            } else {
                onEmptyResult(false)
            }
        } else {
            onErrorResult(emptyList(), true)
        }
    }

    override fun dispose() {
        mDisposable?.dispose()
        mDisposable = null
    }

    //region handle result data
    override fun setTargetValue(value: String) {
        // The text is parsed with 0.0 as its default value, then stored so the next presenter
        // starts from it.
        this.mTargetValue = value.toDoubleNotNull(defaultDoubleValue = 0.0)
        SharePreferencesHelper.setPrefValueSetting("advanced_previous_target_value", mTargetValue)
        notifyDataChanged()
    }

    override fun handleMenuDetail(position: Int) {
        // Out-of-range positions, for example from a stale menu on a list that just shrank, are
        // ignored.
        if (position in 0 until mListData.size) {
            val currencyFrom = mListData[position]
            val currencyTo = mListData[dataProvider.targetIndex]
            if (currencyFrom.exchangeData.hasData()) {
                // Passes the target symbol first and the chosen row's symbol second.
                view.reloadDataConverter(currencyTo.symbolFrom, currencyFrom.symbolFrom)
                clickPopupMenuItemCount += 1
                // A dialog is requested when the shared count reaches a multiple of five (5, 10,
                // …) or whenever the ads helper reports that time allows one.
                if (clickPopupMenuItemCount % 5 == 0 || adsInterstitialHelper.hasAvailableTimeShowAds()) {
                    showInterstitial()
                }
                logScreenEvent("Converter Tab", "Redirect to advanced converter tab")
            } else {
                view.showMessage(R.string.no_data_currency)
            }
        }
    }

    override fun handleMenuConversion(position: Int) {
        if (position in 0 until mListData.size) {
            // Builds one rate between the target row and the chosen row before opening the
            // conversion guide.
            val currency = mGetMultiCurrencyUseCase.mergeCurrencies(
                    mListData[dataProvider.targetIndex],
                    mListData[position].copy().reverse()
            )
            if (currency.exchangeData.hasData()) {
                view.openPocketActivity(currency)
                clickPopupMenuItemCount += 1
                if (clickPopupMenuItemCount % 5 == 0 || adsInterstitialHelper.hasAvailableTimeShowAds()) {
                    showInterstitial()
                }
                logScreenEvent("Converter Tab", "Redirect to conversion guide screen")
            } else {
                view.showMessage(R.string.no_data_currency)
            }
        }
    }

    override fun handleMenuTipCal(position: Int) {
        if (position in 0 until mListData.size) {
            val currency = mGetMultiCurrencyUseCase.mergeCurrencies(
                    mListData[dataProvider.targetIndex],
                    mListData[position].copy().reverse()
            )
            if (currency.exchangeData.hasData()) {
                view.openTipCalActivity(currency)
                clickPopupMenuItemCount += 1
                if (clickPopupMenuItemCount % 5 == 0 || adsInterstitialHelper.hasAvailableTimeShowAds()) {
                    showInterstitial()
                }
                logScreenEvent("Converter Tab", "Redirect to tip calculator screen")
            } else {
                view.showMessage(R.string.no_data_currency)
            }
        }
    }

    override fun handleRemoveCurrency(position: Int) {
        if (position in 0 until mListData.size) {
            mListData.removeAt(position)
            // Without pin-to-top, removing a row above the target shifts the target up one: target
            // 3 and removal of row 1 give target 2. With pin-to-top the target index is left as it
            // is.
            if (!dataProvider.isEnablePinToTopSetting && position < dataProvider.targetIndex) {
                dataProvider.updateTargetIndex(dataProvider.targetIndex - 1)
            }
            // Request symbols follow the new row order, so later loads rebuild the list in the
            // order shown.
            dataProvider.updateRequestSymbols(mListData.map { it.symbolFrom })
            dataProvider.saveOfflineData(mListData)
            changeState("main")
            notifyDataChanged()
        }
    }

    override fun handleActivityResult(requestCode: Int, intent: Intent?) {
        intent?.run {
            when (requestCode) {
                // A missing or wrongly typed "DATA" extra fails the safe cast and the result is
                // ignored.
                ChooseSingleCurrencyActivity.REQUEST_ADD_CURRENCY -> (getSerializableExtra("DATA") as? WrapCurrencyData)?.run(::handleResultAddCurrency)
                ChooseSingleCurrencyActivity.REQUEST_CHANGE_TARGET_CURRENCY -> (getSerializableExtra("DATA") as? ChooseCurrency)?.run(::handleResultChangeTarget)
                else -> Unit
            }
        }
    }

    private fun handleResultAddCurrency(data: WrapCurrencyData) {
        // True only when the returned target differs from the current target row. When the list is
        // empty the returned target is compared with itself, so the result is false.
        val isTargetChanged = (if (mListData.isNotEmpty()) mListData[dataProvider.targetIndex].symbolFrom else data.targetSymbol) != data.targetSymbol
        if (isTargetChanged) {
            dataProvider.updateTargetIndex(0)
            // A new target resets everything: the target goes to slot 0 and all symbols are
            // reloaded with isReloadData true, which replaces the list.
            updateRequestSymbols(data.originalCurrencyDataList, replaceAll = true)
            view.scrollToTopRecyclerView()
            view.setRefresh(true)
            loadListCurrency(buildListRequestUSD(), isReloadData = isTargetChanged)
        } else {
            val exceptions: MutableList<Pair<String, String>> = arrayListOf()
            val knownCurrencies: MutableList<Currency> = arrayListOf()
            // Rows already loaded are kept as they are, and only unknown symbols are fetched, each
            // paired with "USD".
            data.originalCurrencyDataList.forEach {
                mListData.find { data -> data.symbolFrom == it }
                        ?.let(knownCurrencies::add)
                        ?: run { exceptions.add(Pair(it, "USD")) }
            }
            updateRequestSymbols(data.originalCurrencyDataList, replaceAll = true)
            // Known rows are shown at once in the chooser's order. A later partial load merges new
            // rows in and reorders the list by request symbols.
            buildListData(knownCurrencies)
            if (exceptions.isNotEmpty()) {
                view.scrollToTopRecyclerView()
                view.setRefresh(true)
                loadListCurrency(exceptions, isReloadData = isTargetChanged)
            } else {
                notifyDataChanged()
            }
        }
        logScreenEvent("Converter Tab", "Add currency")
    }

    /**
     * Returns null unless this is an add request and rows exist, because the target symbol is read
     * from the list.
     */
    override fun wrapCurrencyData(type: Int): WrapCurrencyData? =
            if (type == ChooseSingleCurrencyActivity.REQUEST_ADD_CURRENCY && mListData.isNotEmpty()) WrapCurrencyData(
                    mListData.map { it.symbolFrom },
                    mListData[dataProvider.targetIndex].symbolFrom,
                    dataProvider.isEnablePinToTopSetting,
                    ChooseCurrencyStyle.MULTI.ordinal
            ) else null

    private fun handleResultChangeTarget(currency: ChooseCurrency) {
        // A target that is already in the list is handled as a row click, which makes it the
        // target without a network call.
        mListData.find { it.symbolFrom == currency.symbol }
                ?.let {
                    handleItemClick(mListData.indexOf(it))
                } ?: run {
            // The symbol at the target index is replaced, so after the merge the old target is no
            // longer in the request symbols and drops out of the list.
            updateRequestSymbols(listOf(currency.symbol), replaceAll = false, isChangeTarget = true)
            view.scrollToTopRecyclerView()
            view.setRefresh(true)
            loadListCurrency(listOf(Pair(currency.symbol, "USD")), false)
        }
        logScreenEvent("Converter Tab", "Change target currency")
    }

    override fun canDragView(position: Int?): Boolean =
            dataProvider.isEnablePinToTopSetting && position ?: 0 != 0 || position ?: 0 != dataProvider.targetIndex

    override fun handleMoveCurrency(fromPosition: Int, toPosition: Int) {
        // With pin-to-top, slot 0 belongs to the target, so no row may be dropped there.
        if (!dataProvider.isEnablePinToTopSetting || toPosition != 0) {
            Collections.swap(mListData, fromPosition, toPosition)
            // Without pin-to-top, a row dropped on the target's slot sends the target to the row's old slot.
            if (!dataProvider.isEnablePinToTopSetting && toPosition == dataProvider.targetIndex) dataProvider.updateTargetIndex(fromPosition)
            // A pinned list is redrawn in full, while an unpinned one only animates the swap.
            if (dataProvider.isEnablePinToTopSetting) {
                notifyDataChanged()
            } else {
                view.notifyItemMoveChange(fromPosition, toPosition)
            }
            logScreenEvent("Converter Tab", "Change order")
        }
    }

    /**
     * Moves change only the in-memory list, so the order is saved here when dragging ends.
     */
    override fun handleCancelDrag() {
        dataProvider.updateRequestSymbols(mListData.map { it.symbolFrom })
        dataProvider.saveOfflineData(mListData)
    }

    override fun handleItemClick(position: Int) {
        if (position in 0 until mListData.size) {
            // Clicking the target opens the chooser, and clicking another row makes that row the
            // target.
            if (position == dataProvider.targetIndex) {
                view.openChooseCurrencyActivity(ChooseSingleCurrencyActivity.REQUEST_CHANGE_TARGET_CURRENCY)
            } else {
                // findNewTargetPosition also updates the target index. Without pin-to-top,
                // clicking row 4 reinserts it at 4, so only the target index becomes 4. With
                // pin-to-top the row moves to 0 and rows 0–3 shift down one.
                mListData.removeAt(position).run { mListData.add(findNewTargetPosition(position), this) }
                dataProvider.updateRequestSymbols(mListData.map { it.symbolFrom })
                dataProvider.saveOfflineData(mListData)
                notifyDataChanged()
                if (dataProvider.isEnablePinToTopSetting) view.scrollToTopRecyclerView()
                logScreenEvent("Converter Tab", "Quick change target currency")
            }
        }
    }

    override fun handleSuccessInput(isValid: Boolean) {
        // The click counter goes up even for an invalid amount, after the message is shown.
        if (!isValid) view.showMessage(R.string.invalid_amount)
        clickConvertIntervalCount += 1
        if (clickConvertIntervalCount % 5 == 0 || adsInterstitialHelper.hasAvailableTimeShowAds()) {
            showInterstitial()
        }
        logScreenEvent("Converter Tab", "Success input new currency value")
    }
    //endregion

    //region private methods
    private fun loadListCurrency(data: List<Pair<String, String>>, isReloadData: Boolean) {
        // A load still in flight is dropped, so its older result cannot overwrite this one.
        dispose()
        mGetMultiCurrencyUseCase
                .execute(data)
                .subscribeOn(scheduler)
                .observeOn(uiScheduler)
                .subscribe({ list ->
                    if (list.size == data.size) {
                        onLoadCurrencyListSuccess(list, isReloadData)
                        // One row or fewer left after the merge is treated as empty.
                        if (shouldShowEmptyLayout()) {
                            onEmptyResult(isReloadData)
                        }
                    } else {
                        onErrorResult(data, isReloadData)
                    }
                }, {
                    onErrorResult(data, isReloadData)
                })
                ?.run { mDisposable = this }
    }

    private fun onLoadCurrencyListSuccess(list: List<Currency>, isReloadData: Boolean) {
        // Without a full reload, keep the current items and append the newly loaded ones
        val currencies = if (!isReloadData) {
            // The LinkedHashSet drops duplicates by equality and keeps current rows before new
            // ones. The request-symbol pass below then fixes the order and leaves out any currency
            // whose symbol is no longer requested.
            LinkedHashSet<Currency>().apply {
                addAll(mListData)
                addAll(list)
            }.toList()
        } else list
        buildListData(dataProvider.requestSymbols
                .asSequence()
                .mapNotNull { symbol -> currencies.find { it.symbolFrom == symbol } }
                .toList()
        )
        dataProvider.saveOfflineData(mListData)

        changeState("main")
        notifyDataChanged()

        if (isReloadData) {
            // The load listener hears only about full reloads, not about partial additions.
            taskLoaded?.onLoadedSuccess("tag_converter")
        }
        if (mFirstLoad) {
            view.showTutorialSpotLight()
            mFirstLoad = false
        }
    }

    private fun onEmptyResult(isReloadData: Boolean) {
        // A failed partial load clears and saves the list, but a full reload keeps what it already
        // replaced.
        if (!isReloadData) {
            mListData.clear()
            dataProvider.saveOfflineData(mListData)
        }
        changeState("main")
        notifyDataChanged()
        taskLoaded?.onLoadedSuccess("tag_converter")
    }

    private fun onErrorResult(list: List<Pair<String, String>>, isReloadData: Boolean) {
        // With one row or fewer on screen the offline copy is used: an empty copy gives the
        // "error" state, and rows give "main".
        if (shouldShowEmptyLayout()) {
            mDisposable = dataProvider.getOfflineData()
                    .toObservable()
                    .subscribeOn(scheduler)
                    .observeOn(uiScheduler)
                    .doOnNext {
                        // The shared list changes on the main thread, where the view reads it.
                        mListData.clear()
                        mListData.addAll(it)
                    }
                    .map {
                        if (it.isEmpty()) "error" else "main"
                    }
                    .subscribe(
                            {
                                changeState(it)
                                notifyDataChanged()
                            }, {
                        changeState("error")
                        notifyDataChanged()
                    })
        } else if (list.isNotEmpty() && !isReloadData) {
            // For a partial add that fails with rows already shown, each requested symbol is kept
            // as an error placeholder at the insertion slot, so the chosen currencies still
            // appear.
            mListData.addAll(
                    findIndexForAddedItem(),
                    list.map { Currency.ERROR(it.first) }
            )
            dataProvider.saveOfflineData(mListData)
            changeState("main")
            notifyDataChanged()
        }
        // The refresh spinner stops in every branch, and the listener is told about the error.
        view.setRefresh(false)
        taskLoaded?.onLoadedError()
    }

    private fun notifyDataChanged() {
        view.notifyDataChange(mListData, dataProvider.targetIndex, mTargetValue)
    }

    private fun changeState(state: String) {
        // A "main" request with one row or fewer becomes "empty"; other states pass through
        // unchanged.
        view.updatePagerState(
                if (state == "main" && shouldShowEmptyLayout()) "empty"
                else state
        )
        taskLoaded?.handleViewPagerChange()
    }

    private fun buildListData(list: List<Currency>) {
        // Replaces the contents in place, so the list object given to the view stays the same.
        mListData.clear()
        mListData.addAll(list)
    }

    private fun buildListRequestUSD(): List<Pair<String, String>> =
            dataProvider.requestSymbols.map { Pair(it, "USD") }

    /**
     * A single row has nothing to convert into, so it counts as empty.
     */
    private fun shouldShowEmptyLayout(): Boolean = mListData.size <= 1

    private fun findIndexForAddedItem(): Int =
            if (!dataProvider.isEnablePinToTopSetting) 1 + dataProvider.targetIndex else 1

    private fun updateRequestSymbols(list: List<String>, replaceAll: Boolean, isChangeTarget: Boolean = false) {
        if (replaceAll) {
            dataProvider.updateRequestSymbols(list)
        } else {
            val symbols: MutableList<String> = dataProvider.requestSymbols.toMutableList()
            if (isChangeTarget) {
                // Only the target's symbol is replaced, and the other symbols keep their order.
                symbols[dataProvider.targetIndex] = list.first()
            } else {
                // Added symbols go to the same slot that findIndexForAddedItem gives for rows,
                // which keeps symbols and rows in line.
                symbols.addAll(findIndexForAddedItem(), list)
            }
            dataProvider.updateRequestSymbols(symbols)
        }
    }

    private fun findNewTargetPosition(position: Int): Int =
            if (dataProvider.isEnablePinToTopSetting) {
                dataProvider.updateTargetIndex(0)
                0
            } else {
                dataProvider.updateTargetIndex(position)
                position
            }
    //endregion

    private fun showInterstitial() {
        // Shows the interstitial on the view and then records the show with the ads helper.
        view.showInterstitial()
        adsInterstitialHelper.updateLastTime()
    }
}
