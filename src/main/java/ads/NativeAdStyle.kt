package ads

import cu.chuoi.huhusdk.Resources2

class NativeAdStyle private constructor(
    val primaryColor: String,
    val templateId: Int,
    val titleColor: String,
    val bodyColor: String,
    val adLabelColor: String,
    val ctaBackgroundColor: String,
    val ctaColor: String,
    val backgroundColor: String,
    val ctaBackgroundRes: Int,
    val accentColor: String,
    val ctaTextColor: String
) {

    /**
     * Setters return the builder for chaining. build copies the current values, so one builder can
     * produce several styles.
     */
    class NativeAdStyleBuilder {
        private var primaryColor: String = "#FFFFFF"
        private var templateId: Int = 0
        private var titleColor: String = "#353535"
        private var bodyColor: String = "#808080"
        private var adLabelColor: String = "#808080"
        private var ctaBackgroundColor: String = "#808080"
        private var ctaColor: String = "#808080"
        private var backgroundColor: String = "#FFFFFF"
        private var ctaBackgroundRes: Int = DEFAULT_BACKGROUND_RES
        private var accentColor: String = "#FFCC66"
        private var ctaTextColor: String = "#FFFFFF"

        fun setPrimaryColor(code: String): NativeAdStyleBuilder {
            primaryColor = code
            return this
        }

        fun setTitleColor(code: String): NativeAdStyleBuilder {
            titleColor = code
            return this
        }

        fun setBodyColor(code: String): NativeAdStyleBuilder {
            bodyColor = code
            return this
        }

        fun setAdLabelColor(code: String): NativeAdStyleBuilder {
            adLabelColor = code
            return this
        }

        fun setCtaBackgroundColor(code: String): NativeAdStyleBuilder {
            ctaBackgroundColor = code
            return this
        }

        fun setCtaColor(code: String): NativeAdStyleBuilder {
            ctaColor = code
            return this
        }

        fun setCtaTextColor(code: String): NativeAdStyleBuilder {
            ctaTextColor = code
            return this
        }

        fun build(): NativeAdStyle {
            return NativeAdStyle(
                primaryColor = primaryColor,
                templateId = templateId,
                titleColor = titleColor,
                bodyColor = bodyColor,
                adLabelColor = adLabelColor,
                ctaBackgroundColor = ctaBackgroundColor,
                ctaColor = ctaColor,
                backgroundColor = backgroundColor,
                ctaBackgroundRes = ctaBackgroundRes,
                accentColor = accentColor,
                ctaTextColor = ctaTextColor
            )
        }
    }

    companion object {
        /**
         * Must stay declared before DEFAULT_STYLE. The builder reads it while the companion
         * initialises, and if the order were swapped it would see 0 instead of the drawable.
         */
        private val DEFAULT_BACKGROUND_RES = Resources2.Drawables.admob_native_ads_install_background

        /**
         * Built once and shared by every getDefaultStyle caller.
         */
        private val DEFAULT_STYLE = NativeAdStyleBuilder().build()

        fun getDefaultStyle(): NativeAdStyle = DEFAULT_STYLE
    }
}
