/*
 * Keeps the Context only through a weak reference, so the wrapper does not keep it alive,
 * alongside an incentivized ad object, its listeners and an event sink. release clears that
 * reference and nulls every other field, so the wrapper no longer points at any of these objects.
 */
package cu.chuoi.huhusdk.ads.wrappers

import android.content.Context
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import ads.AdEventSink
import java.lang.ref.WeakReference

data class RewardWrapper(
    private var weakContext: WeakReference<Context> = WeakReference(null),
    private var ads: AppLovinIncentivizedInterstitial? = null,
    private var adRewardListener: AppLovinAdRewardListener? = null,
    private var adDisplayListener: AppLovinAdDisplayListener? = null,
    private var adLoadListener: AppLovinAdLoadListener? = null,
    private var adListener: AdEventSink? = null
) {
    fun release() {
        // This empties the existing reference object instead of replacing it.
        weakContext.clear()
        ads = null
        adRewardListener = null
        adDisplayListener = null
        adLoadListener = null
        adListener = null
    }
}
