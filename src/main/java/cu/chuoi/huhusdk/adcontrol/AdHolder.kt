/*
 * Holds an optional ad configuration and a loaded ad that clearAd discards.
 */
package cu.chuoi.huhusdk.adcontrol

import admob.AdmobIds
import ads.AdEventSink

class AdHolder (
    private val adConfig: AdmobIds?
) {
    private var loadedAd  : AdEventSink? = null

    fun clearAd() {
        loadedAd = null
    }
}
