/*
 * Runs a small state machine over DISABLE, COUNT_DOWN_FOR_LOADING and LOADING. startCountDown
 * reads the saved enable flag and frequency and posts one delayed reloadTabs on its own handler.
 * reloadTabs asks each willing CurrencyTaskLoader tab to reload and sets pendingTabs to their
 * number. Each success or error report lowers that count, and the last one restarts the countdown.
 * Setting changes also restart it unless a load is running, and onDestroy must be called to drop
 * the post and the preference listener.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import com.base.fragment.BaseFragment
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.contans.AutoUpdateState
import com.teldavex.converter.foreign.exchangerate.contans.KEY_FREQUENCY_POSITION
import com.teldavex.converter.foreign.exchangerate.contans.KEY_UPDATE_ENABLE
import com.teldavex.converter.foreign.exchangerate.contans.frequencyList
import com.teldavex.converter.foreign.exchangerate.listener.CurrencyTaskLoader

/**
 * Reloads the tabs that are CurrencyTaskLoaders every frequencyList[frequencyPosition] minutes while
 * auto update is on, and at once on the refresh button. The next countdown starts when every
 * reloaded tab has reported back; the refresh button is disabled meanwhile.
 */
class AutoUpdateManager(private val tabs: List<BaseFragment>, private val refreshButton: View) {

    private var state = AutoUpdateState.DISABLE

    /**
     * Tabs that still have to report in the running load; only reloadTabs sets it.
     */
    private var pendingTabs = 0
    // A handler of its own, so clearing the app-wide hanUi (as SplashActivity.onDestroy does) leaves the countdown.
    private val handler = Handler(Looper.getMainLooper())
    private val reload = Runnable { reloadTabs() }

    private val settingListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if ((key == KEY_UPDATE_ENABLE || key == KEY_FREQUENCY_POSITION) && state != AutoUpdateState.LOADING) {
            startCountDown()
        }
    }

    init {
        SharePreferencesHelper.addListener(settingListener)
        startCountDown()
    }

    fun onClickButtonRefresh() {
        if (state != AutoUpdateState.LOADING) reloadTabs()
    }

    fun onTabLoadSuccess(tag: String) = onTabLoaded()

    fun onTabLoadError() = onTabLoaded()

    fun onDestroy() {
        handler.removeCallbacks(reload)
        SharePreferencesHelper.removeListener(settingListener)
    }

    private fun onTabLoaded() {
        // Reports outside a load are ignored, so they cannot restart the countdown or change the
        // count.
        if (state != AutoUpdateState.LOADING) return
        pendingTabs--
        if (pendingTabs <= 0) {
            refreshButton.isEnabled = true
            startCountDown()
        }
    }

    private fun reloadTabs() {
        handler.removeCallbacks(reload)
        val loaders = tabs.filterIsInstance<CurrencyTaskLoader>().filter { it.canStartAutoReload() }
        // With no willing tab the timer simply restarts, so the state never sits in LOADING
        // waiting for no one.
        if (loaders.isEmpty()) {
            startCountDown()
            return
        }
        state = AutoUpdateState.LOADING
        pendingTabs = loaders.size
        refreshButton.isEnabled = false
        loaders.forEach { it.onAutoReLoad() }
    }

    private fun startCountDown() {
        handler.removeCallbacks(reload)
        // A position outside frequencyList gives -1, which disables the timer like a switched-off
        // setting; for example, 15 minutes posts after 900000 ms.
        val minutes = frequencyList.getOrNull(SharePreferencesHelper.frequencyPosition)?.value ?: -1f
        if (SharePreferencesHelper.isEnableAutoUpdate && minutes > 0) {
            state = AutoUpdateState.COUNT_DOWN_FOR_LOADING
            handler.postDelayed(reload, (minutes * 60_000).toLong())
        } else {
            state = AutoUpdateState.DISABLE
        }
    }
}
