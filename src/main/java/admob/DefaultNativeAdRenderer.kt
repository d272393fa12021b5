/*
 * Puts native ads into a container view in one of three forms. showLoading shows a loading layout
 * whose three dots pulse in turn, showFailedAd shows a failure layout chosen by ad size, and
 * render inflates a caller-supplied UnifiedNativeAdView layout and fills it with the ad's assets
 * and theme colors. Each path clears the container before adding its view and catches and prints
 * any exception. After binding, postIconSizing hides the main container, and a posted LayoutPoster
 * later sizes the icon, moves the headline past it and shows the container again.
 */
package admob

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import cu.chuoi.huhusdk.R
import ads.AdSize
import ads.NativeAdStyle
import cu.chuoi.huhusdk.utils.DimensConverter
import kotlin.jvm.internal.Ref

class DefaultNativeAdRenderer : NativeAdRenderer {
    /**
     * Sets every dot back to normal scale and enlarges the one at the shared index to 1.5 times.
     * The index lives in an IntRef shared with DotCycler, so this always highlights the dot
     * DotCycler last moved to. With an empty dot list the indexing throws, and showLoading's catch
     * then stops the loading view from being added.
     */
    internal class DotAnimator(
        private val dots: List<ImageView>,
        private val index: Ref.IntRef
    ) {
        fun animateDots() {
            for (dot in dots) {
                dot.animate().scaleX(1f).scaleY(1f).start()
            }
            dots[index.element].animate().scaleX(1.5f).scaleY(1.5f).start()
        }
    }

    internal class DotCycler(
        private val index: Ref.IntRef,
        private val dots: List<ImageView>,
        private val animator: DotAnimator,
        private val view: View
    ) {
        /**
         * Each run moves the index on by one modulo the dot count (with three dots: 0, 1, 2, 0),
         * redraws, and posts itself again. The loop therefore keeps stepping every 250 ms for as
         * long as the view runs its posted callbacks.
         */
        fun scheduleCycle() {
            // Move to the next dot index after a short delay
            val delay = 250 // milliseconds
            val runnable = Runnable {
                index.element = (index.element + 1) % dots.size
                animator.animateDots()
                scheduleCycle()
            }
            view.postDelayed(runnable, delay.toLong())
        }
    }

    fun showLoading(
        container: ViewGroup,
        heightInPixels: Int,
        style: NativeAdStyle
    ) {
        try {
            val context: Context = container.context ?: return
            val inflater = LayoutInflater.from(context)

            // Inflate the custom loading layout
            val shimmerView = inflater.inflate(
                R.layout.native_ad_loading,
                container,
                false
            )
            // listOfNotNull drops any dot id the layout lacks, so the cycle and its modulo cover
            // only the dots that exist.
            val dots = listOfNotNull(
                shimmerView.findViewById<ImageView?>(R.id.dot1),
                shimmerView.findViewById<ImageView?>(R.id.dot2),
                shimmerView.findViewById<ImageView?>(R.id.dot3)
            )
            // A single IntRef is handed to both the animator and the cycler so they read and write
            // the same index; starting at 0 means the first dot is highlighted.
            val currentIndex = Ref.IntRef()
            currentIndex.element = 0
            val dotAnimator = DotAnimator(dots, currentIndex)
            val dotCycler = DotCycler(currentIndex, dots, dotAnimator, shimmerView)
            // Drawing once before scheduling shows the first dot at once; the first step to the
            // next dot comes only after the 250 ms delay.
            dotAnimator.animateDots()
            dotCycler.scheduleCycle()
            // Apply theme colors
            val backgroundColor = Color.parseColor(style.primaryColor)
            // Color.parseColor throws on a malformed primaryColor. Because this happens before
            // removeAllViews, the catch leaves the container's old content in place.
            shimmerView.setBackgroundColor(backgroundColor)

            // Add view to container with fixed height and matching width
            container.removeAllViews()
            // Width follows the parent, while the height is the exact pixel value the caller
            // passed.
            container.addView(shimmerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a static failure layout themed with the style's colors, replacing whatever the
     * container held.
     */
    fun showFailedAd(
        container: ViewGroup,
        nativeAdType: AdSize,
        heightInPixels: Int,
        style: NativeAdStyle
    ) {
        try {
            val context: Context = container.context ?: return
            val inflater = LayoutInflater.from(context)

            // Inflate the failed layout matching the ad size
            val layoutId: Int =
                when (nativeAdType) {
                    // Only BANNER_SMALL gets the small layout; every other AdSize falls back to
                    // the medium one.
                    AdSize.BANNER_SMALL -> R.layout.native_ad_failed
                    else -> R.layout.native_ad_failed_medium
                }
            val adView = inflater.inflate(
                layoutId,
                container,
                false
            )

            val headline = adView.findViewById<TextView>(R.id.ad_headline)
            val body = adView.findViewById<TextView>(R.id.ad_body)
            // Apply theme colors
            adView.setBackgroundColor(Color.parseColor(style.primaryColor))
            headline.setTextColor(Color.parseColor(style.titleColor))
            // The body text takes ctaColor, not bodyColor. If either the headline or the body id
            // is missing, the call on the null view throws, and the catch keeps the container
            // unchanged.
            body.setTextColor(Color.parseColor(style.ctaColor))
            // Add view to container with fixed height and matching width
            container.removeAllViews()
            container.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The inflated root must be a UnifiedNativeAdView; otherwise the cast throws and the exception
     * is only printed.
     */
    override fun render(
        container: ViewGroup,
        layout: Int,
        unifiedNativeAd: UnifiedNativeAd,
        style: NativeAdStyle
    ) {
        try {
            val context: Context? = container.getContext()
            if (context != null) {
                val inflater = LayoutInflater.from(context)
                val adView = inflater.inflate(layout, container, false) as UnifiedNativeAdView
                // Binding runs before the container is cleared, so a failure while binding leaves
                // the previous view showing.
                bindUnifiedAd(unifiedNativeAd, adView, style)
                container.removeAllViews()
                // No LayoutParams are passed here, so the params that inflate built from the
                // layout XML for this parent are used.
                container.addView(adView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers each asset view with the ad view, fills in the assets and applies theme colors.
     * Views use nullable lookups and safe casts, so a layout missing an id simply skips that
     * asset.
     */
    private fun bindUnifiedAd(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView,
        theme: NativeAdStyle
    ) {
        // Assign views
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        val adLabel = adView.findViewById<TextView?>(R.id.ad_label)
        // The ad label is optional; when it exists its text and its background tint come from the
        // theme.
        if (adLabel != null) {
            adLabel.setTextColor(Color.parseColor(theme.ctaTextColor))
            val adLabelBackground = adLabel.getBackground()
            if (adLabelBackground != null) {
                tintBackground(adLabelBackground, Color.parseColor(theme.accentColor))
            }
        }

        val mainBackground = adView.findViewById<View?>(R.id.native_main_container)
        // A positive templateId is used as a background resource; 0 or a negative value falls back
        // to a flat primaryColor.
        if (theme.templateId > 0) {
            mainBackground?.setBackgroundResource(theme.templateId)
        } else mainBackground?.setBackgroundColor(Color.parseColor(theme.primaryColor))

        // Populate with ad data
        val headline = adView.headlineView as? TextView
        if (headline != null) {
            headline.text = nativeAd.headline
            headline.setTextColor(Color.parseColor(theme.titleColor))
        }

        // A null or blank text asset hides its view with GONE; otherwise the view is made visible
        // and filled. The same pattern repeats for the call to action, price, store and
        // advertiser.
        if (nativeAd.body == null || nativeAd.body.isBlank()) {
            adView.bodyView?.setVisibility(View.GONE)
        } else {
            adView.bodyView?.setVisibility(View.VISIBLE)
            val body = adView.bodyView as? TextView
            if (body != null) {
                body.text = nativeAd.body
                body.setTextColor(Color.parseColor(theme.ctaColor))
            }
        }

        if (nativeAd.callToAction == null || nativeAd.callToAction.isBlank()) {
            adView.callToActionView?.setVisibility(View.GONE)
        } else {
            adView.callToActionView?.setVisibility(View.VISIBLE)
            val cta = adView.callToActionView as? Button
            if (cta != null) {
                cta.text = nativeAd.callToAction
                // The button text uses the theme's backgroundColor, and its background comes from
                // ctaBackgroundRes.
                cta.setTextColor(Color.parseColor(theme.backgroundColor))
                cta.setBackgroundResource(theme.ctaBackgroundRes)
            }
        }

        // The GONE state set here is what LayoutPoster later reads to shrink the icon to zero
        // size.
        if (nativeAd.icon == null) {
            adView.iconView?.setVisibility(View.GONE)
        } else {
            val icon = adView.iconView as? ImageView
            if (icon != null) {
                icon.setImageDrawable(nativeAd.icon.drawable)
            }
            adView.iconView?.setVisibility(View.VISIBLE)
        }

        if (nativeAd.price == null || nativeAd.price.isBlank()) {
            adView.priceView?.setVisibility(View.GONE)
        } else {
            adView.priceView?.setVisibility(View.VISIBLE)
            val price = adView.priceView as? TextView
            if (price != null) {
                price.text = nativeAd.price
                price.setTextColor(Color.parseColor(theme.bodyColor))
            }
        }

        if (nativeAd.store == null || nativeAd.store.isBlank()) {
            adView.storeView?.setVisibility(View.GONE)
        } else {
            adView.storeView?.setVisibility(View.VISIBLE)
            val store = adView.storeView as? TextView
            if (store != null) {
                store.text = nativeAd.store
                store.setTextColor(Color.parseColor(theme.adLabelColor))
            }
        }

        // A rating of exactly 0.0 is treated the same as no rating and hides the bar.
        if (nativeAd.starRating == null || nativeAd.starRating == 0.0) {
            adView.starRatingView?.setVisibility(View.GONE)
        } else {
            val rating = adView.starRatingView as? RatingBar
            if (rating != null) {
                rating.setRating(nativeAd.starRating.toFloat())
            }
            adView.starRatingView?.setVisibility(View.VISIBLE)
        }

        if (nativeAd.advertiser == null || nativeAd.advertiser.isBlank()) {
            adView.advertiserView?.setVisibility(View.GONE)
        } else {
            adView.advertiserView?.setVisibility(View.VISIBLE)
            val advertiser = adView.advertiserView as? TextView
            if (advertiser != null) {
                advertiser.text = nativeAd.advertiser
                advertiser.setTextColor(Color.parseColor(theme.ctaBackgroundColor))
            }
        }

        // This is called only after every asset view is assigned and filled, so the ad is attached
        // to the view in its final state.
        adView.setNativeAd(nativeAd)

        // Attach video callbacks when the ad has video content
        val vc = nativeAd.videoController
        // Callbacks are attached only when the ad reports video content.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(MediaCallback())
        }
        // This runs last, so the icon's visibility is already decided when the sizing job later
        // reads it.
        postIconSizing(adView)
    }

    /**
     * Runs once the top content container has been laid out, so its height is known. A GONE icon
     * gets size 0; otherwise the size is the larger of the 42 dp default and that height. For
     * example, if 42 dp gives 84 px and the container is 120 px tall, the icon becomes 120 by 120.
     */
    internal class LayoutPoster(
        private val iconView: ImageView?,
        private val iconSize: Int,
        private val layout: LinearLayout,
        private val adView: UnifiedNativeAdView,
        private val mainContainer: View?
    ) :
        Runnable {
        public override fun run() {
            var iconSize = iconSize
            if (iconView != null && iconView.getVisibility() == View.GONE) {
                iconSize = 0
            } else {
                iconSize = Math.max(iconSize, layout.getHeight())
            }
            if (iconView != null) {
                val iconParams: ViewGroup.LayoutParams? = iconView.getLayoutParams()
                if (iconParams != null) {
                    iconParams.width = iconSize
                    iconParams.height = iconSize
                }
            }
            // Both icon dimensions are set to the same value, so the icon stays square.
            iconView?.requestLayout()

            val headlineContainer =
                adView.findViewById<View?>(R.id.ad_headline_container_medium)
            val headlineParams: ViewGroup.LayoutParams? = headlineContainer?.getLayoutParams()
            if (headlineParams is ViewGroup.MarginLayoutParams) {
                // The headline is moved right by the icon size plus the _0p5 spacing, so with a 0
                // size icon it sits only that spacing from the edge.
                val left = iconSize + adView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen._0p5)
                headlineParams.leftMargin = left
                // Margin start exists only from API 17, so there it is set as well as leftMargin,
                // giving right-to-left layouts the same offset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    headlineParams.setMarginStart(left)
                }
            }
            headlineContainer?.requestLayout()
            // Shows the container that postIconSizing hid, now that the icon size and headline
            // offset are final.
            mainContainer?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Overrides no callbacks, so every video lifecycle event uses the base class's default
     * behavior.
     */
    class MediaCallback : VideoController.VideoLifecycleCallbacks()

    private fun postIconSizing(adView: UnifiedNativeAdView) {
        val context = adView.getContext()
        val iconSize = DimensConverter.dpToPixels(42f, context)
        val iconView = adView.findViewById<ImageView?>(R.id.ad_app_icon)
        val layout = adView.findViewById<LinearLayout?>(R.id.ads_top_content_container)
        val mainContainer = adView.findViewById<View?>(R.id.native_main_container)
        /**
         * INVISIBLE, unlike GONE, keeps the container in layout so the header can still be
         * measured before it is shown. If ads_top_content_container is missing, nothing is posted
         * and the container stays invisible.
         */
        mainContainer?.setVisibility(View.INVISIBLE)
        if (layout != null) {
            layout.post(
                LayoutPoster(
                    iconView,
                    iconSize,
                    layout,
                    adView,
                    mainContainer
                )
            )
        }
    }

    /**
     * mutate() gives this view its own drawable state, so the new color does not spread to other
     * views sharing the same drawable. Only shape, gradient and color drawables are tinted; any
     * other type is left unchanged.
     */
    private fun tintBackground(drawable: Drawable, color: Int) {
        val mutated = drawable.mutate()
        if (mutated is ShapeDrawable) {
            mutated.getPaint().setColor(color)
        } else if (mutated is GradientDrawable) {
            mutated.setColor(color)
        } else if (mutated is ColorDrawable) {
            mutated.color = color
        }
    }
}
