/*
 * Holds an AppLovin banner view and its container; destroy removes the load listener before
 * destroying the view, then drops both references.
 */
package cu.chuoi.huhusdk.ads.wrappers

import android.view.ViewGroup
import com.applovin.adview.AppLovinAdView

data class BannerWrapper(
    private var adView: AppLovinAdView? = null,
    private var adContainer: ViewGroup? = null,
    private var isLoaded: Boolean = false,
    private var isLoading: Boolean = false
) {
    fun destroy() {
        adView?.apply {
            setAdLoadListener(null)
            destroy()
        }
        adView = null
        adContainer = null
    }
}
