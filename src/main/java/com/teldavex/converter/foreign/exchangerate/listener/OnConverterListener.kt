package com.teldavex.converter.foreign.exchangerate.listener

import android.view.View
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney

/**
 * Taps in the rows of the detail tab: the converter row, the chart row and the news rows.
 */
interface OnConverterListener {
    fun onReverseClicked(resultCalculator: String)

    fun onEditConverterClicked(edt: IEditMoney, line: View, viewClear: View)

    fun onAdjustmentClicked()

    fun onTipCalClicked()

    fun onPocketClicked()

    fun onChangeCurrencyFromClicked()

    fun onChangeCurrencyToClicked()

    fun onTimeChartClicked(index: Int, isLoadingChart: Boolean)

    fun onStyleChartClicked(index: Int, isLoadingChart: Boolean)

    fun onReloadChartClicked()

    fun onShowFullChartClicked()

    fun onItemNewsClicked(position: Int)

    fun onReloadNewsClicked()
}
