package ads

/**
 * Passed through AdManager.showInterstitial to the network that shows the ad.
 */
interface AdClosedListener {
    fun onAdClosed()

    /** An error the network reports after the show; ignored unless overridden. */
    fun onAdError(error: Any?) {}
}
