package cu.chuoi.huhusdk.adNetwork

import android.content.Context
import android.view.View

/**
 * Contract each ad network implements. The index returned by initAdView is the one passed to
 * showBanner, hideBanner and isBannerLoaded, or AD_VIEW_INDEX_NOT_FOUND when no banner was made.
 */
interface BaseAdsHelper {
    /**
     * Remember to override onDestroy() method in your Activity +
     * call helper.onDestroy(). This will avoid memory leak
     */
    fun onDestroy()

    /**
     * Init Banner Ads
     * @param rootView LinearLayout or any view group to contain
     * @param showAfterInit show if it is set true, called after init success also load ads.
     */
    fun initAdView(rootView: View, showAfterInit: Boolean): Int

    /**
     * Show Ads by @param index, it should be used after you call @fun initAdView
     */
    fun showBanner(index: Int)

    /**
     * Hide Ads by @param index
     */
    fun hideBanner(index: Int)

    /**
     * check the banner Index status.
     */
    fun isBannerLoaded(index: Int): Boolean

    /**
     * Init Interstitial Ads @param cacheAfterInit means the ads will be cached already
     * and will be displayed when @fun showInterstitial is called
     */
    fun initInterstitial(context: Context, cacheAfterInit: Boolean)

    /**
     * Show interstitial Ads
     */
    fun showInterstitial()

    /**
     * sdk start over or init fail, load ads again.
     */
    fun loadInterstitial()

    /**
     * check the Interstitial status.
     */
    fun isInterstitialLoaded(): Boolean

    /**
     * Set listener to handle Ads Load Status
     * When ads is closed, @fun onAdClosed should be called to load add again.
     */
    fun setInterstitialListener(listener: InterstitialAdsListener?)

    /**
     * Init RewardVideo Ads, all other rules are identical with Interstitial Ads
     */
    fun initRewardAds(context: Context, cacheAfterInit: Boolean)

    /**
     * Show Reward Ads
     */
    fun showRewardVideo()

    /**
     * check the RewardVideo status.
     */
    fun isRewardVideoLoaded(): Boolean

    /**
     * sdk start over or init fail, load ads again.
     */
    fun loadRewardVideo()

    /**
     * Set listener to handle Ads Load Status
     * When ads is closed, @fun onAdClosed should be called to load add again.
     */
    fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?)
}
