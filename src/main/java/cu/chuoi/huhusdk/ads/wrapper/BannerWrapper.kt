/*
 * Wraps one banner AdView together with its container and its loaded and loading flags, with value
 * equality and hashing over all four fields. destroy detaches the listener before destroying the
 * view and then drops both references; the two flags keep their values.
 */
package cu.chuoi.huhusdk.ads.wrapper

import android.view.ViewGroup

import com.facebook.ads.AdView

class BannerWrapper(
    private var adView: AdView? = null,
    private var adContainer: ViewGroup? = null,
    private var isLoaded: Boolean = false,
    private var isLoading: Boolean = false,
) {
    fun destroy() {
        adView?.setAdListener(null)
        adView?.destroy()

        adView = null
        adContainer = null

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannerWrapper) return false
        if (adView != other.adView) return false
        if (adContainer != other.adContainer) return false
        if (isLoaded != other.isLoaded) return false
        return isLoading == other.isLoading
    }

    override fun hashCode(): Int {
        var result = adView?.hashCode() ?: 0
        result = 31 * result + (adContainer?.hashCode() ?: 0)
        // Each boolean counts as 1 or 0 in the hash.
        result = 31 * result + (if (isLoaded) 1 else 0)
        result = 31 * result + (if (isLoading) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "BannerWrapper(adView=$adView, adContainer=$adContainer, isLoaded=$isLoaded, isLoading=$isLoading)"
    }
}
