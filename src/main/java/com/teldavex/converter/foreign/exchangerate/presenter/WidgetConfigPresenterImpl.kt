/*
 * Drives the widget setup screen. It checks the widget id and takes the from and to symbols either
 * from an existing widget pair or from shared preferences. It then shows the full currency list
 * and filters it as the user types. A pick changes one symbol unless the currency is locked behind
 * the premium purchase. Refresh and add both run one currency fetch on the io scheduler, update
 * the widget and store its pair; whether a pair was passed to loadDefaultData picks edit or save,
 * and mDisposable holds that fetch.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.base.BaseApp
import com.base.helper.IapHelper
import com.base.helper.log
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.exchangerate.helper.WidgetProvidersHelper
import com.teldavex.converter.foreign.exchangerate.helper.WidgetProvidersHelperImpl
import com.teldavex.converter.foreign.exchangerate.model.WidgetConfigContract
import com.teldavex.converter.foreign.exchangerate.usecase.GetCurrencyUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.GetCurrencyUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.usecase.KeepWidgetUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.KeepWidgetUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.utils.isOnline
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class WidgetConfigPresenterImpl(val view: WidgetConfigContract.View,
                                val iapHelper: IapHelper)
    : WidgetConfigContract.Presenter {

    private val mGetCurrencyUseCase: GetCurrencyUseCase = GetCurrencyUseCaseImpl()
    private val mWidgetProvidersHelper: WidgetProvidersHelper = WidgetProvidersHelperImpl()
    private val mKeepWidgetUseCase: KeepWidgetUseCase = KeepWidgetUseCaseImpl()

    /**
     * Stays -1 until initWidgetHelper runs, and loadCurrency uses whatever value it holds, so
     * initWidgetHelper must be called first.
     */
    private var mWidgetId = -1

    private var mDisposable: Disposable? = null

    private val uiScheduler = AndroidSchedulers.mainThread()
    private val scheduler = Schedulers.io()

    /**
     * "NONE" marks an unset symbol, and loadCurrency will not fetch while either side still holds
     * it.
     */
    private var mSymbolFrom = "NONE"
    private var mSymbolTo = "NONE"
    /**
     * True only when loadDefaultData got an existing pair; a successful fetch then calls
     * editEnableWidget and resultSuccessUpdateWidget instead of saveEnableWidget and
     * resultSuccessAddWidget.
     */
    private var mIsUseEditing = false

    /**
     * Unfiltered list shown to both pickers; each search stream filters against it.
     */
    private var mOriginalList = mutableListOf<ChooseCurrency>()

    override fun initWidgetHelper(context: Context, widgetId: Int) {
        log("Widget id: $widgetId")
        mWidgetId = widgetId

        // finishActivity is called but execution continues, and mWidgetId already holds the
        // checked id.
        if (!mWidgetProvidersHelper.hasValidateWidgetId(widgetId)) {
            view.finishActivity()
        }
    }

    override fun loadDefaultData(widgetConverter: Pair<String, String>?) {
        view.changeState("load")

        if (widgetConverter != null){
            mIsUseEditing = true
            mSymbolFrom = widgetConverter.first
            mSymbolTo = widgetConverter.second
        } else {
            val pref = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
            // A missing key gives "NONE", while a stored null becomes an empty string.
            mSymbolFrom = pref.getString("converter_form", "NONE") ?: ""
            mSymbolTo = pref.getString("converter_to", "NONE") ?: ""
        }

        loadListChooseCurrency()
    }

    override fun handleChooseCurrency(chooseCurrency: ChooseCurrency, isFrom: Boolean) {
        view.clearFocus()

        val isPurchased = iapHelper.isItemPurchased("com.exchange.rate.premium")

        // A locked currency opens the purchase dialog and leaves both symbols unchanged.
        if (chooseCurrency.isCurrencyLocked(isPurchased)) {
            view.showPurchaseDialog()
            return
        }

        if (isFrom) {
            mSymbolFrom = chooseCurrency.symbol
            view.changeSelectFrom(mSymbolFrom)
        } else {
            mSymbolTo = chooseCurrency.symbol
            view.changeSelectTo(mSymbolTo)
        }

        // Both symbols are passed, so the side that did not change is redrawn too.
        view.updateFlag(mSymbolFrom, mSymbolTo)
    }

    override fun dispose() {
        mDisposable?.dispose()
    }

    override fun handleRefresh() {
        loadCurrency()
    }

    override fun handleAddNewWidget() {
        loadCurrency()
    }

    /**
     * Each call adds a new watcher and a new subscription to the field. dispose only cancels the
     * currency fetch, not this stream.
     */
    override fun createObsSearch(edt: EditText, isFrom: Boolean){
        val subject = PublishSubject.create<String>()

        edt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    subject.onNext(it.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        // debounce emits a query only after 200 ms without typing. After observeOn the filtering
        // runs on the main thread, and switchMap keeps only the newest query's result.
        subject
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribeOn(scheduler)
                .observeOn(uiScheduler)
                .switchMap { key ->
                    if (key.isNotEmpty()) {
                        // Case-insensitive substring match on the symbol only, so typing "us"
                        // keeps USD but not EUR.
                        val newData = mutableListOf<ChooseCurrency>()
                        for (item in mOriginalList) {
                            val content = item.symbol.toLowerCase()
                            val k = key.toLowerCase()

                            if (content.contains(k)) {
                                newData.add(item)
                            }
                        }
                        Observable.fromArray(newData)
                    } else {
                        // An empty query restores the full list.
                        Observable.fromArray(mOriginalList)
                    }
                }
                .subscribe({ list ->
                    if (list.isEmpty()) {
                        // An empty result shows the not-found state for the picker chosen by
                        // isFrom.
                        if (isFrom) {
                            view.searchNotFoundFrom()
                        } else {
                            view.searchNotFoundTo()
                        }
                    } else {
                        if (isFrom) {
                            view.searchResultFrom(list)
                        } else {
                            view.searchResultTo(list)
                        }
                    }
                }, {})
    }

    override fun handlePurchaseSuccess() {
        view.notifyDataChanged()
    }

    private fun loadListChooseCurrency() {
        // addAll appends, so each loadDefaultData call adds the currency list again.
        mOriginalList.addAll(CurrencyUtils.getListCurrency())

        view.displayListChoose(mOriginalList)
        view.changeState("main")
        view.updateFlag(mSymbolFrom, mSymbolTo)
        view.changeSelectFrom(mSymbolFrom)
        view.changeSelectTo(mSymbolTo)
    }

    private fun loadCurrency() {
        // Checks run in order: an unset symbol first, then identical symbols, then connectivity.
        // When offline it shows the error state without sending a request.
        if (mSymbolFrom == "NONE" || mSymbolTo == "NONE") {
            view.showErrorAddNoneCurrency()
        } else if (mSymbolFrom == mSymbolTo) {
            view.showErrorChooseSameCurrency()
        } else {
            if (isOnline()) {
                view.changeState("load")

                // Cancels any earlier fetch so only the latest result updates the widget.
                dispose()

                mDisposable = mGetCurrencyUseCase
                        .execute(mSymbolFrom, mSymbolTo)
                        .subscribeOn(scheduler)
                        .observeOn(uiScheduler)
                        .subscribe({ currency ->
                            //update widget
                            mWidgetProvidersHelper.updateWidget(mWidgetId, currency)

                            if (mIsUseEditing){
                                // The stored pair comes from the returned currency, not from
                                // mSymbolFrom and mSymbolTo.
                                mKeepWidgetUseCase.editEnableWidget(mWidgetId, currency.symbolFrom, currency.symbolTo)

                                view.resultSuccessUpdateWidget()

                            }else{
                                mKeepWidgetUseCase.saveEnableWidget(mWidgetId, currency.symbolFrom, currency.symbolTo)

                                view.resultSuccessAddWidget(mWidgetId)
                            }
                        }, { _ ->
                            view.changeState("error")
                        })
            } else {
                view.changeState("error")
            }
        }
    }
}
