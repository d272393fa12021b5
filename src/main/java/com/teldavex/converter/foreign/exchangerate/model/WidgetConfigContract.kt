/*
 * Declares the widget configuration screen, where one currency is picked for each side. The View
 * shows the choice list, flags, per-side search results, and errors for no currency or the same
 * currency on both sides; it reports the new widget id after adding or signals an update. The
 * Presenter takes Android objects directly: a Context and widget id in initWidgetHelper, and an
 * EditText per side in createObsSearch.
 */
package com.teldavex.converter.foreign.exchangerate.model

import android.content.Context
import android.widget.EditText
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency

interface WidgetConfigContract {
    interface View {
        fun displayListChoose(list: MutableList<ChooseCurrency>)

        fun updateFlag(symbolFrom: String, symbolTo: String)

        fun changeSelectFrom(symbol: String)

        fun changeSelectTo(symbol: String)

        fun notifyDataChanged()

        fun showErrorAddNoneCurrency()

        fun showErrorChooseSameCurrency()

        fun searchNotFoundFrom()

        fun searchNotFoundTo()

        fun searchResultFrom(list: MutableList<ChooseCurrency>)

        fun searchResultTo(list: MutableList<ChooseCurrency>)

        fun clearFocus()

        fun showPurchaseDialog()

        fun changeState(state: String)

        fun finishActivity()

        fun resultSuccessAddWidget(appWidgetId: Int)

        fun resultSuccessUpdateWidget()
    }

    interface Presenter {
        fun initWidgetHelper(context: Context, widgetId: Int)

        fun loadDefaultData(widgetConverter: Pair<String, String>?)

        fun handleChooseCurrency(chooseCurrency: ChooseCurrency, isFrom: Boolean)

        fun dispose()

        fun handleRefresh()

        fun handleAddNewWidget()

        fun createObsSearch(edt: EditText, isFrom: Boolean)

        fun handlePurchaseSuccess()
    }
}
