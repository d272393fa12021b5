/*
 * Callbacks passed to setInterstitialListener for loading, load failure and closing.
 */
package cu.chuoi.huhusdk.adNetwork

interface InterstitialAdsListener {
    fun onAdClosed()
    fun onAdLoadFailed()
    fun onAdLoaded()
}
