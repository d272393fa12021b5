/*
 * Implements AdHelper on top of the Facebook Audience Network SDK for interstitial and native ads.
 * Each entry point except isLoaded, setAdLoadListener, setBannerPosition and destroy checks the
 * canShowAds callback first and returns at once when it is false. initInterstitial must create the
 * interstitial before loadAds, isLoaded or showInterstitial can do anything; its dismiss and error
 * callbacks go to showListener. Native ads are registered by index in nativeContainers and can be
 * loaded later by that index. destroy releases the interstitial, every native ad, the banner
 * wrappers and the reward wrapper.
 */
package cu.chuoi.huhusdk.ads.fan

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd

import cu.chuoi.huhusdk.HuhuSdk
import cu.chuoi.huhusdk.R
import ads.AdClosedListener
import ads.AdHelper
import ads.AdLoadListener
import ads.AdSize
import ads.NativeAdStyle
import cu.chuoi.huhusdk.ads.AdLock
import cu.chuoi.huhusdk.ads.wrapper.BannerWrapper
import cu.chuoi.huhusdk.ads.wrapper.RewardWrapper

/**
 * canShowAds is re-evaluated on every gated call, so ads can be switched on or off at runtime
 * without building a new manager.
 */
class FanAdManager(private val canShowAds: () -> Boolean) : AdHelper {

    private var interstitialAd: InterstitialAd? = null

    private var stateListener: AdLoadListener? = null
    /**
     * Receives the interstitial's dismiss and error events. It is replaced only when
     * showInterstitial finds an ad loaded, so a call that falls back to loading keeps the previous
     * listener.
     */
    private var showListener: AdClosedListener? = null

    private val lock = AdLock()
    /**
     * Read once when the manager is constructed, so a later reassignment of HuhuSdk.fanIds does
     * not reach this instance.
     */
    private val adIds = HuhuSdk.fanIds
    private val bannerWrappers = mutableListOf<BannerWrapper>()
    private val rewardWrapper = RewardWrapper()

    /**
     * List show all container of native ad. Pair contain <ads_container_root, native_ad>
     * */
    private var nativeContainers = mutableListOf<Pair<ViewGroup, NativeAdBase>>()

    /**
     * Init interstitial ad.
     * @param context the base context of app, use for init ads. This context may be activity
     * @param shouldLoad when true, the ad is loaded right away
     * */
    override fun initInterstitial(
        context: Context, shouldLoad: Boolean,
        showWhenShouldLoadFalse: Boolean,
        useBannerId: Boolean
    ) {
        if (canShowAds().not()) return

        // Each call destroys and replaces the stored interstitialAd; when adIds is null the
        // placement id passed is null.
        interstitialAd?.destroy()
        interstitialAd = InterstitialAd(context, adIds?.interstitialId)
        interstitialAd?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {

            }

            override fun onInterstitialDismissed(ad: Ad?) {
                showListener?.onAdClosed()
            }

            override fun onError(ad: Ad?, error: AdError?) {
                // Load failures land here too, so an error while preloading goes to the listener
                // set by an earlier show, or to no one if none was set.
                showListener?.onAdError(error)
            }

            override fun onAdLoaded(ad: Ad?) {
            }

            override fun onAdClicked(ad: Ad?) {

            }

            override fun onLoggingImpression(ad: Ad?) {
            }
        })

        if (shouldLoad) {
            loadAds()
        }
    }

    override fun showInterstitial(listener: AdClosedListener?) {
        if (canShowAds().not()) return

        // When nothing is loaded, the call starts a load instead, and the listener passed in gets
        // no callback for this call.
        if (isLoaded()) {
            showListener = listener
            interstitialAd?.show()
        } else {
            loadAds()
        }
    }

    override fun loadAds() {
        if (canShowAds().not()) return

        interstitialAd?.loadAd()
    }

    override fun isLoaded(): Boolean {
        // Returns false both when no interstitial has been created and when it has not finished
        // loading.
        return interstitialAd?.isAdLoaded ?: false
    }

    override fun setAdLoadListener(listener: AdLoadListener?) {
        this.stateListener = listener
    }

    override fun showNativeAd(
        rootView: View,
        nativeAdType: AdSize,
        loadFirst: Boolean,
        style: NativeAdStyle
    ) {
        if (canShowAds().not()) return

        val adContainerId = R.id.ads_native_container
        val context = rootView.context

        // BANNER_SMALL selects a NativeBannerAd with nativeBannerId; every other size uses a full
        // NativeAd with nativeId.
        val nativeAd: NativeAdBase = if (nativeAdType == AdSize.BANNER_SMALL) {
            NativeBannerAd(
                context, adIds?.nativeBannerId
            )
        } else {
            NativeAd(context, adIds?.nativeId)
        }
        // The root must contain a LinearLayout with id ads_native_container. Otherwise the cast
        // throws, and it does so before anything is registered.
        val nativeAdLayout = rootView.findViewById<View>(adContainerId) as LinearLayout

        // This is the index the entry gets once it is appended below; for example, with two
        // containers already registered it is 2.
        val currentIndex = nativeContainers.size
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) = Unit

            override fun onError(ad: Ad?, adError: AdError?) = Unit

            override fun onAdLoaded(ad: Ad?) = Unit

            override fun onAdClicked(ad: Ad?) = Unit

            override fun onLoggingImpression(ad: Ad?) = Unit

        })

        nativeContainers.add(Pair(nativeAdLayout, nativeAd))
        // With loadFirst true the container is made visible and loading starts at once; otherwise
        // it is only registered and waits for showNativeAd(index).
        if (loadFirst) {
            showNativeAd(currentIndex)
        }
    }

    fun showNativeAd(containerIndex: Int) {
        if (canShowAds().not()) return

        // An index outside the list returns quietly. Entries are only appended until destroy
        // clears the list, so an index stays valid until then.
        val (nativeAdLayout, nativeAd) = nativeContainers.getOrNull(containerIndex) ?: return
        nativeAdLayout?.visibility = View.VISIBLE
        nativeAd?.loadAd(NativeAdBase.MediaCacheFlag.ALL)
    }

    override fun setBannerPosition(containerIndex: Int) {
        val (nativeAdLayout, _) = nativeContainers.getOrNull(containerIndex) ?: return
        // Hides the registered container and leaves its ad as it is. This is not gated by
        // canShowAds, so hiding works even when ads are turned off.
        nativeAdLayout?.visibility = View.GONE
    }

    override fun destroy() {
        // Setting the field to null after destroy makes isLoaded return false and loadAds do
        // nothing until initInterstitial runs again.
        interstitialAd?.destroy()
        interstitialAd = null

        rewardWrapper.reset()

        // Each native ad is unregistered before it is destroyed, and its root loses all child
        // views. The list is then cleared, so earlier indices no longer resolve.
        nativeContainers.forEach { (root, ad) ->
            ad.unregisterView()
            ad.destroy()

            root.removeAllViews()
        }
        nativeContainers.clear()


        bannerWrappers.forEach { it.destroy() }
        bannerWrappers.clear()
    }
}
