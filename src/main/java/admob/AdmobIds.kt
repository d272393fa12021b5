/*
 * Holds the ad unit ids for each ad format and the test device list, plus a mutable enable flag
 * declared outside the data-class constructor.
 */
package admob

data class AdmobIds(
    val bannerId: String,
    val interstitialId: String,
    val nativeInterstitialId: String,
    val rewardId: String,
    val nativeId: String,
    val testDevices: List<String>
) {
    /**
     * Read by the legacy AdmobHelper; defaults to false as in the older AdmobIDs.
     */
    var isAdmobEnable: Boolean = false

    /**
     * Prints the label AdmobIDs with every constructor field; isAdmobEnable, as a body property,
     * is left out here and from equals, hashCode and copy.
     */
    override fun toString(): String {
        return (
            "AdmobIDs(" +
                "bannerId=$bannerId, " +
                "interstitialId=$interstitialId, " +
                "nativeInterstitialId=$nativeInterstitialId, " +
                "rewardId=$rewardId, " +
                "nativeId=$nativeId, " +
                "testDevices=$testDevices" +
            ")"
            )
    }
}
