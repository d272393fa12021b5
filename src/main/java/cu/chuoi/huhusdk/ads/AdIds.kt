/*
 * Holds five nullable ad placement ids, one per ad format. Equality and hashing are by value over
 * all five fields, so two instances with the same ids are interchangeable as map keys.
 */
package cu.chuoi.huhusdk.ads

/**
 * Setters are private, so the ids can be set only inside this class.
 */
class AdIds {
    var nativeId: String? = null
        private set
    var nativeBannerId: String? = null
        private set
    var interstitialId: String? = null
        private set
    var bannerId: String? = null
        private set
    var rewardId: String? = null
        private set

    /**
     * Two instances are equal only when all five ids match pairwise, with null matching null; this
     * agrees with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdIds) return false
        if (nativeId != other.nativeId) return false
        if (nativeBannerId != other.nativeBannerId) return false
        if (interstitialId != other.interstitialId) return false
        if (bannerId != other.bannerId) return false
        return rewardId == other.rewardId
    }

    override fun hashCode(): Int {
        // Folds the ids in declaration order with multiplier 31, and a null id counts as 0; for
        // example, all nulls give 0.
        var result = nativeId?.hashCode() ?: 0
        result = 31 * result + (nativeBannerId?.hashCode() ?: 0)
        result = 31 * result + (interstitialId?.hashCode() ?: 0)
        result = 31 * result + (bannerId?.hashCode() ?: 0)
        result = 31 * result + (rewardId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FanIDs(nativeId=$nativeId, nativeBannerId=$nativeBannerId, interstitialId=$interstitialId, bannerId=$bannerId, rewardId=$rewardId)"
    }


}
