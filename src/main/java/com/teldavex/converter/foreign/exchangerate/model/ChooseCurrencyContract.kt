/*
 * Declares the currency picker's View and Presenter. ChooseCurrencyPresenterImpl calls the
 * single-currency resultData in SINGLE style and the WrapCurrencyData one in MULTI style. It uses
 * the result-list calls (displayListResult, updateListResult, scrollRecyclerViewResultToTop) only
 * while a MULTI selection is being edited.
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.exchangerate.entity.WrapCurrencyData
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseCurrencyStyle

interface ChooseCurrencyContract {
    interface View {
        fun displayListCurrency(list: List<ChooseCurrency>, style: ChooseCurrencyStyle)

        /**
         * Shown when a removal would leave fewer than two currencies.
         */
        fun showErrorRemoveLessMin()

        /**
         * Shown when a non-premium user tries to add a sixth currency.
         */
        fun showErrorAddBiggerMax()

        /**
         * Called when the removed currency was the target.
         */
        fun updateTarget()

        fun updateList(list: List<ChooseCurrency>)

        fun displayListResult()

        fun updateListResult(listCurrencyResult: List<ChooseCurrency>)

        fun scrollRecyclerViewResultToTop()

        fun finishChooseCurrency()

        fun showAdsRequestDialog()

        /**
         * showAd is true on every Nth pick, counted through preferences.
         */
        fun resultData(chooseCurrency: ChooseCurrency, showAd: Boolean)

        fun resultData(wrapper: WrapCurrencyData, showAd: Boolean)
    }

    interface Presenter {
        fun loadListCurrency(data: WrapCurrencyData?)

        fun findChooseCurrency(key: String)

        fun handleItemClicked(position: Int)

        fun handleRemoveCurrencyResult(position: Int)

        fun saveListPreview(list: List<ChooseCurrency>)

        fun handleSaveSelectedItem()

        fun handleUnlockCurrencySuccess()
    }
}
