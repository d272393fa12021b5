package cu.chuoi.huhusdk.adcontrol

import android.view.ViewGroup
import com.google.android.gms.ads.f

data class BannerWrapper(
    var adView: f? = null,
    var adContainer: ViewGroup? = null,
    var isLoaded: Boolean = false,
    var isLoading: Boolean = false
) {

    fun destroy() {
        // The listener is cleared before teardown so no callbacks arrive afterwards.
        adView?.adListener = null
        adView?.c()
        adView = null
        adContainer = null
    }
}
