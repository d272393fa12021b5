/*
 * Wraps one AppLovin interstitial dialog and at most one preloaded ad. initialize must come first:
 * it gets the SDK instance and attaches the display listener, and without it loadAd does nothing
 * because sdk is null. loadAd stores a received ad in loadedAd, and showAd renders it and clears
 * it, so each loaded ad is shown once. The display listener reports start and finish to the
 * AdLoadListener and fires the one-shot closed callback that showAd set.
 */
package cu.chuoi.huhusdk.ads.wrappers

import android.content.Context
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import ads.AdClosedListener
import ads.AdHelper
import ads.AdLoadListener

data class InterstitialWrapper(
    private var sdk: AppLovinSdk? = null,
    private var ads: AppLovinInterstitialAdDialog? =null,
    private var loadedAd: AppLovinAd?=null,
    private var adsListener: AdLoadListener? = null
) {

    private var showCallback: AdClosedListener? = null
    /**
     * True from a load request until either load callback arrives; the manager reads it to avoid
     * duplicate requests.
     */
    private var isLoading: Boolean = false

    fun setAdListener(listener: AdLoadListener?) {
        adsListener = listener
    }

    fun isLoading() = isLoading

    fun initialize(context: Context, applovinHelper: AdHelper, allowSkip: Boolean) {
        // Reset so that a load left pending before this call does not block new requests.
        isLoading = false
        sdk = AppLovinSdk.getInstance(context)
        ads = AppLovinInterstitialAd.create(sdk, context).apply {
            setAdDisplayListener(object : AppLovinAdDisplayListener {
                override fun adDisplayed(ad: AppLovinAd?) {
                    adsListener?.onAdStarted()
                }

                override fun adHidden(ad: AppLovinAd?) {
                    adsListener?.onAdFinished()
                    showCallback?.onAdClosed()
                    // Cleared so the closed callback fires only once per showAd.
                    showCallback = null
                }
            })
        }
    }

    fun showAd(closedListener: AdClosedListener?) {
        // Does nothing until an ad has been received, and closedListener is then never called.
        // A shown ad is used up, so the next show needs a new load.
        loadedAd?.also {
            showCallback = closedListener
            ads?.showAndRender(it)
            loadedAd = null
        }
    }

    fun loadAd() {
        sdk?.adService?.apply {
            // Set only when an ad service exists, so calling loadAd before initialize leaves
            // isLoading false.
            isLoading=true
            loadNextAd(AppLovinAdSize.INTERSTITIAL,object : AppLovinAdLoadListener{
                override fun adReceived(ad: AppLovinAd?) {
                    isLoading=false
                    loadedAd=ad
                    adsListener?.onAdLoaded()
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    isLoading=false
                    // loadedAd is left unchanged and no retry happens here; the next loadAds call
                    // starts another request.
                    adsListener?.onAdLoadFailed(errorCode)
                }

            })
        }
    }

    fun isAdLoaded(): Boolean {
        return loadedAd!=null
    }

    /**
     * Afterwards loadAd and showAd do nothing until initialize runs again, and any listener set
     * earlier through setAdListener must be set again.
     */
    fun release() {
        sdk = null
        ads = null
        loadedAd = null
        adsListener = null
    }
}
