/*
 * Fetches and draws the chart series for one currency pair. All of its state lives in a shared
 * FullChartWrapper. initData must run first, because every other method reads the lateinit
 * wrapper. A load runs on the io scheduler and comes back to the main thread. There it moves the
 * wrapper's state from load to success or empty, redraws the view, and posts the wrapper. Style
 * changes are refused while a load is in progress, and destroy disposes the request in flight.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import com.base.helper.post
import com.teldavex.converter.foreign.chart.contans.CANDLE_CHART
import com.teldavex.converter.foreign.chart.contans.LINE_CHART
import com.teldavex.converter.foreign.chart.contans.TimeContans
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.STATE_CHART_EMPTY
import com.teldavex.converter.foreign.exchangerate.contans.STATE_CHART_LOAD
import com.teldavex.converter.foreign.exchangerate.contans.STATE_CHART_SUCCESS
import com.teldavex.converter.foreign.exchangerate.entity.FullChartWrapper
import com.teldavex.converter.foreign.exchangerate.model.FullChartContract
import com.teldavex.converter.foreign.exchangerate.usecase.GetChartUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.utils.isOnline
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The full-screen chart of the detail tab's pair. Each loaded series and style change is posted
 * back (the wrapper) so the tab's inline chart follows.
 */
class FullChartPresenterImpl(private val view: FullChartContract.View) : FullChartContract.Presenter {
    /**
     * Set only by initData; any handler that runs before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wrapper: FullChartWrapper
    private val getChartUseCase = GetChartUseCaseImpl()
    /**
     * Holds at most one live request, so an older response cannot overwrite the data of a newer
     * range.
     */
    private var chartDisposable: Disposable? = null

    override fun initData(wrapper: FullChartWrapper) {
        this.wrapper = wrapper
        view.displayListChartTime(TimeContans.instance.LIST_TIME, wrapper.currentPositionTime)
        // Reuses the wrapper's points only after a successful load that returned data; an empty or
        // failed state fetches again.
        if (wrapper.state == STATE_CHART_SUCCESS && wrapper.currentChartData.isNotEmpty()) {
            displayChart()
        } else {
            loadChart(false)
        }
    }

    override fun handleChangeChartTime(position: Int) {
        wrapper.currentPositionTime = position
        loadChart(false)
    }

    override fun loadChart(useEdit: Boolean) {
        // The offline check runs only when useEdit is true; with false, the request goes out and a
        // network failure ends in the empty state.
        if (useEdit && !isOnline()) {
            view.showToastMessage(R.string.error_network)
            return
        }
        chartDisposable?.dispose()
        // Marking the load first is what lets changeStyle refuse style changes until this request
        // ends.
        wrapper.state = STATE_CHART_LOAD
        view.hideAllState()
        view.displayLoadChart()
        chartDisposable = getChartUseCase.execute(wrapper.from, wrapper.to, TimeContans.instance.LIST_TIME[wrapper.currentPositionTime])
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The list is refilled in place, so every holder of the same wrapper sees the new
                // points.
                wrapper.currentChartData.clear()
                wrapper.currentChartData.addAll(it)
                if (it.isEmpty()) showEmpty() else displayChart()
                post(wrapper)
            }, {
                // A failed request shows the same as an empty series, and the old points are
                // dropped.
                wrapper.currentChartData.clear()
                showEmpty()
                post(wrapper)
            })
    }

    override fun handleChangeCandleChart() = changeStyle(CANDLE_CHART)

    override fun handleChangeLineChart() = changeStyle(LINE_CHART)

    override fun destroy() {
        chartDisposable?.dispose()
    }

    private fun changeStyle(style: Int) {
        if (wrapper.state == STATE_CHART_LOAD) {
            view.showToastMessage(R.string.wait_load)
            return
        }
        wrapper.styleChart = style
        displayStyle()
        post(wrapper)
    }

    private fun displayChart() {
        wrapper.state = STATE_CHART_SUCCESS
        view.hideAllState()
        view.displayChart(wrapper.currentChartData, TimeContans.instance.LIST_TIME[wrapper.currentPositionTime])
        displayStyle()
    }

    private fun displayStyle() {
        // Any style other than CANDLE_CHART is drawn as a line chart.
        if (wrapper.styleChart == CANDLE_CHART) view.displayCandleChart() else view.displayLineChart()
    }

    private fun showEmpty() {
        wrapper.state = STATE_CHART_EMPTY
        view.hideAllState()
        view.displayEmptyChart()
    }
}
