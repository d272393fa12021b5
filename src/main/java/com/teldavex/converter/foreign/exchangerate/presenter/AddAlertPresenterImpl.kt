/*
 * Keeps the add-alert form's state (the pair, its last fetched Currency, which sections are on,
 * and the chosen time) and turns it into Alert rows. A save is accepted only after load() has
 * succeeded, because handleSaveAlert refuses while currency is null. Each change of pair calls
 * load() again, which drops pending work and hides the save button. Network and database work runs
 * on the io scheduler and reports back to the View on the main thread.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_TIME_REPEAT
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_DAILY
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_TARGET
import com.teldavex.converter.foreign.exchangerate.data.AlertDao
import com.teldavex.converter.foreign.exchangerate.data.DataBase
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.model.AddAlertContract
import com.teldavex.converter.foreign.exchangerate.usecase.GetCurrencyUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.GetCurrencyUseCaseImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The pair (the given currency, else the converter's pair) with its current price; saving writes one
 * alert per section turned on: a target price (notified once when crossed) and/or a daily time.
 */
class AddAlertPresenterImpl(private val view: AddAlertContract.View) : AddAlertContract.Presenter {

    private val alertDao: AlertDao = DataBase.instance.alertDao()
    private val getCurrencyUseCase: GetCurrencyUseCase = GetCurrencyUseCaseImpl()
    private val mDisposable = CompositeDisposable()
    /**
     * The pair starts from the converter's saved symbols and changes only through
     * loadCurrentCurrency, a currency pick or a reversal.
     */
    private var symbolFrom = SharePreferencesHelper.formCurrency
    private var symbolTo = SharePreferencesHelper.toCurrency
    /**
     * This is null while a load is running or after a load failed, and a save is refused then.
     */
    private var currency: Currency? = null
    /**
     * The target section starts on and the daily-time section off, matching the expand and
     * collapse calls in loadCurrentCurrency.
     */
    private var isEnableTarget = true
    private var isEnableTime = false
    /**
     * handleTimePicker needs two numbers separated by a colon here; saveTimeSelected keeps that
     * form.
     */
    private var timeSelected = DEFAULT_TIME_REPEAT

    override fun loadCurrentCurrency(currency: Currency?) {
        // A null currency keeps the pair taken from preferences.
        currency?.let {
            symbolFrom = it.symbolFrom
            symbolTo = it.symbolTo
        }
        view.expandAlertTarget()
        view.collapseAlertTime()
        view.displayTimeSelected(timeSelected)
        load()
    }

    override fun handleResultChangeCurrency(currency: ChooseCurrency?, isPrimary: Boolean) {
        // A cancelled pick changes nothing; isPrimary selects the from side, otherwise the to side
        // changes.
        if (currency == null) return
        if (isPrimary) symbolFrom = currency.symbol else symbolTo = currency.symbol
        load()
    }

    override fun saveTimeSelected(hour: Int, minute: Int) {
        // For example, hour 9 and minute 5 give "09:05".
        timeSelected = String.format("%02d:%02d", hour, minute)
        view.displayTimeSelected(timeSelected)
    }

    override fun load() {
        // clear() drops an earlier fetch so its late result cannot overwrite this pair's price;
        // unlike dispose(), it leaves the container usable.
        mDisposable.clear()
        // Resetting currency and hiding save stop a stale price from being saved until this fetch
        // returns.
        currency = null
        view.hideButtonSave()
        view.changePagerState("load")
        mDisposable.add(getCurrencyUseCase.execute(symbolFrom, symbolTo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    currency = it
                    view.displayInfoCurrency(it)
                    view.changePagerState("main")
                }, {
                    view.changePagerState("error")
                    view.showMessageErrorCurrency()
                }))
    }

    override fun handleReverser() {
        // Swaps in one expression: also assigns the old symbolFrom to symbolTo, and symbolFrom
        // receives the old symbolTo, so USD/EUR becomes EUR/USD.
        symbolFrom = symbolTo.also { symbolTo = symbolFrom }
        load()
    }

    override fun handleSaveAlert(name: String, targetPrice: String) {
        // The checks run in order, and only the first failing one is reported.
        val current = currency
        val target = targetPrice.toDoubleOrNull()
        when {
            current == null -> view.showMessageErrorCurrency()
            symbolFrom == symbolTo -> view.showErrorChooseCurrency()
            !isEnableTarget && !isEnableTime -> view.showErrorTimeInput()
            // A price of zero or less, or text that is not a number, is refused only while the
            // target section is on.
            isEnableTarget && (target == null || target <= 0) -> view.showErrorInputPrice()
            else -> {
                // A blank name falls back to the pair's preview symbols joined by a slash.
                val alertName = if (name.isBlank()) "${current.getPreviewSymbol(true)}/${current.getPreviewSymbol(false)}" else name
                val alerts = ArrayList<Alert>()
                if (isEnableTarget && target != null)
                    // The boolean records whether the target lies above the price at save time;
                    // for example, a target of 1.20 against a price of 1.10 gives true.
                    alerts.add(Alert(0, alertName, symbolFrom, symbolTo, TYPE_ALERT_TARGET, timeSelected, target, target > current.price, false, "--:--"))
                if (isEnableTime)
                    // The daily alert carries no target, so 0.0 and false fill the places where
                    // the target alert keeps its price and direction.
                    alerts.add(Alert(0, alertName, symbolFrom, symbolTo, TYPE_ALERT_DAILY, timeSelected, 0.0, false, false, "--:--"))
                // When both sections are on, both rows go in one insert call, off the main thread.
                mDisposable.add(Single.fromCallable { alertDao.insert(*alerts.toTypedArray()) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view.restartAlertService()
                            // it.last() is the daily alert's id when both rows were inserted,
                            // otherwise the id of the only row.
                            view.showSuccessAddAlert(it.last())
                        }, {
                            view.showErrorAddAlert()
                        }))
            }
        }
    }

    /** The picker opens on the time chosen so far, as (minute, hour). */
    override fun handleTimePicker() {
        // "07:30" gives hour 7 and minute 30, so the picker receives (30, 7).
        val (hour, minute) = timeSelected.split(":").map { it.toInt() }
        view.showPickerTimeDialog(Pair(minute, hour))
    }

    override fun handleChangeAlertTarget() {
        // Only the flag flips; handleSaveAlert reads it at save time, and the chosen time is kept.
        isEnableTarget = !isEnableTarget
        if (isEnableTarget) view.expandAlertTarget() else view.collapseAlertTarget()
    }

    override fun handleChangeAlertTime() {
        isEnableTime = !isEnableTime
        if (isEnableTime) view.expandAlertTime() else view.collapseAlertTime()
    }

    override fun dispose() {
        // After dispose() the container disposes anything added later at once, so a later load or
        // save would never deliver.
        mDisposable.dispose()
    }
}
