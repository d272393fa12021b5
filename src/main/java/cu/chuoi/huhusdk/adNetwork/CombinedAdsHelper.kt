/*
 * Interface that adds nothing to BaseAdsHelper; CombinedAdsHelperImpl implements it over several
 * networks.
 */
package cu.chuoi.huhusdk.adNetwork

interface CombinedAdsHelper: BaseAdsHelper
