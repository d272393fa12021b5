package cu.chuoi.huhusdk

/**
 * Names of the SDK's resources, each member the matching R value.
 */
object Resources2 {
    object Layouts {
        val native_ad_admob_small = R.layout.native_ad_admob_small
        val native_ad_admob_medium = R.layout.native_ad_admob_medium
        val native_ad_admob_large = R.layout.native_ad_admob_large
        val native_ad_failed = R.layout.native_ad_failed
        val native_ad_failed_medium = R.layout.native_ad_failed_medium
        val native_ad_loading = R.layout.native_ad_loading
    }

    object Ids {
        val ad_headline = R.id.ad_headline
        val ad_body = R.id.ad_body
        val ad_media = R.id.ad_media
        val ad_call_to_action = R.id.ad_call_to_action
        val ad_app_icon = R.id.ad_app_icon
        val ad_price = R.id.ad_price
        val ad_stars = R.id.ad_stars
        val ad_store = R.id.ad_store
        val ad_advertiser = R.id.ad_advertiser
        val ad_label = R.id.ad_label
        val ad_headline_container_medium = R.id.ad_headline_container_medium
        val ads_top_content_container = R.id.ads_top_content_container
        val native_main_container = R.id.native_main_container
        val dot1 = R.id.dot1
        val dot2 = R.id.dot2
        val dot3 = R.id.dot3
    }

    object id {
        val ads_native_container = R.id.ads_native_container
    }

    object Dimen {
        val _0p5 = R.dimen._0p5
    }

    object Drawables {
        val admob_native_ads_install_background = R.drawable.admob_native_ads_install_background
    }

    object style {
        val MyAlertDialogStyle = R.style.MyAlertDialogStyle
    }
}
