/*
 * Implements AdHelper on top of the AppLovin interstitial wrapper, with initialization, loading
 * and showing each checked against the caller's canShowAds predicate. initInterstitial must run
 * first, because until then the wrapper has no SDK and loads do nothing. showInterstitial falls
 * back to a load when no ad is ready, so a later call can show it. destroy tears down the banners
 * and releases the interstitial and reward wrappers.
 */
package cu.chuoi.huhusdk.ads.applovin

import android.content.Context
import android.view.View
import ads.AdClosedListener
import ads.AdHelper
import ads.AdLoadListener
import ads.AdSize
import ads.NativeAdStyle
import cu.chuoi.huhusdk.ads.wrappers.BannerWrapper
import cu.chuoi.huhusdk.ads.wrappers.InterstitialWrapper
import cu.chuoi.huhusdk.ads.wrappers.RewardWrapper

/**
 * canShowAds is evaluated on every gated call, so a change in its answer takes effect at the next
 * call.
 */
class ApplovinAdManager(private val canShowAds: () -> Boolean) : AdHelper {
    private val banners = arrayListOf<BannerWrapper>()
    private val interstitial = InterstitialWrapper()
    private val reward = RewardWrapper()

    override fun destroy() {
        banners.forEach { it.destroy() }
        banners.clear()

        // After this, loadAds and showInterstitial do nothing until initInterstitial runs again,
        // since the wrapper has dropped its SDK.
        interstitial.release()
        reward.release()
    }

    override fun setBannerPosition(position: Int) {}


    override fun initInterstitial(context: Context, loadFirst: Boolean, autoReload: Boolean, autoShow: Boolean) {
        if (!canShowAds()) return
        interstitial.initialize(context, this, autoReload)
        // Without loadFirst, the first request waits for a loadAds or showInterstitial call.
        if (loadFirst) loadAds()
    }

    override fun showInterstitial(closedListener: AdClosedListener?) {
        if (!canShowAds()) return
        if (isLoaded()) {
            interstitial.showAd(closedListener)
        } else {
            // No ad is ready: nothing is shown and closedListener is not called; this call only
            // starts a load.
            loadAds()
        }
    }

    override fun loadAds() {
        if (!canShowAds()) return
        // An ad already held or a request in flight blocks a new one, so repeated calls leave at
        // most one outstanding load.
        if (!isLoaded() && !interstitial.isLoading()) {
            interstitial.loadAd()
        }
    }

    override fun isLoaded(): Boolean {
        return interstitial.isAdLoaded()
    }

    override fun setAdLoadListener(listener: AdLoadListener?) {
        interstitial.setAdListener(listener)
    }

    override fun showNativeAd(rootView: View, nativeAdType: AdSize, loadFirst: Boolean, style: NativeAdStyle) {

    }
}
