/*
 * Adds native ad views to a screen's native container and drives an interstitial through an
 * InterstitialHelper, checking the canShowAds lambda before each load or show. The ids are read
 * once from HuhuSdk.admobIds at construction and shared by the views, the request builder and the
 * helper. Each native view is later addressed by its index in nativeAdViews. Interstitial calls do
 * nothing until initInterstitial has created the helper, and destroy tears everything down.
 */
package admob

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import cu.chuoi.huhusdk.HuhuSdk
import cu.chuoi.huhusdk.R
import ads.AdClosedListener
import ads.AdHelper
import ads.AdLoadListener
import ads.AdSize
import ads.NativeAdStyle
import cu.chuoi.huhusdk.adcontrol.AdHolder
import cu.chuoi.huhusdk.adcontrol.BannerWrapper
import cu.chuoi.huhusdk.adcontrol.InterstitialHelper
import cu.chuoi.huhusdk.ads.admob.nativeads.NativeAdView

class NativeAdController(private val canShowAds: () -> Boolean) : AdHelper {
    private val adIds: AdmobIds? = HuhuSdk.admobIds
    private val slots: MutableList<BannerWrapper> = mutableListOf()
    private var nativeAdViews: MutableList<NativeAdView> = mutableListOf()
    private val adHolder: AdHolder = AdHolder(adIds)
    private val renderer: DefaultNativeAdRenderer = DefaultNativeAdRenderer()
    private var interstitialHelper: InterstitialHelper? = null

    override fun destroy() {
        slots.forEach(BannerWrapper::destroy)
        slots.clear()
        nativeAdViews.forEach(NativeAdView::destroy)
        nativeAdViews.clear()
        interstitialHelper?.destroy()
        adHolder.clearAd()
    }

    override fun showNativeAd(rootView: View, nativeAdType: AdSize, loadFirst: Boolean, style: NativeAdStyle) {
        val nativeAdContainer = rootView.findViewById<View>(R.id.ads_native_container) as LinearLayout
        // The new view's position once it is appended, so loadAd(index) below targets it; the
        // first view gets 0, the second 1.
        val index = nativeAdViews.size

        (nativeAdContainer.parent as? ViewGroup)?.let {
            // The parent's visibility follows canShowAds only when the container is its sole
            // child, so an empty ad section is hidden while shared layouts are left alone.
            if (it.childCount == 1)
                it.visibility = if (canShowAds()) View.VISIBLE else View.GONE
        }

        if (!canShowAds()) {
            return
        }
        val newNativeAdView = NativeAdView(rootView.context.applicationContext).apply {
            adUnitId = adIds?.nativeId ?: ""
            adType = nativeAdType
            adStyle = style
        }
        nativeAdContainer.addView(newNativeAdView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        nativeAdViews.add(newNativeAdView)
        if (loadFirst) {
            loadAd(index)
        }
    }

    fun loadAd(i: Int) {
        if (!canShowAds()) {
            return
        }
        // An index with no view, such as 3 when two views exist, is ignored through getOrNull.
        val adView = nativeAdViews.getOrNull(i)
        adView?.loadAd(buildRequest())
    }

    override fun setBannerPosition(posId: Int) {
        val nativeAdView = nativeAdViews.getOrNull(posId)
        (nativeAdView?.parent?.parent as? ViewGroup)?.let {
            if (it.childCount == 1)
                it.visibility = View.GONE
        }
    }

    override fun initInterstitial(context: Context, loadFirst: Boolean, reloadOnClose: Boolean, withBackup: Boolean) {
        if (!canShowAds()) {
            return
        }
        interstitialHelper = InterstitialHelper(context, renderer, adIds, reloadOnClose, withBackup)
        if (loadFirst) {
            loadAds()
        }
    }

    override fun showInterstitial(listener: AdClosedListener?) {
        if (!canShowAds()) {
            return
        }
        interstitialHelper?.show(listener)
    }

    override fun loadAds() {
        if (!canShowAds()) {
            return
        }
        interstitialHelper?.reload()
    }

    override fun isLoaded(): Boolean {
        // Stays false until initInterstitial has created a helper.
        return interstitialHelper?.isReady() ?: false
    }

    override fun setAdLoadListener(listener: AdLoadListener?) {
        // A listener set before initInterstitial is dropped, because the helper is still null.
        interstitialHelper?.loadListener = listener
    }

    private fun buildRequest(): AdRequest {
        // Every listed test device is registered on the request; with no ids the request has none.
        return AdRequest.Builder().apply {
            adIds?.testDevices?.forEach {
                addTestDevice(it)
            }
        }.build()
    }
}
