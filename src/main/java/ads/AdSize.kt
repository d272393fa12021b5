/*
 * Lists native ad size classes, each with a minimum height in dp and a layout, and picks the size
 * that fits an available pixel height.
 */
package ads

import android.content.Context
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.utils.DimensConverter

enum class AdSize(private val heightDp: Float, private val layoutRes: Int = -1) {
    BANNER_SMALL(80f, R.layout.native_ad_admob_small),
    BANNER_MEDIUM(180f, R.layout.native_ad_admob_medium),
    BANNER_LARGE(340f, R.layout.native_ad_admob_large),
    /**
     * Has no layout of its own, so its layoutRes stays -1.
     */
    SMART_BANNER(-1f)
    ;

    fun toPixels(context: Context): Int {
        return DimensConverter.dpToPixels(heightDp, context)
    }

    companion object FINDER {
        fun findLayoutRes(context: Context?, nativeAdType: AdSize, height: Int): Int? {
            return pickSize(context, nativeAdType, height)?.layoutRes
        }

        /**
         * A null context gives null. A fixed banner size is kept only if height reaches its pixel
         * height. SMART_BANNER instead takes the largest size that fits; for example, a height of
         * 200 dp picks BANNER_MEDIUM.
         */
        fun pickSize(context: Context?, nativeAdType: AdSize, height: Int): AdSize? {
            return when (context) {
                null -> null
                else -> when (nativeAdType) {
                    BANNER_SMALL, BANNER_MEDIUM, BANNER_LARGE -> {
                        when {
                            height < nativeAdType.toPixels(context) -> null
                            else -> nativeAdType
                        }
                    }

                    else -> AdSize.values().sortedByDescending { it.heightDp }
                        .firstOrNull { height >= it.toPixels(context) }
                }
            }
        }
    }
}
