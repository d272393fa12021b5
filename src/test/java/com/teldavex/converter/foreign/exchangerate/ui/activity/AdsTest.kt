/*
 * Tests ad behaviour across the app and the huhusdk ad classes under Robolectric. It covers how
 * often the splash requests its interstitial, what the tip screen's native slot holds after a
 * failed load or once remove-ads is bought, and the two-day interstitial window. It also checks
 * how AdManager, InterstitialHelper and InterstitialWrapper report results. The tests expect loads
 * to fail, so most checks count onAdLoadFailed calls on a listener. The Rx io scheduler is
 * replaced with trampoline before each test and reset after it.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import admob.AdmobIds
import admob.DefaultNativeAdRenderer
import ads.AdLoadListener
import ads.AdManager
import ads.AdNetwork
import com.applovin.sdk.AppLovinAd
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import cu.chuoi.huhusdk.HuhuSdk
import cu.chuoi.huhusdk.adNetwork.admob.AdmobHelper
import cu.chuoi.huhusdk.adcontrol.InterstitialHelper
import cu.chuoi.huhusdk.ads.wrappers.InterstitialWrapper
import com.base.helper.IapHelperImpl
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.ExchangeData
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.helper.AdsInterstitialHelperImpl
import cu.chuoi.huhusdk.ads.admob.nativeads.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // room below the tip screen for a native slot
class AdsTest {

    /**
     * Moves the main looper's clock forward by ms and runs whatever becomes due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // The splash's data init runs at once, so its measured duration leaves the redirect delays as written.
    @Before fun initDataInPlace() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After fun resetRx() = RxJavaPlugins.reset()

    /** Runs one launch of the splash until it starts MainActivity; true when it had requested its interstitial. */
    private fun openSplash(): Boolean {
        // uptimeMillis is the clock that idleFor advances, so the timing check below measures
        // looper time, not real time.
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idles in 100 ms steps until the splash starts an activity, up to 5000 ms.
        while (shadowOf(splash).peekNextStartedActivity() == null && SystemClock.uptimeMillis() - start < 5000) idle(100)
        // Main comes after the 1000 ms minimum, never the 3000 ms fallback: a failed ad load redirects at once.
        assertTrue(SystemClock.uptimeMillis() - start < 3000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        // The splash's interstitial exists only if the splash requested it: only then does a new round report back.
        var reported = false
        // The listener is replaced before loadAds, so a failure from this new round is caught.
        // idle(100) gives it time to report.
        splash.combinedAdsHelper.setAdLoadListener(object : AdLoadListener {
            override fun onAdLoaded() {}
            override fun onAdLoadFailed(errorCode: Int, message: String) { reported = true }
        })
        splash.combinedAdsHelper.loadAds()
        idle(100)
        return reported
    }

    @Test
    fun splashRequestsItsAdWhenTheOpenCountIsAMultipleOfThreeAndStillReachesMain() {
        // All seven launches share one store, so the open count carries from one launch to the
        // next. The true results at the fourth and seventh launches match counts 3 and 6.
        SharePreferencesHelper.put("key_show_carousel", false)
        // Counts 0..6 before each launch: 0 never shows ads, then every third.
        assertEquals(listOf(false, false, false, true, false, false, true), (0..6).map { openSplash() })
    }

    private fun openTip(): TipCalActivity {
        // Rates 0.8 and 1.25 are each other's reciprocal, which gives TipCalActivity a consistent
        // pair. idle(500) lets the ad slot settle.
        val intent = Intent().putExtra("DATA", Currency("USD", "EUR", ExchangeData(rate = 0.8), ExchangeData(rate = 1.25)))
        return Robolectric.buildActivity(TipCalActivity::class.java, intent).setup().get().also { idle(500) }
    }

    @Test
    fun nativeSlotShowsTheFailedLayoutWhenTheStandInNeverFills() {
        val act = openTip()
        // The ad area stays visible even though no ad fills it.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.rootAdsView).visibility)
        val container = act.findViewById<ViewGroup>(R.id.ads_native_container)
        // Exactly one view, the NativeAdView, is added to the container.
        assertEquals(1, container.childCount)
        // After the loading dots, the slot holds native_ad_failed in their place.
        val slot = container.getChildAt(0) as NativeAdView
        assertEquals(1, slot.childCount)
        assertNotNull(slot.getChildAt(0).findViewById<View>(R.id.ad_headline))
    }

    @Test
    fun noAdIsRequestedOnceRemoveAdsIsBought() {
        // The purchase is recorded before the activity opens, so the tip screen sees remove-ads as
        // owned from the start.
        IapHelperImpl().onProductPurchased("com.exchange.rate.remove_ads")
        val act = openTip()
        // ads.AdManager stops before NativeAdController: no ad view is added or loaded.
        assertEquals(0, act.findViewById<ViewGroup>(R.id.ads_native_container).childCount)
    }

    @Test
    fun interstitialTimeWindowOpensTwoDaysAfterTheLastShow() {
        val helper = AdsInterstitialHelperImpl()
        // The first check starts the window.
        assertFalse(helper.hasAvailableTimeShowAds())
        // 172,800,000 ms is 48 hours, so a last show two days ago opens the window.
        SharePreferencesHelper.put("key_last_time_show_interstitial", System.currentTimeMillis() - 172_800_000L)
        assertTrue(helper.hasAvailableTimeShowAds())
        // updateLastTime records the current time, which closes the window again.
        helper.updateLastTime()
        assertFalse(helper.hasAvailableTimeShowAds())
    }

    /** Counts the load failures a listener hears. */
    private class Failures : AdLoadListener {
        var count = 0
        override fun onAdLoaded() {}
        override fun onAdLoadFailed(errorCode: Int, message: String) { count++ }
    }

    @Test
    fun aNetworkThatLoadsOnRetryIsNotCountedAmongTheFailed() {
        val failures = Failures()
        val manager = AdManager({ true }, AdNetwork.ADMOB, AdNetwork.APPLOVIN)
        // AdMob fails and then loads, and AppLovin fails. Because one network ended up loaded, the
        // outer listener hears no failure.
        val admob = manager.LoadCallbackWrapper(AdNetwork.ADMOB, failures)
        admob.onAdLoadFailed(3, "no fill")
        admob.onAdLoaded()
        manager.LoadCallbackWrapper(AdNetwork.APPLOVIN, failures).onAdLoadFailed(204, "no fill")
        assertEquals(0, failures.count)
    }

    @Test
    fun interstitialHelperRequestsItsAdsWhenCreated() {
        val failures = Failures()
        // The test only creates the helper and sets the listener, with no load call, yet one
        // failure arrives. So the constructor starts a load, and idle(100) lets it report.
        InterstitialHelper(RuntimeEnvironment.getApplication(), DefaultNativeAdRenderer(), HuhuSdk.admobIds, false, false).loadListener = failures
        idle(100)
        assertEquals(1, failures.count)
    }

    @Test
    fun interstitialHelperWithOnlyTheNativeBackupReportsItsResult() {
        val failures = Failures()
        // Every id is empty except the native interstitial id copied from HuhuSdk.admobIds, so
        // only the native backup can be requested.
        val ids = AdmobIds("", "", HuhuSdk.admobIds!!.nativeInterstitialId, "", "", emptyList())
        val helper = InterstitialHelper(RuntimeEnvironment.getApplication(), DefaultNativeAdRenderer(), ids, false, true)
        helper.loadListener = failures
        // reload starts a new round, and exactly one failure is reported for it.
        helper.reload()
        idle(100)
        assertEquals(1, failures.count)
    }

    @Test
    fun applovinLoadsAgainAfterAFailedLoad() {
        val failures = Failures()
        val manager = AdManager({ true }, AdNetwork.APPLOVIN)
        // initInterstitial triggers the first failing load, and loadAds after it loads again, so
        // two failures are counted.
        manager.initInterstitial(RuntimeEnvironment.getApplication(), true, true, true)
        manager.setAdLoadListener(failures)
        idle(100)
        manager.loadAds()
        idle(100)
        assertEquals(2, failures.count)
    }

    @Test
    fun applovinAdIsUsedUpOnceShown() {
        // An anonymous AppLovinAd counts as loaded until showAd uses it up; null is passed as
        // showAd's argument.
        val wrapper = InterstitialWrapper(loadedAd = object : AppLovinAd {})
        wrapper.showAd(null)
        assertFalse(wrapper.isAdLoaded())
    }

    @Test
    fun legacyBannerViewGetsTheBannerSize() {
        val app = RuntimeEnvironment.getApplication()
        val container = FrameLayout(app).apply { id = R.id.ads_banner_container }
        // The container with id ads_banner_container sits inside the parent passed to initAdView,
        // which adds an AdView to it with size BANNER.
        AdmobHelper { true }.initAdView(FrameLayout(app).apply { addView(container) }, false)
        assertEquals(AdSize.BANNER, (container.getChildAt(0) as AdView).adSize)
    }
}
