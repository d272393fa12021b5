/*
 * Holds the colours and resources a native ad template is drawn with. Instances come only from
 * Builder, whose fields start at fixed defaults and change through chained setters that each
 * return the same builder. build copies the current values into a new immutable style. Short names
 * such as titleColor forward to the matching set methods. getDefaultStyle hands out one shared
 * style built from untouched defaults.
 */
package ads

import cu.chuoi.huhusdk.R

/**
 * The constructor is private, so Builder.build is the only way to create a style.
 */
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
    val ctaTextColor: String,
    val advertiserColor: String,
    val ratingColor: String,
    val storeColor: String
) {

    /**
     * The builder is mutable and reusable: setters called after build change only styles built
     * later.
     */
    class Builder {
        private var primaryColor: String = "#FFFFFF"
        /**
         * templateId and ctaBackgroundRes have no setters, so every built style carries 0 and the
         * default drawable.
         */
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
        private var advertiserColor: String = "#808080"
        private var ratingColor: String = "#808080"
        private var storeColor: String = "#808080"

        /**
         * Colour codes are stored as given; this class does not parse or check them.
         */
        fun setPrimaryColor(code: String): Builder {
            primaryColor = code
            return this
        }

        fun setTitleColor(code: String): Builder {
            titleColor = code
            return this
        }

        fun setBodyColor(code: String): Builder {
            bodyColor = code
            return this
        }

        fun setAdLabelColor(code: String): Builder {
            adLabelColor = code
            return this
        }

        fun setCtaBackgroundColor(code: String): Builder {
            ctaBackgroundColor = code
            return this
        }

        fun setCtaColor(code: String): Builder {
            ctaColor = code
            return this
        }

        fun setCtaTextColor(code: String): Builder {
            ctaTextColor = code
            return this
        }

        fun setBackgroundColor(code: String): Builder {
            backgroundColor = code
            return this
        }

        /**
         * Each alias returns what its set method returns, so both forms chain together.
         */
        fun primaryColor(code: String) = setPrimaryColor(code)

        fun titleColor(code: String) = setTitleColor(code)

        fun bodyColor(code: String) = setBodyColor(code)

        fun adLabelColor(code: String) = setAdLabelColor(code)

        fun ctaBackgroundColor(code: String) = setCtaBackgroundColor(code)

        fun ctaColor(code: String) = setCtaColor(code)

        /** Same colour as ctaColor, under its long name. */
        fun callToActionColor(code: String) = setCtaColor(code)

        fun ctaTextColor(code: String) = setCtaTextColor(code)

        fun backgroundColor(code: String) = setBackgroundColor(code)

        /**
         * accentColor, advertiserColor, ratingColor and storeColor exist only under these short
         * names.
         */
        fun accentColor(code: String): Builder {
            accentColor = code
            return this
        }

        fun advertiserColor(code: String): Builder {
            advertiserColor = code
            return this
        }

        fun ratingColor(code: String): Builder {
            ratingColor = code
            return this
        }

        fun storeColor(code: String): Builder {
            storeColor = code
            return this
        }

        /**
         * Every field is passed by name, so reordering the constructor parameters keeps the
         * mapping.
         */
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
                ctaTextColor = ctaTextColor,
                advertiserColor = advertiserColor,
                ratingColor = ratingColor,
                storeColor = storeColor
            )
        }
    }

    companion object {
        /**
         * This must be declared before DEFAULT_STYLE, because companion properties initialise in
         * order and Builder reads this value. If the order were reversed, the default style would
         * get 0 here.
         */
        private val DEFAULT_BACKGROUND_RES = R.drawable.admob_native_ads_install_background

        private val DEFAULT_STYLE = Builder().build()

        /**
         * Returns the same instance on every call.
         */
        fun getDefaultStyle(): NativeAdStyle = DEFAULT_STYLE
    }
}
