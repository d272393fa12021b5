/*
 * Works over the full currency list loaded once from CurrencyUtils. shownCurrencies is what the
 * list displays (all currencies or a search result), and click positions refer to it; selected
 * holds the MULTI result in order. loadListCurrency must run first, because it sets the style and
 * data that the click, remove and save paths read. Locked currencies open an ad request dialog
 * instead of being picked, and each returned result advances a stored counter that decides whether
 * an interstitial shows.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import com.base.helper.IapHelper
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.exchangerate.entity.WrapCurrencyData
import com.teldavex.converter.foreign.exchangerate.model.ChooseCurrencyContract
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseCurrencyStyle
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity

/**
 * SINGLE returns the picked currency; MULTI edits the list of [WrapCurrencyData] (2 to 5 currencies
 * unless premium), whose first item stands for the target when the target is removed.
 */
class ChooseCurrencyPresenterImpl(
        private val view: ChooseCurrencyContract.View,
        private val iapHelper: IapHelper
) : ChooseCurrencyContract.Presenter {

    /**
     * Loaded on first use and shared by every search.
     */
    private val allCurrencies: List<ChooseCurrency> by lazy { CurrencyUtils.getListCurrency() }
    /**
     * Positions passed to handleItemClicked index this list, so it must match what the view shows.
     */
    private var shownCurrencies: List<ChooseCurrency> = emptyList()
    /**
     * Kept in display order; index 0 is the first currency of the result.
     */
    private val selected: MutableList<ChooseCurrency> = arrayListOf()
    private var style = ChooseCurrencyStyle.SINGLE
    private var data: WrapCurrencyData? = null

    /**
     * Checked on each access, so a purchase takes effect without a reload.
     */
    private val isPremium: Boolean get() = iapHelper.isItemPurchased("com.exchange.rate.premium")

    override fun loadListCurrency(data: WrapCurrencyData?) {
        this.data = data
        // styleSelect is used as an index into ChooseCurrencyStyle.values(); with no data the
        // style is SINGLE.
        style = data?.let { ChooseCurrencyStyle.values()[it.styleSelect] } ?: ChooseCurrencyStyle.SINGLE
        shownCurrencies = allCurrencies
        view.displayListCurrency(shownCurrencies, style)
        if (style == ChooseCurrencyStyle.MULTI && data != null) {
            // Saved symbols that are missing from the full list are dropped.
            selected.addAll(data.originalCurrencyDataList.mapNotNull { symbol -> allCurrencies.find { it.symbol == symbol } })
            view.displayListResult()
            view.updateListResult(selected.toList())
        }
    }

    override fun findChooseCurrency(key: String) {
        // Matches on name or symbol, ignoring case; an empty key matches every currency, and "us"
        // would match the symbol USD.
        shownCurrencies = allCurrencies.filter {
            it.name.contains(key, ignoreCase = true) || it.symbol.contains(key, ignoreCase = true)
        }
        view.updateList(shownCurrencies)
    }

    override fun handleItemClicked(position: Int) {
        // A position outside the shown list is ignored.
        val currency = shownCurrencies.getOrNull(position) ?: return
        // A locked currency cannot be picked; after an unlock, handleUnlockCurrencySuccess redraws
        // the list.
        if (currency.isCurrencyLocked(isPremium)) {
            view.showAdsRequestDialog()
        } else if (style == ChooseCurrencyStyle.SINGLE) {
            view.resultData(currency, shouldShowAd())
        } else {
            // Clicking a currency already in the result removes it, subject to the two-currency
            // minimum.
            val index = selected.indexOfFirst { it.symbol == currency.symbol }
            if (index >= 0) {
                handleRemoveCurrencyResult(index)
            } else if (selected.size >= 5 && !isPremium) {
                view.showErrorAddBiggerMax()
            } else {
                // New currencies go just after the first one, as the converter list adds them.
                selected.add(if (selected.isEmpty()) 0 else 1, currency)
                view.updateListResult(selected.toList())
                view.scrollRecyclerViewResultToTop()
            }
        }
    }

    override fun handleRemoveCurrencyResult(position: Int) {
        // An out-of-range position is ignored.
        if (position !in selected.indices) return
        // A list of two refuses the removal; a list of three drops to two.
        if (selected.size <= 2) {
            view.showErrorRemoveLessMin()
            return
        }
        val removed = selected.removeAt(position)
        view.updateListResult(selected.toList())
        // updateTarget only informs the view; the new target is chosen in handleSaveSelectedItem.
        if (removed.symbol == data?.targetSymbol) view.updateTarget()
    }

    override fun saveListPreview(list: List<ChooseCurrency>) {
        // The view's list, in its order, becomes the new selection.
        selected.clear()
        selected.addAll(list)
    }

    override fun handleSaveSelectedItem() {
        // Without a WrapCurrencyData there is nothing to return, so the screen just closes.
        val data = data ?: return view.finishChooseCurrency()
        val symbols = selected.map { it.symbol }
        // A removed target hands its place to the first currency of the list.
        val target = if (data.targetSymbol in symbols) data.targetSymbol else symbols.first()
        // The pin flag and the style are carried over unchanged.
        view.resultData(WrapCurrencyData(symbols, target, data.enablePinBaseToTop, data.styleSelect), shouldShowAd())
    }

    override fun handleUnlockCurrencySuccess() {
        // Redraws the current list with any search filter kept, so unlocked items show as
        // available.
        view.updateList(shownCurrencies)
    }

    /** Every CLICK_CHOOSE_CURRENCY_SHOW_INTERSTITIAL_ADS_TIME-th pick shows an interstitial first. */
    private fun shouldShowAd(): Boolean {
        // The counter is stored through SharePreferencesHelper and grows on every call, even when
        // no ad follows.
        val count = SharePreferencesHelper.getPrefValueSetting(ChooseSingleCurrencyActivity.KEY_CLICK_CHOOSE_CURRENCY_SHOW_INTERSTITIAL_ADS, 0) + 1
        SharePreferencesHelper.setPrefValueSetting(ChooseSingleCurrencyActivity.KEY_CLICK_CHOOSE_CURRENCY_SHOW_INTERSTITIAL_ADS, count)
        // With a period of 3, for example, picks 3, 6 and 9 return true.
        return count % ChooseSingleCurrencyActivity.CLICK_CHOOSE_CURRENCY_SHOW_INTERSTITIAL_ADS_TIME == 0
    }
}
