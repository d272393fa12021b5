/*
 * Wraps the Facebook Audience Network SDK's interstitial, native, banner and rewarded-video ads
 * behind BaseAdsHelper, keeping one SDK object per format plus a list of banners. The init and
 * show entry points for interstitial, native and banner return early when canShowAds yields false;
 * the rewarded-video calls skip that check. Banners are addressed by the list index that
 * initAdView returns, and showBanner, hideBanner and isBannerLoaded use that index. The listener
 * setters attach to whatever instance exists at call time, so they must follow the matching init
 * call. onDestroy releases every SDK object and empties the banner list.
 */
package cu.chuoi.huhusdk.adNetwork.fan

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import cu.chuoi.huhusdk.HuhuSdk
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.adNetwork.AD_VIEW_INDEX_NOT_FOUND
import cu.chuoi.huhusdk.adNetwork.BaseAdsHelper
import cu.chuoi.huhusdk.adNetwork.InterstitialAdsListener
import cu.chuoi.huhusdk.adNetwork.RewardVideoAdsListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * canShowAds is invoked afresh on each call, so its answer may change between calls and is
 * honoured at that moment.
 */
class FanHelper(private val canShowAds: () -> Boolean) : BaseAdsHelper {

    /**
     * When fanIds is null, each constructor below receives a null placement id through the safe
     * call.
     */
    private val fanIDs = HuhuSdk.fanIds

    // Ads Object
    private var interstitialAds: InterstitialAd? = null
    private var nativeAds: NativeAd? = null
    private var nativeAdContainer: LinearLayout? = null

    /**
     * Each pair holds a banner and a flag that its onAdLoaded sets to true; the pair's position is
     * the index that initAdView handed out.
     */
    private var adViewList: MutableList<Pair<AdView, AtomicBoolean>> = mutableListOf()
    private var rewardedVideoAds: RewardedVideoAd? = null

    /**
     * Runs on every construction and registers the listed device id with AdSettings as a test
     * device.
     */
    init {
        val testDevices: MutableList<String> = ArrayList()
        testDevices.add("b88ec380-04a3-41af-ad61-073f5b5ab697")
        AdSettings.addTestDevices(testDevices)
    }

    /**
     * Replaces any previous interstitial, and a listener attached earlier stays on the old object,
     * so call setInterstitialListener after this.
     */
    override fun initInterstitial(context: Context, cacheAfterInit: Boolean) {
        if (!canShowAds())
            return

        interstitialAds = InterstitialAd(context, fanIDs?.interstitialId)

        if (cacheAfterInit)
            loadInterstitial()
    }

    override fun showInterstitial() {
        if (!canShowAds())
            return

        // When no ad is ready, this only calls loadInterstitial and shows nothing.
        if (isInterstitialLoaded())
            showInterstitialAndLoadNext()
        else
            loadInterstitial()
    }

    override fun loadInterstitial() {
        if (!canShowAds() || interstitialAds == null)
            return
    }

    /**
     * Returns false when no instance exists, for example because canShowAds was false at init or
     * onDestroy has run.
     */
    override fun isInterstitialLoaded(): Boolean {
        return interstitialAds?.isAdLoaded ?: false
    }

    /**
     * Maps dismissal to onAdClosed, any SDK error to onAdLoadFailed and load to onAdLoaded, and
     * ignores display, click and impression. Does nothing while interstitialAds is null.
     */
    override fun setInterstitialListener(listener: InterstitialAdsListener?) {
        interstitialAds?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                listener?.onAdClosed()
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                listener?.onAdLoadFailed()
            }

            override fun onAdLoaded(ad: Ad?) {
                listener?.onAdLoaded()
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

        })
    }

    /**
     * Repeats the canShowAds check because the method can be called without going through
     * showInterstitial.
     */
    private fun showInterstitialAndLoadNext() {
        if (canShowAds()) {
            interstitialAds?.show()
            loadInterstitial()
        }
    }

    /**
     * The listener captures rootView, and the layout is built only when onAdLoaded fires, so that
     * view must still contain fan_native_container at that point.
     */
    fun initNative(rootView: View, showAfterInit: Boolean) {
        if (!canShowAds())
            return

        nativeAds = NativeAd(rootView.context, fanIDs?.nativeId)

        nativeAds?.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) {}

            override fun onAdClicked(ad: Ad?) {}

            override fun onError(ad: Ad?, error: AdError?) {}

            override fun onAdLoaded(ad: Ad?) {
                onNativeAdLoaded(rootView)
            }

            override fun onLoggingImpression(ad: Ad?) {}
        })

        if (showAfterInit)
            showNative()
    }

    /**
     * Detaches the previous registration, then inflates the 300 layout into the container and
     * binds the ad's text fields, AdChoices view and clickable views.
     */
    private fun onNativeAdLoaded(rootView: View) {
        if (!canShowAds())
            return
        try {
            nativeAds?.unregisterView()
            // The cast throws if the id is missing or is not a LinearLayout, and the catch below
            // handles that.
            nativeAdContainer = rootView.findViewById<View>(R.id.fan_native_container) as LinearLayout

            val inflater = LayoutInflater.from(rootView.context)
            val nativeAdsRootView =
                inflater.inflate(R.layout.native_ad_facebook_300, nativeAdContainer, false) as LinearLayout
            nativeAdContainer?.addView(nativeAdsRootView)

            val nativeAdIcon = nativeAdsRootView.findViewById<View>(R.id.native_ad_icon) as ImageView
            val nativeAdTitle = nativeAdsRootView.findViewById<View>(R.id.native_ad_title) as TextView
            val nativeAdMedia = nativeAdsRootView.findViewById<View>(R.id.native_ad_media) as MediaView
            val nativeAdSocialContext = nativeAdsRootView.findViewById<View>(R.id.native_ad_social_context) as TextView
            val nativeAdBody = nativeAdsRootView.findViewById<View>(R.id.native_ad_body) as TextView
            val nativeAdCallToAction = nativeAdsRootView.findViewById<View>(R.id.native_ad_call_to_action) as Button

            nativeAdTitle.text = nativeAds?.advertiserName
            nativeAdSocialContext.text = nativeAds?.adSocialContext
            nativeAdBody.text = nativeAds?.adBodyText
            nativeAdCallToAction.text = nativeAds?.adCallToAction

            val adChoicesContainer = nativeAdsRootView.findViewById<View>(R.id.ad_choices_container) as LinearLayout
            val adChoicesView = AdChoicesView(rootView.context, nativeAds, true)
            adChoicesContainer.addView(adChoicesView)

            // Only the title and the call-to-action button respond to clicks; body and
            // social-context text are display only.
            val clickableViews: MutableList<View> = ArrayList()
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)

            // The icon and the media view are filled by the SDK on registration.
            nativeAds?.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews)
        } catch (ex: Exception) {
            // By now unregisterView has already run, so a failure leaves the ad with no registered
            // views and no error reaches any caller.
            ex.printStackTrace()
        }
    }

    fun showNative() {
        if (!canShowAds() || nativeAds == null)
            return
    }


    /**
     * Reports false before initNative and after onDestroy.
     */
    fun isNativeLoaded() : Boolean {
        return nativeAds?.isAdLoaded ?: false
    }

    /**
     * Returns the banner's index, or AD_VIEW_INDEX_NOT_FOUND when ads are disabled or any step
     * throws.
     */
    override fun initAdView(rootView: View, showAfterInit: Boolean): Int {
        if (!canShowAds())
            return AD_VIEW_INDEX_NOT_FOUND

        try {
            val adViewContainer = rootView.findViewById<View>(R.id.ads_banner_container) as FrameLayout
            // The size is read before the add below, so the first banner gets index 0, the second
            // 1, and so on.
            val index = adViewList.size
            val adView =
                com.facebook.ads.AdView(rootView.context, fanIDs?.bannerId, AdSize.BANNER_HEIGHT_50)
            // The banner stays hidden until its onAdLoaded makes it visible.
            adView.visibility = View.GONE

            adView.setAdListener(object : AdListener {
                override fun onAdClicked(ad: Ad?) {}

                override fun onError(ad: Ad?, error: AdError?) {
                    Log.e("Banner failed", "run")
                }

                override fun onLoggingImpression(ad: Ad?) {}

                override fun onAdLoaded(ad: Ad?) {
                    Log.e("Banner loaded", "run")
                    // getOrNull keeps a late callback harmless after onDestroy has cleared the
                    // list.
                    adViewList.getOrNull(index)?.second?.set(true)
                    // canShowAds is checked again at load time, so a banner that finishes loading
                    // after ads were disabled stays hidden.
                    adView.visibility = if (canShowAds()) View.VISIBLE else View.GONE
                }
            })
            adViewContainer.addView(
                adView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )

            val adViewData = adView to AtomicBoolean(false)
            // The pair is added before showBanner runs, so the index already resolves there.
            adViewList.add(adViewData)

            if (showAfterInit)
                showBanner(index)

            return index
        } catch (ex: Exception) {
            ex.printStackTrace()
            return AD_VIEW_INDEX_NOT_FOUND
        }
    }

    override fun showBanner(index: Int) {
        if (!canShowAds())
            return

        val adViewData = adViewList.getOrNull(index)
        if (adViewData?.first == null)
            return
    }

    /**
     * Not gated by canShowAds, and an unknown index does nothing. The loaded flag is left as it
     * is.
     */
    override fun hideBanner(index: Int) {
        val adViewData = adViewList.getOrNull(index)
        adViewData?.first?.visibility = View.GONE
    }

    override fun isBannerLoaded(index: Int): Boolean {
        val adViewData = adViewList.getOrNull(index)
        // Returns false for an index that was never handed out or was cleared by onDestroy.
        return adViewData?.second?.get() ?: false
    }

    /**
     * Unlike the other formats, this runs even when canShowAds returns false.
     */
    override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
        rewardedVideoAds = RewardedVideoAd(context, fanIDs?.rewardId)
        if (cacheAfterInit)
            loadRewardVideo()
    }

    /**
     * Does nothing when no rewarded video is ready.
     */
    override fun showRewardVideo() {
        if (rewardedVideoAds?.isAdLoaded == true)
            showRewardVideoAndLoadNext()
    }

    override fun isRewardVideoLoaded(): Boolean {
        return rewardedVideoAds?.isAdLoaded ?: false
    }

    private fun showRewardVideoAndLoadNext() {
        rewardedVideoAds?.show()
        loadRewardVideo()
    }

    override fun loadRewardVideo() {
        if (rewardedVideoAds == null)
            return
    }

    /**
     * Maps closing to onAdClosed, errors to onAdLoadFailed, loading to onAdLoaded and completion
     * to onReward, and ignores clicks and impressions.
     */
    override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
        rewardedVideoAds?.setAdListener(object : RewardedVideoAdListener {
            override fun onRewardedVideoClosed() {
                listener?.onAdClosed()
            }

            override fun onError(ad: Ad?, error: AdError?) {
                listener?.onAdLoadFailed()
            }
            override fun onAdLoaded(ad: Ad?) {
                listener?.onAdLoaded()
            }

            override fun onAdClicked(ad: Ad?) {}
            override fun onLoggingImpression(ad: Ad?) {}
            override fun onRewardedVideoCompleted() {
                listener?.onReward()
            }
        })
    }

    /**
     * Each field is set to null after destroy, so the is*Loaded checks report false afterwards.
     * The native ad is unregistered from its views before it is destroyed.
     */
    override fun onDestroy() {
        interstitialAds?.destroy()
        interstitialAds = null

        nativeAds?.unregisterView()
        nativeAds?.destroy()
        nativeAds = null
        nativeAdContainer = null

        adViewList.forEach {
            it?.first?.destroy()
        }
        // Clearing the list invalidates all banner indices handed out earlier.
        adViewList.clear()

        rewardedVideoAds?.destroy()
        rewardedVideoAds = null
    }
}
