/*
 * A frame layout that loads and renders one unified native ad, sized from the height its parent
 * allows. loadAd waits until the first measure pass records that height, then picks an ad size,
 * shows a loading state and starts an AdLoader. Results arrive through two listeners that hold
 * only weak references to the view, so results for a collected view are dropped. Success renders a
 * layout chosen for the stored height; failure renders a failed state at the picked size.
 */
package cu.chuoi.huhusdk.ads.admob.nativeads

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import admob.DefaultNativeAdRenderer
import ads.AdSize
import ads.NativeAdStyle
import java.lang.ref.WeakReference

class NativeAdView(context: Context) : FrameLayout(context) {

    var adUnitId: String = ""
    var adType: AdSize = AdSize.SMART_BANNER
    var adStyle: NativeAdStyle = NativeAdStyle.getDefaultStyle()

    private val renderer: DefaultNativeAdRenderer = DefaultNativeAdRenderer()
    private var nativeAd : UnifiedNativeAd? = null

    /**
     * -1 marks the view as not yet measured; UNSPECIFIED mode is recorded as Int.MAX_VALUE.
     */
    private var measuredHeight : Int = -1
    private var pendingRequest: PostponesLoadAdToOnMeasure? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        measuredHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> height
            MeasureSpec.UNSPECIFIED -> Int.MAX_VALUE
            else -> height
        }

        // The deferred request runs once, because loadAd clears pendingRequest and measuredHeight
        // is no longer -1.
        pendingRequest?.let{ loadAd(it.adRequest) }
    }

    fun destroy() {
        nativeAd?.destroy()
    }

    //Public Methods
    fun loadAd(adRequest: AdRequest) {
        // Clearing first means a newer call replaces any request still waiting for measure.
        pendingRequest = null
        // The height is unknown until the first measure pass, so loading waits for onMeasure
        if (measuredHeight == -1){
            pendingRequest = PostponesLoadAdToOnMeasure(adRequest)
            return
        }

        val adSize:AdSize? = AdSize.FINDER.pickSize(context, adType, measuredHeight)
        // When no size fits this type and height, nothing is shown and no load starts.
        if (adSize == null) return

        renderer.showLoading(this, adSize.toPixels(context), adStyle)

        context?.applicationContext?.let {
            AdLoader.Builder(it, adUnitId)
                .forUnifiedNativeAd(NativeAdLoadedListener(this))
                .withAdListener(NativeAdFailedListener(this))
                .withNativeAdOptions(NativeAdOptions.Builder()
                    .setVideoOptions(VideoOptions.Builder()
                    .setStartMuted(true)
                    .build())
                    .build())
                .build().also { it.loadAd(adRequest) }
        }
    }

    fun showNativeAd(nativeAd: UnifiedNativeAd) {
        // The previously held ad is destroyed before the new one is kept, so at most one ad is
        // held here.
        destroy()
        this.nativeAd = nativeAd
        // If no layout fits the stored height, the ad is kept but not rendered.
        AdSize.FINDER.findLayoutRes(context, adType, measuredHeight)?.let{
            renderer.render(this,
                it,
                nativeAd,
                adStyle)
        }
    }

    fun showFailedAd() {
        AdSize.FINDER.pickSize(context, adType, measuredHeight)?.let{
            renderer.showFailedAd(this, it, it.toPixels(context), adStyle)
        }
    }

    data class PostponesLoadAdToOnMeasure(val adRequest: AdRequest)

    private class NativeAdLoadedListener(nativeAdView: NativeAdView) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener{
        /**
         * The weak reference lets the view be collected while a load is in flight; a cleared
         * reference drops the result.
         */
        private val viewRef = WeakReference(nativeAdView)
        override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
            val view = viewRef.get()
            val context = view?.context
            if (view == null || context == null || nativeAd == null) return
            view.showNativeAd(nativeAd)
        }
    }

    private class NativeAdFailedListener(nativeAdView: NativeAdView) : AdListener(){
        private val viewRef = WeakReference(nativeAdView)
        /**
         * Only a failure to load reaches this listener, and it draws the failed state if the view
         * is still reachable.
         */
        override fun onAdFailedToLoad(errorCode: Int) {
            val view = viewRef.get()
            val context = view?.context
            if (view == null || context == null) return
            view.showFailedAd()
        }
    }
}
