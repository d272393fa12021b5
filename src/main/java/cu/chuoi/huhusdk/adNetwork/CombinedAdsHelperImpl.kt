/*
 * Combines several ad networks behind the single BaseAdsHelper interface. The constructor turns
 * the vararg network list into an ordered priority list and stores one helper per distinct network
 * in a map; every method walks that list. Banner calls go only to the first network. Interstitial
 * and reward calls fan out: loading and listener setup reach every helper, while showing picks the
 * first helper with a loaded ad and then reloads the others that have none. canShowAds gates
 * banner setup and showing, and interstitial setup, loading and showing. After onDestroy both
 * collections are empty, so calls do nothing or return the not-found or false default.
 */
package cu.chuoi.huhusdk.adNetwork

import android.content.Context
import android.view.View
import cu.chuoi.huhusdk.adNetwork.admob.AdmobHelper
import cu.chuoi.huhusdk.adNetwork.fan.FanHelper

class CombinedAdsHelperImpl(
    private val canShowAds:()->Boolean,
    vararg adNetworkTypes : AdNetworkType) : CombinedAdsHelper {

    private val priorityQueue = mutableListOf<AdNetworkType>()
    private var adHelpers = hashMapOf<AdNetworkType,BaseAdsHelper>()

    /**
     * Keeps first-occurrence order and skips duplicates. For example, (FAN, ADMOB, FAN) gives the
     * list [FAN, ADMOB] and exactly two helpers.
     */
    init {
        adNetworkTypes.forEach {
            if(it == AdNetworkType.ADMOB){
                if(!priorityQueue.contains(AdNetworkType.ADMOB)){
                    priorityQueue.add(AdNetworkType.ADMOB)
                    adHelpers[AdNetworkType.ADMOB] = AdmobHelper(canShowAds)
                }
            }

            if(it == AdNetworkType.FAN){
                if(!priorityQueue.contains(AdNetworkType.FAN)){
                    priorityQueue.add(AdNetworkType.FAN)
                    adHelpers[AdNetworkType.FAN] = FanHelper(canShowAds)
                }
            }
        }
    }


    override fun onDestroy() {

        for (helper in adHelpers.values){
           helper.onDestroy()
        }

        adHelpers.clear()
        priorityQueue.clear()
    }



    /**
     * Only the top-priority helper is asked, and if it returns AD_VIEW_INDEX_NOT_FOUND, lower
     * networks are not tried. An empty list gives a null key, which finds no helper and yields the
     * not-found index.
     */
    override fun initAdView(rootView: View, showAfterInit: Boolean): Int {
        if(canShowAds()) {
            val index = adHelpers[priorityQueue.firstOrNull()]?.initAdView(rootView, showAfterInit) ?: AD_VIEW_INDEX_NOT_FOUND
            if(index != AD_VIEW_INDEX_NOT_FOUND){
                return index
            }
        }
        return AD_VIEW_INDEX_NOT_FOUND
    }

    /**
     * Uses the same top-priority helper as initAdView, so the index must come from that call.
     */
    override fun showBanner(index: Int) {
        if(canShowAds()) {
            adHelpers[priorityQueue.firstOrNull()]?.showBanner(index)
        }
    }

    /**
     * Not gated by canShowAds, so a banner already shown can still be hidden.
     */
    override fun hideBanner(index: Int) {
        adHelpers[priorityQueue.firstOrNull()]?.hideBanner(index)
    }

    override fun isBannerLoaded(index: Int): Boolean {
        return adHelpers[priorityQueue.firstOrNull()]?.isBannerLoaded(index)?:false
    }

    /**
     * Each network caches its own interstitial, which lets showInterstitial fall back to a
     * lower-priority one.
     */
    override fun initInterstitial(context: Context, cacheAfterInit: Boolean) {
        if(canShowAds()) {
            for (type in priorityQueue) {
                val helper = adHelpers[type]
                helper?.initInterstitial(context, cacheAfterInit)
            }
        }
    }

    /**
     * Example: with the list [ADMOB, FAN] and only FAN loaded, the FAN ad is shown and then ADMOB
     * is asked to load. FAN itself is left out of that reload step.
     */
    override fun showInterstitial() {
        if(canShowAds()) {
            // Display Ads If Can
            val loadedAdType = priorityQueue.firstOrNull { type ->
                adHelpers[type]?.isInterstitialLoaded() == true
            }

            if(loadedAdType != null) {
                adHelpers[loadedAdType]?.showInterstitial()
            }

            //Request new Ad
            priorityQueue.filter { type ->
                val adHelper = adHelpers[type]
                //Fill again, if Request failed and current cached Ad was displayed
                type != loadedAdType && adHelper != null && !adHelper.isInterstitialLoaded()
            }.forEach { type ->
                adHelpers[type]?.loadInterstitial()
            }
        }
    }

    /**
     * Asks every helper to load, including ones that already hold a loaded ad.
     */
    override fun loadInterstitial() {
       if(canShowAds()) {
           for (type in priorityQueue) {
               val helper = adHelpers[type]
               helper?.loadInterstitial()
           }
       }
    }

    /**
     * True when any network has an interstitial loaded; this check is not gated by canShowAds.
     */
    override fun isInterstitialLoaded(): Boolean {
        return priorityQueue.any{ type ->
            adHelpers[type]?.isInterstitialLoaded() == true
        }
    }

    /**
     * One listener is shared by all helpers, so its callbacks may come from any network.
     */
    override fun setInterstitialListener(listener: InterstitialAdsListener?) {
        for (type in priorityQueue) {
            adHelpers[type]?.setInterstitialListener(listener)
        }
    }

    override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
        for (type in priorityQueue) {
            adHelpers[type]?.initRewardAds(context, cacheAfterInit)
        }
    }

    /**
     * Same selection as showInterstitial: the first network with a loaded video is shown, and
     * every other unloaded one is asked to load, with no canShowAds check.
     */
    override fun showRewardVideo() {
        // Display Ads If Can
        val loadedAdType = priorityQueue.firstOrNull { type ->
            adHelpers[type]?.isRewardVideoLoaded() == true
        }

        if(loadedAdType != null) {
            adHelpers[loadedAdType]?.showRewardVideo()
        }

        //Request new Ad
        priorityQueue.filter { type ->
            val adHelper = adHelpers[type]
            type != loadedAdType && adHelper != null && !adHelper.isRewardVideoLoaded()
        }.forEach { type ->
            adHelpers[type]?.loadRewardVideo()
        }
    }

    /**
     * True if any network holds a loaded video.
     */
    override fun isRewardVideoLoaded(): Boolean {
        return priorityQueue.any{ type ->
            adHelpers[type]?.isRewardVideoLoaded() == true
        }
    }

    override fun loadRewardVideo() {
        for (type in priorityQueue) {
            val helper = adHelpers[type]
            helper?.loadRewardVideo()
        }
    }

    /**
     * The listener is shared across networks, as it is for interstitials.
     */
    override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
        for (type in priorityQueue) {
            val helper = adHelpers[type]
            helper?.setRewardVideoAdsListener(listener)
        }
    }
}
