package com.teldavex.converter.foreign.exchangerate.helper

import android.content.Context
import android.content.SharedPreferences

import com.base.BaseApp
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_LAST_TIME_SHOW_INTERSTITIAL

class AdsInterstitialHelperImpl : AdsInterstitialHelper {
    /**
     * Do not show interstitial ads within 2 days after the previous view.
     * On the first check the last time is initialised to now.
     */
    override fun hasAvailableTimeShowAds(): Boolean {
        // A stored time is never negative, so -1 means nothing is stored yet; storing now makes
        // this first check return false.
        if (getLastTime(-1L) < 0) {
            updateLastTime()
        }
        // 172800000 ms = 48 h × 3600 s × 1000 ms, two days.
        return System.currentTimeMillis() - getLastTime(System.currentTimeMillis()) >= DEFAULT_LAST_TIME_SHOW_INTERSTITIAL
    }

    override fun updateLastTime() {
        val editor = getPreferences().edit()
        editor.putString(KEY_LAST_TIME_SHOW_INTERSTITIAL, System.currentTimeMillis().toString())
        editor.apply()
    }

    private fun getPreferences(): SharedPreferences =
        BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)

    // The time is stored as a string in the preferences
    private fun getLastTime(default: Long): Long =
        (getPreferences().getString(KEY_LAST_TIME_SHOW_INTERSTITIAL, default.toString()) ?: "").toLong()

    companion object {
        private const val KEY_LAST_TIME_SHOW_INTERSTITIAL = "key_last_time_show_interstitial"
    }
}
