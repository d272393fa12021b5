package admob

data class AdmobIds(
    val bannerId: String,
    val interstitialId: String,
    val nativeInterstitialId: String,
    val rewardId: String,
    val nativeId: String,
    val testDevices: MutableList<String>
) {
    /**
     * Names every field, and testDevices prints as its list contents.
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
