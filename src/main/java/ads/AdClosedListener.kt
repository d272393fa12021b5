package ads

/**
 * Passed through AdManager.showInterstitial to the network that shows the ad.
 */
interface AdClosedListener {
    fun onAdClosed()
}
