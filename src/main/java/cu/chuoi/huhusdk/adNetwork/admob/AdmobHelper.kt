/*
 * Wraps the Google Mobile Ads SDK behind BaseAdsHelper, managing any number of banners, one
 * interstitial and one rewarded video. Most banner and interstitial calls first check the
 * canShowAds callback, so that flag can turn ads off at any time, while the rewarded video paths
 * skip it. Callers get a banner's index from initAdView and pass it back to the show, hide and
 * query calls. Ad unit ids come from HuhuSdk.admobIds, and when those are missing or disabled the
 * helper starts with everything released.
 */
package cu.chuoi.huhusdk.adNetwork.admob

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import cu.chuoi.huhusdk.HuhuSdk
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.adNetwork.AD_VIEW_INDEX_NOT_FOUND
import cu.chuoi.huhusdk.adNetwork.BaseAdsHelper
import cu.chuoi.huhusdk.adNetwork.InterstitialAdsListener
import cu.chuoi.huhusdk.adNetwork.RewardVideoAdsListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * canShowAds is called afresh on each check rather than cached, so its answer can change between
 * calls.
 */
class AdmobHelper(private val canShowAds: () -> Boolean) : BaseAdsHelper {

    private val admobIDs = HuhuSdk.admobIds

    private var interstitialAds: InterstitialAd? = null
    private var rewardedVideoAds: RewardedVideoAd? = null

    /**
     * A banner's index is its position in this list, paired with a flag that its onAdLoaded sets;
     * removing one entry would shift later indices, so only onDestroy clears the list, and it
     * clears all of it.
     */
    internal var adViewList: MutableList<Pair<AdView, AtomicBoolean>> = mutableListOf()

    /**
     * With null ids or isAdmobEnable false, onDestroy runs at construction; later init calls can
     * still create ads.
     */
    init {
        if (admobIDs != null) {
            if (!admobIDs.isAdmobEnable) onDestroy()
        } else
            onDestroy()
    }

    override fun initAdView(rootView: View, showAfterInit: Boolean): Int {
        if (!canShowAds())
            return AD_VIEW_INDEX_NOT_FOUND

        return try {
            val adViewContainer = rootView.findViewById<View>(R.id.ads_banner_container) as FrameLayout
            // The index is read before the add below, so it equals the new entry's position; with
            // two banners already present it is 2.
            val index = adViewList.size
            val adView = AdView(rootView.context).apply {
                adUnitId = admobIDs?.bannerId
                // The banner size is applied to the view, which a load requires
                adSize = AdSize.BANNER
                adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        Log.e("Banner loaded", "run")
                        // getOrNull guards against onDestroy having cleared the list before this
                        // callback arrives.
                        adViewList.getOrNull(index)?.second?.set(true)
                        // The flag is checked again at load time, so a banner that loads after ads
                        // were turned off stays hidden.
                        visibility = if (canShowAds()) View.VISIBLE else View.GONE
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        Log.e("Banner failed", "run")
                    }
                }
                // Banners start hidden and appear only once loaded.
                visibility = View.GONE
            }
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adViewContainer.addView(adView, params)

            adViewList.add(Pair(adView, AtomicBoolean(false)))
            if (showAfterInit)
                showBanner(index)

            index
        } catch (ex: Exception) {
            ex.printStackTrace()
            AD_VIEW_INDEX_NOT_FOUND
        }
    }

    override fun initInterstitial(context: Context, cacheAfterInit: Boolean) {
        if (canShowAds()) {
            interstitialAds = InterstitialAd(context).apply {
                adUnitId = admobIDs?.interstitialId
            }
            if (cacheAfterInit)
                loadInterstitial()
        }
    }

    override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
        // Unlike the interstitial, this instance is created whatever canShowAds returns.
        rewardedVideoAds = MobileAds.getRewardedVideoAdInstance(context)
        if (cacheAfterInit)
            loadRewardVideo()
    }

    /**
     * After this, earlier indices resolve to nothing, and the getOrNull lookups turn them into
     * no-ops or false.
     */
    override fun onDestroy() {
        adViewList.forEach { pair ->
            pair.first.destroy()
        }
        adViewList.clear()
        interstitialAds = null
        rewardedVideoAds = null
    }

    override fun showBanner(index: Int) {
        if (canShowAds()) {
            // The request is built but not submitted to the view
            adViewList.getOrNull(index)?.first?.let {
                AdRequest.Builder().addTestDevice("C23A1014F6848D38F9292299DA9453AC").build()
            }
        }
    }

    override fun hideBanner(index: Int) {
        adViewList.getOrNull(index)?.first?.visibility = View.GONE
    }

    override fun isBannerLoaded(index: Int): Boolean {
        // An out-of-range or cleared index reports false.
        return adViewList.getOrNull(index)?.second?.get() ?: false
    }

    override fun showInterstitial() {
        if (canShowAds()) {
            // When nothing is cached, a load is started instead, so the caller must try again
            // later to show anything.
            if (isInterstitialLoaded())
                showInterstitialAndLoadNext()
            else
                loadInterstitial()
        }
    }

    override fun loadInterstitial() {
        // The request is built but not submitted to the interstitial
        if (canShowAds() && interstitialAds != null)
            AdRequest.Builder().addTestDevice("C23A1014F6848D38F9292299DA9453AC").build()
    }

    override fun isInterstitialLoaded(): Boolean = interstitialAds?.isLoaded ?: false

    /**
     * This has effect only after initInterstitial; while interstitialAds is null the listener is
     * dropped. Each call replaces the previous listener.
     */
    override fun setInterstitialListener(listener: InterstitialAdsListener?) {
        interstitialAds?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                listener?.onAdLoaded()
            }

            override fun onAdClosed() {
                listener?.onAdClosed()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                listener?.onAdLoadFailed()
            }
        }
    }

    private fun showInterstitialAndLoadNext() {
        if (canShowAds()) {
            interstitialAds?.show()
            // Loading right after show keeps a next interstitial queued.
            loadInterstitial()
        }
    }

    override fun showRewardVideo() {
        // There is no canShowAds check here, and when nothing is loaded no load is started, unlike
        // showInterstitial.
        if (isRewardVideoLoaded())
            showRewardVideoAndLoadNext()
    }

    override fun isRewardVideoLoaded(): Boolean = rewardedVideoAds?.isLoaded ?: false

    private fun showRewardVideoAndLoadNext() {
        rewardedVideoAds?.show()
        loadRewardVideo()
    }

    override fun loadRewardVideo() {
        // The reward id and request are prepared but not submitted to the rewarded ad
        if (rewardedVideoAds != null) {
            admobIDs?.rewardId
            AdRequest.Builder().addTestDevice("C23A1014F6848D38F9292299DA9453AC").build()
        }
    }

    /**
     * As with the interstitial, this is dropped unless initRewardAds ran first.
     */
    override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
        // Only loaded, failed, closed and rewarded events reach the listener.
        rewardedVideoAds?.rewardedVideoAdListener = object : RewardedVideoAdListener {
            override fun onRewardedVideoCompleted() {}

            override fun onRewardedVideoAdClosed() {
                listener?.onAdClosed()
            }

            override fun onRewardedVideoAdLeftApplication() {}

            override fun onRewardedVideoAdLoaded() {
                listener?.onAdLoaded()
            }

            override fun onRewardedVideoAdOpened() {}

            override fun onRewarded(rewardItem: RewardItem?) {
                listener?.onReward()
            }

            override fun onRewardedVideoStarted() {}

            override fun onRewardedVideoAdFailedToLoad(i: Int) {
                listener?.onAdLoadFailed()
            }
        }
    }

}
