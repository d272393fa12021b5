/*
 * Callbacks passed to setRewardVideoAdsListener, adding onReward to the interstitial set.
 */
package cu.chuoi.huhusdk.adNetwork

interface RewardVideoAdsListener {
    fun onAdClosed()
    fun onAdLoadFailed()
    fun onAdLoaded()
    fun onReward()
}
