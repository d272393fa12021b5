package com.teldavex.converter.foreign.exchangerate.helper

/**
 * The helper for interstitial ads.
 */
interface AdsInterstitialHelper {

    /**
     * To check interstitial ads has available to show or not.
     */
    fun hasAvailableTimeShowAds(): Boolean

    /**
     * Update the last time show interstitial ads.
     */
    fun updateLastTime()
}
