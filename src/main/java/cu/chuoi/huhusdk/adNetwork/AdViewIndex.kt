/*
 * Index returned by CombinedAdsHelperImpl.initAdView when no banner view was set up.
 */
package cu.chuoi.huhusdk.adNetwork

const val AD_VIEW_INDEX_NOT_FOUND: Int = -1
