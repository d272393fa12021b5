/*
 * Splash screen base class. In onCreate it builds a FanHelper and an AdmobHelper, initializes a
 * native ad in fan_native_root_view and an interstitial with caching on, loads the splash image,
 * and hides the native container. Three seconds later delayRunnable picks the exit path. If the
 * native ad is loaded, it reveals the container and start_app and waits for a tap. Otherwise it
 * shows the interstitial if one is loaded and calls onSplashAdsFinished at once. Subclasses supply
 * the three images and implement onSplashAdsFinished to move on.
 */
package cu.chuoi.huhusdk.activity

import android.os.Bundle
import android.os.Handler
import android.support.annotation.DrawableRes
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.adNetwork.admob.AdmobHelper
import cu.chuoi.huhusdk.adNetwork.fan.FanHelper

/**
 * The system creates activities through a no-argument constructor, so each subclass needs one that
 * passes the three drawable ids here.
 */
abstract class BaseSplashActivity(
    @DrawableRes
    private val splashImage: Int,
    @DrawableRes
    private val xButtonImage: Int,
    @DrawableRes
    private val startAppImage: Int
) : AppCompatActivity(), View.OnClickListener {
    var fanHelper: FanHelper? = null
    var admobHelper: AdmobHelper? = null

    /**
     * Passed to both helpers as their gate, and it returns true in every case.
     */
    private fun canShowAds() = true
    private var handler = Handler()
    /**
     * Runs once, 3000 ms after onCreate. A helper that is still null counts as not loaded, because
     * both checks fall back to false.
     */
    private var delayRunnable = Runnable {
        val isFanLoaded = fanHelper?.isNativeLoaded() ?: false
        val isAdmobInterstitialLoaded = admobHelper?.isInterstitialLoaded() ?: false
        if (isFanLoaded) {
            findViewById<ImageView>(R.id.start_app).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fan_native_root_view).visibility = View.VISIBLE
        } else {
            if (isAdmobInterstitialLoaded) {
                admobHelper?.showInterstitial()
            }
            onSplashAdsFinished()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        fanHelper = FanHelper(::canShowAds)
        fanHelper?.initNative(findViewById<LinearLayout>(R.id.fan_native_root_view), true)


        admobHelper = AdmobHelper(::canShowAds)
        admobHelper?.initInterstitial(baseContext, true)

        Glide.with(baseContext).load(splashImage).into(findViewById<ImageView>(R.id.splash_image))
        findViewById<ImageView>(R.id.start_app).setImageResource(startAppImage)
        findViewById<ImageView>(R.id.start_app).setOnClickListener(this)


        // Kept hidden until delayRunnable decides, so the native ad appears only on the path that
        // also shows start_app.
        findViewById<LinearLayout>(R.id.fan_native_root_view).visibility = View.GONE
        handler.postDelayed(delayRunnable, 3 * 1000)

    }

    abstract fun onSplashAdsFinished()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.start_app -> {
                onSplashAdsFinished()
            }
        }
    }

    override fun onDestroy() {
        fanHelper?.onDestroy()
        admobHelper?.onDestroy()
        // Drops the pending runnable, so it cannot touch views or call onSplashAdsFinished after
        // the activity is destroyed.
        handler.removeCallbacks(delayRunnable)
        super.onDestroy()
    }

}
