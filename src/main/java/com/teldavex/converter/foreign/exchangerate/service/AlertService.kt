/*
 * Polls saved price alerts on a fixed interval. Each tick zips the target and daily lists from
 * AlertDao, keeping only the daily alerts due now. It then fetches their prices through
 * GetPriceAlertUseCase and keeps the target alerts whose price has crossed. Every alert kept is
 * written back as notified, then notified and posted on the main thread. startCheck disposes any
 * earlier poll, so a restart begins a new interval at tick zero. Times are stored as text in
 * DAY_FORMAT and TIME_FORMAT, and due checks compare those strings.
 */
package com.teldavex.converter.foreign.exchangerate.service

import android.content.Context
import android.content.Intent
import com.base.helper.SharePreferencesHelper
import com.base.helper.post
import com.base.service.BaseService
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_TIME_REPEAT_LOAD_TARGET_ALERT
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_VALUE_ENABLE_ALERT_SERVICE
import com.teldavex.converter.foreign.exchangerate.contans.KEY_ENABLE_ALERT_SERVICE
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_DAILY
import com.teldavex.converter.foreign.exchangerate.contans.TYPE_ALERT_TARGET
import com.teldavex.converter.foreign.exchangerate.data.AlertDao
import com.teldavex.converter.foreign.exchangerate.data.DataBase
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.listener.event.OnNotifiedTargetAlertEvent
import com.teldavex.converter.foreign.exchangerate.usecase.GetPriceAlertUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.GetPriceAlertUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.utils.NOTIF_RUNNING_ID
import com.teldavex.converter.foreign.exchangerate.utils.cancelNotification
import com.teldavex.converter.foreign.exchangerate.utils.pushRunningNotification
import com.teldavex.converter.foreign.exchangerate.utils.pushTrackingDataNotification
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * While running (the alert switch is on), shows the running notification and every
 * DEFAULT_TIME_REPEAT_LOAD_TARGET_ALERT minutes checks the target alerts not yet notified and the daily
 * alerts whose time has come today; each one due is notified, saved as notified and posted as
 * OnNotifiedTargetAlertEvent.
 */
class AlertService : BaseService(true) {
    private val alertDao: AlertDao = DataBase.instance.alertDao()
    private val getPriceAlertUseCase: GetPriceAlertUseCase = GetPriceAlertUseCaseImpl()
    private var disposable: Disposable? = null

    override fun onServiceReady() {
        pushRunningNotification(this)
        startCheck()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the restart action rebuilds the poll; other start commands pass through to
        // BaseService without touching it.
        if (intent?.action == ACTION_RESTART_DATA) startCheck()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        disposable?.dispose()
        cancelNotification(this, NOTIF_RUNNING_ID)
        super.onDestroy()
    }

    private fun startCheck() {
        disposable?.dispose()
        // An initial delay of 0 runs a check at once. concatMap runs the ticks one after another,
        // so one check never overlaps the next.
        disposable = Observable.interval(0, DEFAULT_TIME_REPEAT_LOAD_TARGET_ALERT, TimeUnit.MINUTES, Schedulers.io())
            .concatMap { _ ->
                alertDao.getListAlertByType(TYPE_ALERT_TARGET)
                    .zipWith(alertDao.getListAlertByType(TYPE_ALERT_DAILY),
                        BiFunction<List<Alert>, List<Alert>, List<Alert>> { target, daily -> target + daily.filter { it.isDailyDue() } })
                    .toObservable()
                    .concatMap { getPriceAlertUseCase.execute(it) }
                    .onErrorResumeNext(Observable.empty())
            }
            .map { list -> list.filter { it.type == TYPE_ALERT_DAILY || it.isCrossed() }.onEach { it.markNotified() } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                list.forEach {
                    pushTrackingDataNotification(this, it)
                    post(OnNotifiedTargetAlertEvent(it.id, it.price, it.lastTimeNotified))
                }
            }
    }

    /**
     * isOverTarget picks the direction: for target 1.10 and price 1.12, an over alert matches and
     * an under alert does not; an equal price matches both.
     */
    private fun Alert.isCrossed() = if (isOverTarget) price >= targetPrice else price <= targetPrice

    /** A daily alert is due once its time (HH:mm) has come and it was not notified today. */
    private fun Alert.isDailyDue(): Boolean {
        val now = Date()
        // Both HH:mm strings are zero-padded 24-hour times, so text order equals time order, e.g.
        // "09:30" <= "10:05". lastTimeNotified begins with the day, so a prefix match means
        // already notified today.
        return timeTracking <= TIME_FORMAT.format(now) && !lastTimeNotified.startsWith(DAY_FORMAT.format(now))
    }

    /** Target alerts stay notified; daily ones only remember when. */
    private fun Alert.markNotified() {
        // Written as "dd/MM/yyyy HH:mm", the shape whose day prefix isDailyDue reads back.
        lastTimeNotified = "${DAY_FORMAT.format(Date())} ${TIME_FORMAT.format(Date())}"
        if (type == TYPE_ALERT_TARGET) isNotified = true
        alertDao.update(this)
    }

    companion object {
        private const val ACTION_RESTART_DATA = "action.restart_data"
        /**
         * Locale.US keeps the digits ASCII, so the text comparisons in isDailyDue hold in any
         * device locale.
         */
        private val DAY_FORMAT = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        private val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.US)

        fun start(context: Context) {
            context.startService(Intent(context, AlertService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, AlertService::class.java))
        }

        /** Checks again at once, e.g. after an alert was added; only while the service is switched on. */
        fun restartData(context: Context) {
            // Does nothing while the switch is off, so it never starts the service on its own.
            if (SharePreferencesHelper.get(KEY_ENABLE_ALERT_SERVICE, DEFAULT_VALUE_ENABLE_ALERT_SERVICE))
                context.startService(Intent(context, AlertService::class.java).setAction(ACTION_RESTART_DATA))
        }
    }
}
