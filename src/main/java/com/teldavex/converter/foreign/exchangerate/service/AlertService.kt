package com.teldavex.converter.foreign.exchangerate.service

import android.content.Context
import android.content.Intent
import com.base.helper.post
import com.base.service.BaseService
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_TIME_REPEAT_LOAD_TARGET_ALERT
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_TARGET
import com.teldavex.converter.foreign.exchangerate.data.AlertDao
import com.teldavex.converter.foreign.exchangerate.data.DataBase
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.listener.event.OnNotifiedTargetAlertEvent
import com.teldavex.converter.foreign.exchangerate.usecase.GetPriceAlertUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.GetPriceAlertUseCaseImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * While running, checks the target alerts not yet notified every DEFAULT_TIME_REPEAT_LOAD_TARGET_ALERT
 * minutes; an alert whose price has crossed its target is marked notified and OnNotifiedTargetAlertEvent is posted.
 */
class AlertService : BaseService(true) {
    private val alertDao: AlertDao = DataBase.instance.alertDao()
    private val getPriceAlertUseCase: GetPriceAlertUseCase = GetPriceAlertUseCaseImpl()
    private var disposable: Disposable? = null

    override fun onServiceReady() {
        startCheck()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_RESTART_DATA) startCheck()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    private fun startCheck() {
        disposable?.dispose()
        disposable = Observable.interval(0, DEFAULT_TIME_REPEAT_LOAD_TARGET_ALERT, TimeUnit.MINUTES, Schedulers.io())
            .concatMap { _ ->
                alertDao.getListAlertByType(TYPE_ALERT_TARGET).toObservable()
                    .concatMap { getPriceAlertUseCase.execute(it) }
                    .onErrorResumeNext(Observable.empty())
            }
            .map { list -> list.filter { it.isCrossed() }.onEach { alertDao.updateNotified(it.id, true) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                list.forEach { post(OnNotifiedTargetAlertEvent(it.id, it.price, System.currentTimeMillis().toString())) }
            }
    }

    private fun Alert.isCrossed() = if (isOverTarget) price >= targetPrice else price <= targetPrice

    companion object {
        private const val ACTION_RESTART_DATA = "action.restart_data"

        fun start(context: Context) {
            context.startService(Intent(context, AlertService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, AlertService::class.java))
        }

        /** Checks again at once, e.g. after an alert was added. */
        fun restartData(context: Context) {
            context.startService(Intent(context, AlertService::class.java).setAction(ACTION_RESTART_DATA))
        }
    }
}
