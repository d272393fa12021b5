/*
 * Declares both sides of the add-alert screen. The View renders the pair's price, expands or
 * collapses the target-price and daily-time sections, and shows the time picker and the save
 * results. The Presenter takes the user's input. AddAlertPresenterImpl drives changePagerState
 * with "load", "main" and "error".
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.entity.Currency

interface AddAlertContract {
    interface View {
        fun displayInfoCurrency(currency: Currency)

        fun showMessageErrorCurrency()

        fun showErrorInputPrice()

        /**
         * rowId is the id of the last alert inserted by a save.
         */
        fun showSuccessAddAlert(rowId: Long)

        fun restartAlertService()

        fun showErrorAddAlert()

        fun showErrorChooseCurrency()

        fun showErrorTimeInput()

        fun hideButtonSave()

        fun changePagerState(state: String)

        fun expandAlertTarget()

        fun collapseAlertTarget()

        fun collapseAlertTime()

        fun expandAlertTime()

        /** The pair is (minute, hour). */
        fun showPickerTimeDialog(pair: Pair<Int, Int>)

        /**
         * After a pick the text is zero-padded "HH:mm"; for example, hour 7 and minute 5 give
         * "07:05".
         */
        fun displayTimeSelected(currentTime: String)
    }

    interface Presenter {
        fun loadCurrentCurrency(currency: Currency?)

        fun handleResultChangeCurrency(currency: ChooseCurrency?, isPrimary: Boolean)

        /**
         * hour comes before minute here, the reverse of the pair passed to showPickerTimeDialog.
         */
        fun saveTimeSelected(hour: Int, minute: Int)

        fun load()

        fun handleReverser()

        /**
         * targetPrice is raw text; the presenter parses it and checks it.
         */
        fun handleSaveAlert(name: String, targetPrice: String)

        fun handleTimePicker()

        fun handleChangeAlertTarget()

        fun handleChangeAlertTime()

        fun dispose()
    }
}
