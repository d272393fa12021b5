/*
 * The ad networks CombinedAdsHelperImpl can combine; their vararg order sets priority.
 */
package cu.chuoi.huhusdk.adNetwork

enum class AdNetworkType {
    ADMOB,
    FAN
}
