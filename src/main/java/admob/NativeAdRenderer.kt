/*
 * Declares the one call that fills a container from a layout id with a native ad and style.
 */
package admob

import android.view.ViewGroup
import com.google.android.gms.ads.formats.UnifiedNativeAd
import ads.NativeAdStyle

interface NativeAdRenderer {
    fun render(container: ViewGroup, layoutId: Int, nativeAd: UnifiedNativeAd, style: NativeAdStyle)
}
