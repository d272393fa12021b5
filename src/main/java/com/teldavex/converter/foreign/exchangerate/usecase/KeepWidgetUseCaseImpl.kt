/*
 * Stores which currency pair each widget shows and refreshes those widgets with current prices.
 * Saved rows are written and removed directly through WidgetDao. updateWidgetAreOpen reads them on
 * the IO scheduler, fetches one price per pair and hands each result to WidgetProvidersHelper on
 * the main thread. Its subscription is kept so that dispose can cancel it.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.exchangerate.data.DataBase
import com.teldavex.converter.foreign.exchangerate.data.WidgetDao
import com.teldavex.converter.foreign.exchangerate.entity.WidgetEntity
import com.teldavex.converter.foreign.exchangerate.helper.WidgetProvidersHelper
import com.teldavex.converter.foreign.exchangerate.helper.WidgetProvidersHelperImpl

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class KeepWidgetUseCaseImpl(
    private val getCurrencyUseCase: GetCurrencyUseCase = GetCurrencyUseCaseImpl(),
    private val widgetProvidersHelper: WidgetProvidersHelper = WidgetProvidersHelperImpl(),
    private val widgetDao: WidgetDao = DataBase.instance.widgetDao()
) :
    KeepWidgetUseCase {

    /**
     * Holds only the subscription from the latest updateWidgetAreOpen call, and a new call
     * replaces the old one without disposing it.
     */
    private var disposable: Disposable? = null
    private val scheduler: Scheduler = Schedulers.io()
    private val uiScheduler: Scheduler = AndroidSchedulers.mainThread()

    /**
     * The DAO calls in the save, edit and delete methods get no scheduler here, so they run on the
     * caller's thread.
     */
    override fun saveEnableWidget(widgetId: Int, symbolFrom: String, symbolTo: String) {
        widgetDao.insertWidgetEnable(
            WidgetEntity(widgetId, symbolFrom = symbolFrom, symbolTo = symbolTo)
        )
    }

    override fun editEnableWidget(widgetId: Int, symbolFrom: String, symbolTo: String) {
        widgetDao.updateWidgetEnable(
            WidgetEntity(widgetId, symbolFrom = symbolFrom, symbolTo = symbolTo)
        )
    }

    override fun updateWidgetAreOpen(widgetIds: IntArray?) {
        // Any error, whether from the DAO or from a price fetch, ends the whole chain, so the
        // remaining widgets in that run are not updated.
        disposable = widgetDao.getListWidgetEnable()
            .subscribeOn(scheduler)
            .toObservable()
            .concatMapIterable { list -> list.filter { widgetIds?.contains(it.widgetId) != false } }
            .concatMap { widgetEntity ->
                getCurrencyUseCase.execute(widgetEntity.symbolFrom, widgetEntity.symbolTo)
                    .map { currency ->
                        Pair(widgetEntity.widgetId, currency)
                    }
            }
            .observeOn(uiScheduler)
            .subscribe({ (widgetId, currency) ->
                widgetProvidersHelper.updateWidget(widgetId, currency)
            }, {
                // errors are ignored
            })
    }

    override fun deleteEnableWidget(widgetIds: IntArray?) {
        // A null array deletes nothing.
        widgetIds?.map { widgetId ->
            widgetDao.deleteWidgetEnable(widgetId)
        }
    }

    override fun deleteEnableWidget(widgetId: Int) {
        widgetDao.deleteWidgetEnable(widgetId)
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
