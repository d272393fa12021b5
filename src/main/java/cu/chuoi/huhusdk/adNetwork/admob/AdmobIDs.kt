/*
 * Holds the Admob app and ad unit ids plus an enable flag, which defaults to false.
 */
package cu.chuoi.huhusdk.adNetwork.admob

open class AdmobIDs(val appId: String,
                    val bannerId: String,
                    val interstitialId: String,
                    val rewardId: String) {
    var isAdmobEnable: Boolean = false
}
