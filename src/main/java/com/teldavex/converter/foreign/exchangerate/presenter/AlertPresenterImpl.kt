/*
 * Loads all alerts from AlertDao, adds current prices through GetPriceAlertUseCase, and keeps the
 * result in mListAlert. Every later change replaces the list through updateList, so the list, the
 * counter and the view stay in step. One Disposable tracks the load; dispose() cancels it and is
 * also called before each reload and when a swipe interrupts a refresh. taskLoaded, when present,
 * is told the load's outcome with TAG_ALERT.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_FREE_ACTIVE_ALERT
import com.teldavex.converter.foreign.exchangerate.contans.TAG_ALERT
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_TARGET
import com.teldavex.converter.foreign.exchangerate.data.AlertDao
import com.teldavex.converter.foreign.exchangerate.data.DataBase
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.model.AlertContract
import com.teldavex.converter.foreign.exchangerate.usecase.GetPriceAlertUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.GetPriceAlertUseCaseImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The alert list from AlertDao with the current prices; an alert is active until its target has
 * been notified, and free users keep at most DEFAULT_FREE_ACTIVE_ALERT active alerts.
 */
class AlertPresenterImpl(
        private val view: AlertContract.View,
        private val taskLoaded: OnTaskLoaded?
) : AlertContract.Presenter {

    private val alertDao: AlertDao = DataBase.instance.alertDao()
    private val getPriceAlertUseCase: GetPriceAlertUseCase = GetPriceAlertUseCaseImpl()
    /**
     * Holds only the latest load, since each new load disposes the previous one first.
     */
    private var mDisposable: Disposable? = null
    private var mListAlert: List<Alert> = listOf()

    /**
     * Counts alerts whose isNotified is false; for example, three alerts with one notified give 2.
     */
    private val activeCount: Int
        get() = mListAlert.count { !it.isNotified }

    override fun loadListAlert() {
        dispose()
        // The loading page appears only when the list is not already on screen, so a refresh keeps
        // the current list visible.
        if (view.getPagerState() != "main") view.changePagerState("load")
        // concatMap handles each list the DAO emits in turn, fetching prices for one list before
        // the next.
        mDisposable = alertDao.getListAlert()
                .toObservable()
                .concatMap { getPriceAlertUseCase.execute(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Each successful emission stops the refresh indicator, replaces the list, and
                    // recomputes the pager and switch state.
                    view.setRefresh(false)
                    updateList(it)
                    handleStateList()
                    handleStateSwitchButton()
                    taskLoaded?.onLoadedSuccess(TAG_ALERT)
                }, {
                    view.setRefresh(false)
                    view.changePagerState("error")
                    taskLoaded?.onLoadedError()
                })
    }

    /** A swipe drops a running refresh, and the pull to refresh stays off until the swipe ends. */
    override fun handleStartSwipe(isRefreshing: Boolean) {
        if (isRefreshing) {
            // Cancels the running load so it cannot replace the list while a row is being swiped
            // away.
            dispose()
            view.setRefresh(false)
        }
        view.setEnableSwipeLayout(false)
    }

    override fun handleDelete(position: Int) {
        // An out-of-range position deletes nothing but still re-enables swiping.
        mListAlert.getOrNull(position)?.let {
            // The row is deleted on the calling thread, not on the io scheduler.
            alertDao.delete(it)
            // The minus operator removes the first element equal to this alert.
            updateList(mListAlert - it)
        }
        // Swiping was turned off in handleStartSwipe; this turns it back on.
        view.setEnableSwipeLayout(true)
    }

    override fun handleResultAddAlert(rowId: Long) {
        // A negative rowId means nothing was added, so the list is not reloaded.
        if (rowId >= 0) loadListAlert()
    }

    override fun handleNotifiedEvent(idAlert: Long, price: Double, lastTimeNotified: String) {
        // Only the matching alert changes. A target alert stays notified from then on, while other
        // types keep their flag and only take the new time and price.
        updateList(mListAlert.map {
            if (it.id != idAlert) it
            else it.copy(isNotified = it.isNotified || it.type == TYPE_ALERT_TARGET, lastTimeNotified = lastTimeNotified)
                    .apply { this.price = price }
        })
    }

    override fun handleStateSwitchButton() {
        // The switch is shown unconditionally; this class never calls hideSwitchButtonEnable.
        view.showSwitchButtonEnable()
    }

    override fun dispose() {
        mDisposable?.dispose()
    }

    override fun handleAddNewAlert(canShowAds: Boolean) {
        // The free limit applies only when canShowAds is true; once the active count reaches
        // DEFAULT_FREE_ACTIVE_ALERT, the upgrade dialog opens instead of the form.
        if (canShowAds && activeCount >= DEFAULT_FREE_ACTIVE_ALERT) view.showUpgradeDialog()
        else view.openAddAlert()
    }

    override fun handleStateList() {
        // Notified alerts still count as rows, so a list of only notified alerts shows "main".
        view.changePagerState(if (mListAlert.isEmpty()) "empty" else "main")
    }

    private fun updateList(list: List<Alert>) {
        mListAlert = list
        view.updateListAlert(list)
        // The counter is recomputed from the new list, so it matches what is shown.
        view.updateCurrentAlertActive("$activeCount/$DEFAULT_FREE_ACTIVE_ALERT")
    }
}
