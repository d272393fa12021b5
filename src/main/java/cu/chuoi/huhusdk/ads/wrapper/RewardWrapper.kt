/*
 * Holds an optional rewarded video ad and its event sink, with equality and hashing over both
 * fields. reset only drops the two references and calls no method on the ad itself.
 */
package cu.chuoi.huhusdk.ads.wrapper

import com.facebook.ads.RewardedVideoAd

import ads.AdEventSink

class RewardWrapper(
    private var videoAd: RewardedVideoAd? = null,
    private var adListener: AdEventSink? = null
) {
    fun reset() {
        videoAd = null
        adListener = null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RewardWrapper) return false
        if (videoAd != other.videoAd) return false
        return adListener == other.adListener
    }

    override fun hashCode(): Int {
        var result = videoAd?.hashCode() ?: 0
        result = 31 * result + (adListener?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RewardWrapper(videoAd=$videoAd, adListener=$adListener)"
    }


}
