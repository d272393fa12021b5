/*
 * Declares the detail screen for one currency pair. The View shows a list of ViewItem rows, the
 * chart, the news and an adjustment dialog, and launches the tip-calculator, pocket, full-chart
 * and news screens. The Presenter loads and reverses the pair, switches chart time and style, and
 * reacts to taps. The View exposes its current state through getState.
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.entity.ConverterViewItem
import com.teldavex.converter.foreign.exchangerate.entity.FullChartWrapper
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem
import ads.AdClosedListener

interface DetailConverterContract {
    interface View {
        fun notifyDataChanged(list: List<ViewItem>)

        fun setRefresh(isRefresh: Boolean)

        /**
         * Callers typed as this interface may omit the listener, which then defaults to null; an
         * overriding method cannot declare its own default.
         */
        fun showInterstitial(listener: AdClosedListener? = null)

        fun updatePagerState(state: String)

        fun showMessage(messageId: Int)

        fun startTipCalActivity(dataConverter: Currency)

        fun startPocketActivity(dataConverter: Currency)

        fun startShowFullChart(wrapper: FullChartWrapper)

        fun startShowNews(link: String, showAd: Boolean)

        fun getState(): String

        fun showEditAdjustmentDialog(itemConverter: ConverterViewItem)
    }

    interface Presenter {
        fun dispose()

        /**
         * useEdit defaults to false for callers going through the interface.
         */
        fun loadCurrency(useEdit: Boolean = false)

        fun reverseResultCalculator(string: String)

        fun replaceChart(wrapper: FullChartWrapper)

        fun onChangeCurrency(item: ChooseCurrency?, requestChanged: Int)

        fun reverseCurrency(resultCalculator: String, useEdit: Boolean, requestReverseOnNewLoad: Boolean)

        fun handleAdjustment()

        fun handleTipCal()

        fun handlePocket()

        fun changeTimeChart(position: Int)

        fun changeStyleChart(position: Int, inProgress: Boolean)

        fun reloadChart()

        fun handleShowFullChart()

        fun handleNewClicked(position: Int)

        fun reloadNews()

        fun removeBannerAds()

        fun onSuccessInput()

        fun handleSetNewLoadCurrency(symbolFrom: String, symbolTo: String)

        fun editConverterData()
    }
}
