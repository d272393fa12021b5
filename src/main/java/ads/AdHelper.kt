/*
 * Defines the calls AdManager makes on each network's helper: interstitial setup, loading and
 * showing, native ads, banner position, load listener and teardown.
 */
package ads

import android.content.Context
import android.view.View

interface AdHelper {
    fun destroy()
    fun setBannerPosition(bannerPosition: Int)
    fun initInterstitial(
        context: Context,
        loadFirst: Boolean,
        autoReload: Boolean = true,
        autoShow: Boolean = true)
    fun showNativeAd(rootView: View, nativeAdType: AdSize, loadFirst: Boolean, style: NativeAdStyle)
    fun showInterstitial(callback: AdClosedListener? = null)
    fun setAdLoadListener(listener: AdLoadListener?)
    fun isLoaded(): Boolean
    fun loadAds()
}
