/*
 * Sends ad calls out to one AdHelper per chosen network, so screens can treat several networks as
 * one. The networks keep the order given to the constructor, and that order sets priority. Native
 * and banner calls go to the first non-APPLOVIN network, and an interstitial is shown by the first
 * network that is loaded. Load callbacks pass through a per-network wrapper that records failures
 * in a shared FailureTracker and tells the listener only once every network has failed. Most calls
 * first check canShowAds and do nothing when it returns false.
 */
package ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import admob.NativeAdController
import cu.chuoi.huhusdk.ads.applovin.ApplovinAdManager
import cu.chuoi.huhusdk.ads.fan.FanAdManager

/**
 * Repeated networks in the vararg are dropped. With no networks, every call does nothing and
 * isLoaded returns false.
 */
class AdManager(private val canShowAds: () -> Boolean, vararg adNetworkTypes: AdNetwork) : AdProvider {
    /**
     * The insertion order here is the priority order that the selection methods use.
     */
    private val networkTypes = mutableListOf<AdNetwork>()
    private val adHelpers = hashMapOf<AdNetwork, AdHelper>()
    private val pendingNetworks = mutableListOf<Any>()
    /**
     * Keyed by network. An entry means that network's latest load failed and the round has not yet
     * been reported.
     */
    private val loadFailures = FailureTracker()
    private val showFailures = FailureTracker()
    /**
     * Bound to the main looper; runOnMain compares against it and posts to it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        adNetworkTypes.distinct().forEach {
            networkTypes += it
            // ADMOB and FAN get their own helpers; APPLOVIN reaches the else branch.
            adHelpers[it] = when (it) {
                AdNetwork.ADMOB -> NativeAdController(canShowAds)
                AdNetwork.FAN -> FanAdManager(canShowAds)
                else -> ApplovinAdManager(canShowAds)
            }
        }
    }

    // ------------------------------------------------------------------------
    // [AdHelper Implement]
    // ------------------------------------------------------------------------
    override fun destroy() {
        adHelpers.values.forEach { adHelper ->
            adHelper.destroy()
        }
        // Once both are cleared, every selection finds no network, so later calls do nothing and
        // isLoaded is false for good.
        adHelpers.clear()
        networkTypes.clear()
    }

    override fun showNativeAd(rootView: View, nativeAdType: AdSize, loadFirst:Boolean, style: NativeAdStyle) {
        if (!canShowAds()) {
            return
        }

        // Example: networks (APPLOVIN, FAN, ADMOB) give FAN. APPLOVIN alone gives null, and the
        // call returns without effect.
        val networkType = networkTypes.firstOrNull { it != AdNetwork.APPLOVIN } ?: return
        adHelpers[networkType]?.showNativeAd(rootView, nativeAdType, loadFirst, style)
    }

    /**
     * Unlike the other entry points, it skips the canShowAds check; it routes the same way as
     * showNativeAd.
     */
    override fun setBannerPosition(bannerPosition: Int) {
        val networkType = networkTypes.firstOrNull { it != AdNetwork.APPLOVIN } ?: return
        adHelpers[networkType]?.setBannerPosition(bannerPosition)
    }

    override fun initInterstitial(context: Context, loadFirst: Boolean, autoReload: Boolean, autoShow: Boolean) {
        if (!canShowAds()) {
            return
        }

        // Every network is set up, not just the first, so any of them can later supply the
        // interstitial.
        networkTypes.forEach { adHelpers[it]?.initInterstitial(context, loadFirst, autoReload, autoShow) }
    }

    override fun showInterstitial(callback: AdClosedListener?) {
        if (!canShowAds()) {
            return
        }

        // Networks are tried in constructor order, so with (FAN, ADMOB) both loaded, FAN shows.
        val networkType = networkTypes.firstOrNull { adHelpers[it]?.isLoaded() == true }
        // The callback reaches only the showing network; when none is loaded, it is not passed
        // anywhere.
        networkType?.let { adHelpers[it]?.showInterstitial(callback) }

        // Every other network that reports not loaded is then reloaded. Its old failure is removed
        // first, so the all-failed count starts over for it. The "== false" test skips networks
        // that have no helper.
        networkTypes.filter { it != networkType && adHelpers[it]?.isLoaded() == false }.forEach {
            loadFailures.failedMap.remove(it)
            adHelpers[it]?.loadAds()
        }
    }

    override fun isLoaded(): Boolean = networkTypes.any { adHelpers[it]?.isLoaded() == true }

    override fun loadAds() {
        if (!canShowAds()) {
            return
        }

        // Clearing first lets a fresh round of failures be counted from zero.
        loadFailures.failedMap.clear()
        networkTypes.forEach { adHelpers[it]?.loadAds() }
    }

    override fun setAdLoadListener(listener: AdLoadListener?) {
        // Each network gets its own wrapper so its failures are recorded under the right key; null
        // clears the listeners instead.
        networkTypes.forEach {
            when (listener) {
                null -> adHelpers[it]?.setAdLoadListener(null)
                else -> adHelpers[it]?.setAdLoadListener(LoadCallbackWrapper(it, listener))
            }
        }
    }

    // ------------------------------------------------------------------------
    // [Names the screens call]
    // ------------------------------------------------------------------------
    /** Property form of isLoaded(). */
    @get:JvmName("isLoadedProperty")
    val isLoaded: Boolean
        get() = isLoaded()

    fun isAdLoaded(): Boolean = isLoaded()

    fun isInterstitialLoaded(): Boolean = isLoaded()

    fun showAds(callback: AdClosedListener?) = showInterstitial(callback)

    fun showInterstitialAds(callback: AdClosedListener?) = showInterstitial(callback)

    /** Sets up the interstitial with the given flags; isShowMedium true loads it at once. */
    fun loadAds(context: Context, isShowMedium: Boolean, useVideoOnReward: Boolean, autoShow: Boolean) =
        initInterstitial(context, isShowMedium, useVideoOnReward, autoShow)

    /**
     * canReloadOnLoadingFailed becomes loadFirst, while autoReload and autoShow are fixed to true.
     */
    fun initInterstitial(activity: Context, canReloadOnLoadingFailed: Boolean) =
        initInterstitial(activity, canReloadOnLoadingFailed, true, true)

    /**
     * The cast makes the call resolve to the View override; without it, this overload would call
     * itself.
     */
    fun showNativeAd(rootAds: ViewGroup, nativeSize: AdSize, hasAnim: Boolean, nativeStyle: NativeAdStyle) =
        showNativeAd(rootAds as View, nativeSize, hasAnim, nativeStyle)

    /**
     * The same cast keeps this overload from calling itself.
     */
    fun showNativeAd(rootView: LinearLayout, nativeAdType: AdSize, isSmallTemplate: Boolean, nativeAdStyle: NativeAdStyle) =
        showNativeAd(rootView as View, nativeAdType, isSmallTemplate, nativeAdStyle)

    /**
     * Only forwards the position to setBannerPosition.
     */
    fun removeBannerAds(bannerPosition: Int) = setBannerPosition(bannerPosition)

    // ------------------------------------------------------------------------
    // [AdLoadListener Wrapper]
    // ------------------------------------------------------------------------
    // Lay thong tin callback tu cac loai load ads
    inner class LoadCallbackWrapper(private val network: AdNetwork, private val listener: AdLoadListener) : AdLoadListener {
        // A network that loads after failing drops its old failure, so it is not counted as failed.
        override fun onAdLoaded() = runOnMain {
            loadFailures.failedMap.remove(network)
            listener.onAdLoaded()
        }

        // A later failure from the same network overwrites its earlier entry.
        override fun onAdLoadFailed(errorCode: Int, message: String) = runOnMain {
            loadFailures.failedMap[network] = errorCode to message
            // Reports only when every network has a failure on record. Example: ADMOB fails with
            // code 3 and FAN with code 2, so the listener gets 5 and two lines of detail.
            if (loadFailures.failedMap.keys.size == networkTypes.size) {
                val (totalCode, totalMessage) = loadFailures.summarize()
                listener.onAdLoadFailed(totalCode, totalMessage)
                // Clearing lets the next round report again.
                loadFailures.failedMap.clear()
            }
        }
    }

    // ------------------------------------------------------------------------
    // [Internal Methods]
    // ------------------------------------------------------------------------
    private fun runOnMain(job: () -> Unit) {
        // Wrapper callbacks run inline on the main thread and are posted there from any other
        // thread, so the listener is always called on the main thread.
        when (isOnMainThread()) {
            true -> job()
            else -> mainHandler.post(MainThreadTask(job))
        }
    }

    private fun isOnMainThread(): Boolean {
        // A thread without a looper gets null here and counts as not main.
        return Looper.myLooper() == mainHandler.looper
    }

    // ------------------------------------------------------------------------
    // [Internal Class]
    // ------------------------------------------------------------------------
    private class MainThreadTask(private val action: () -> Unit) : Runnable {
        override fun run() {
            action()
        }
    }
}
