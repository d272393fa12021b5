/*
 * Bundles a banner view, its container and two load flags; destroy detaches the listener, destroys
 * the view and drops both references.
 */
package cu.chuoi.huhusdk.adcontrol

import android.view.ViewGroup
import com.google.android.gms.ads.AdView

data class BannerWrapper(
    var adView: AdView? = null,
    var adContainer: ViewGroup? = null,
    var isLoaded: Boolean = false,
    var isLoading: Boolean = false
) {

    fun destroy() {
        adView?.adListener = null
        adView?.destroy()
        adView = null
        adContainer = null
    }
}
