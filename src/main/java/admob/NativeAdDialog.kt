package admob

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.android.gms.ads.b_2
import com.google.android.gms.ads.c_2
import com.google.android.gms.ads.d
import com.google.android.gms.ads.formats.j
import cu.chuoi.huhusdk.R
import ads.NativeAdStyle
import java.lang.ref.WeakReference

class NativeAdDialog(context: Context, private val admobViewHelper: NativeAdRenderer) : Dialog(context) {
    private val container: FrameLayout = FrameLayout(context)
    private var adLoader: c_2? = null
    var nativeAd: j? = null
    var adListener: b_2? = null
    var adUnitId: String? = ""

    init {
        setContentView(container)
        // Every dismissal notifies the listener and then drops the ad, so a load is needed before
        // showing again.
        setOnDismissListener {
            adListener?.c()
            release()
        }
    }

    fun loadAd() {
        context.applicationContext?.let {
            // The callbacks hold the listener and dialog weakly, so the loader does not keep
            // either alive.
            adLoader = c_2.a_2(it, adUnitId)
                .a(NativeAdLoadedListener(WeakReference(adListener), WeakReference(this)))
                .a(AdListenerProxy(WeakReference(adListener)))
                .a()
            adLoader?.a(d.a_2().a())
        }
    }

    fun hasNativeAd(): Boolean {
        return nativeAd != null
    }

    fun isAdLoaded(): Boolean {
        return adLoader?.a() ?: false
    }

    fun release() {
        nativeAd?.k()
        // With adLoader cleared, isAdLoaded() returns false until the next loadAd().
        nativeAd = null
        adLoader = null
    }

    override fun show() {
        // Without a held ad, show() does nothing, so the dialog never opens empty.
        nativeAd?.let { ad ->
            admobViewHelper.render(
                container,
                R.layout.native_ad_admob_large,
                ad,
                NativeAdStyle.NativeAdStyleBuilder.build()
            )
            super.show()
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    class NativeAdLoadedListener(
        private val wAdListener: WeakReference<b_2?>,
        private val owner: WeakReference<NativeAdDialog>
    ) : j.a_2 {
        /**
         * If the dialog is gone, the ad is not stored but the listener is still notified.
         */
        override fun a(ad: j?) {
            // Destroy the dialog's previous ad and keep the new one
            owner.get()?.apply {
                this.nativeAd?.k()
                this.nativeAd = ad
            }

            // Call the corresponding callback function in the wrapped listener
            wAdListener.get()?.a()
        }
    }

    /** Forwards the code-taking callback to the weakly held listener */
    class AdListenerProxy(private val wAdListener: WeakReference<b_2?>) : b_2() {
        override fun a(errorCode: Int) {
            wAdListener.get()?.a(errorCode)
        }
    }
}
