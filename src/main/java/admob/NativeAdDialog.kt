/*
 * Shows one native ad in a full-width dialog. loadAd fetches it through an AdLoader, the loaded
 * callback stores it on the dialog, and show renders it through the renderer only while an ad is
 * held. The callbacks hold the dialog and the listener weakly, so a pending load does not keep
 * them alive. Dismissing reports onAdClosed and releases the ad, so loadAd must run again before
 * the next show.
 */
package admob

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import cu.chuoi.huhusdk.R
import ads.NativeAdStyle
import java.lang.ref.WeakReference

class NativeAdDialog(context: Context, private val renderer: NativeAdRenderer) : Dialog(context) {
    private val container: FrameLayout = FrameLayout(context)
    private var adLoader: AdLoader? = null
    var nativeAd: UnifiedNativeAd? = null
    var adListener: AdListener? = null
    var adUnitId: String? = ""

    init {
        setContentView(container)
        setOnDismissListener {
            adListener?.onAdClosed()
            release()
        }
    }

    fun loadAd() {
        context.applicationContext?.let {
            // adListener is captured at this point, so a listener assigned after loadAd gets no
            // callbacks from this request.
            adLoader = AdLoader.Builder(it, adUnitId)
                .forUnifiedNativeAd(NativeAdLoadedListener(WeakReference(adListener), WeakReference(this)))
                .withAdListener(AdListenerProxy(WeakReference(adListener)))
                .build()
            adLoader?.loadAd(AdRequest.Builder().build())
        }
    }

    fun hasNativeAd(): Boolean {
        return nativeAd != null
    }

    fun isLoading(): Boolean {
        return adLoader?.isLoading() ?: false
    }

    fun release() {
        nativeAd?.destroy()
        // With adLoader cleared, isLoading() returns false until the next loadAd().
        nativeAd = null
        adLoader = null
    }

    /**
     * With no ad held, nothing is rendered and the dialog stays hidden.
     */
    override fun show() {
        nativeAd?.let { ad ->
            renderer.render(
                container,
                R.layout.native_ad_admob_large,
                ad,
                NativeAdStyle.Builder().build()
            )
            super.show()
            // The width is set after super.show, once the window has been shown.
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    class NativeAdLoadedListener(
        private val wAdListener: WeakReference<AdListener?>,
        private val owner: WeakReference<NativeAdDialog>
    ) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd?) {
            // Destroy the dialog's previous ad and keep the new one
            owner.get()?.apply {
                this.nativeAd?.destroy()
                this.nativeAd = ad
            }

            // Call the corresponding callback function in the wrapped listener
            wAdListener.get()?.onAdLoaded()
        }
    }

    /** Forwards the code-taking callback to the weakly held listener */
    class AdListenerProxy(private val wAdListener: WeakReference<AdListener?>) : AdListener() {
        /**
         * Only failures pass through here; the success callback is sent by NativeAdLoadedListener
         * once the ad is stored.
         */
        override fun onAdFailedToLoad(errorCode: Int) {
            wAdListener.get()?.onAdFailedToLoad(errorCode)
        }
    }
}
