/*
 * Prepares the app on launch: it enables the widget service, handles a shortcut taken from the
 * intent data, logs analytics, then loads currency data on an io thread. When loading finishes,
 * onInitializationSuccess picks a redirect delay and, on open counts that are multiples of three
 * (when ads are allowed, the device is online and the tutorial is done), starts an interstitial
 * load whose listener can shorten that delay. redirectScreen clears pending hanUi callbacks before
 * posting, so only the latest scheduled redirect runs. The redirect shows the tutorial carousel
 * while "key_show_carousel" reads true; otherwise it shows a loaded ad or opens MainActivity,
 * which increments the stored open counter.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import com.base.BaseApp
import com.base.helper.gone
import com.base.helper.hanUi
import com.base.helper.loadResource
import com.crashlytics.android.Crashlytics
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.analytics.logSimpleEvent
import com.teldavex.converter.foreign.exchangerate.contans.arrImageTutorial
import com.teldavex.converter.foreign.exchangerate.helper.AdsInterstitialHelperImpl
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.usecase.ShortCutUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.ShortCutUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.usecase.WidgetServiceEnableUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.WidgetServiceEnableUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.utils.isOnline
import ads.AdClosedListener
import ads.AdLoadListener
import ads.AdManager
import ads.AdNetwork
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : ThemeActivity() {

    companion object {
        /**
         * Length in ms of the splash overlay fade, and also the delay before the overlay is set
         * gone.
         */
        private const val TIME_HIDE_SPLASH_VIEW: Long = 200
        /**
         * Target minimum splash time; elapsed work is subtracted, so 300 ms of init leaves a 700
         * ms wait.
         */
        private const val TIME_REDIRECT_SPLASH_MIN: Long = 1000
        /**
         * Fallback wait while an interstitial loads; the ad listener replaces it with a shorter
         * redirect if the ad answers first.
         */
        private const val TIME_REDIRECT_SPLASH_MAX: Long = 3000

        /**
         * Ads load only when the stored open count is a multiple of this, e.g. counts 3, 6 and 9.
         */
        private const val TIME_SHOW_ADS: Int = 3

    }

    // Held so onDestroy can dispose the init subscription.
    private var disposable: Disposable? = null
    override fun getLayoutID() = R.layout.activity_splash

    internal val combinedAdsHelper = AdManager(::canShowAds, AdNetwork.ADMOB)
    private val mWidgetServiceEnableUseCase: WidgetServiceEnableUseCase = WidgetServiceEnableUseCaseImpl()

    // onInitializationSuccess sets its start time and the ad listener sets its end time, so
    // building it gives the ad load duration.
    private val loadAdsTimeTracker = TimeTracker.Builder()

    override fun onCreated() {
        mWidgetServiceEnableUseCase.enable(this)

        val shortCutUseCase: ShortCutUseCase = ShortCutUseCaseImpl()
        shortCutUseCase.createEventActionShortCut(intent?.dataString)
        AdsInterstitialHelperImpl().updateLastTime()

        initData()

        //Log Analytics when user open Apps
        logSimpleEvent("Open App")
        val isOffline = !isOnline()
        if (isOffline) {
            logSimpleEvent("Open App In Offline Mode")
        }

        // Premium is checked first, so a user owning both items logs only the premium event.
        val isPremium = getIapHelper().isItemPurchased("com.exchange.rate.premium")
        if (isPremium) {
            logSimpleEvent("Premium User Open App")
        } else if (getIapHelper().isItemPurchased("com.exchange.rate.remove_ads")) {
            logSimpleEvent("Remove Ads User Open App")
        }
    }


    // Each flag lets its callback act at most once. Either callback reschedules the redirect to
    // what remains of 1000 ms after the load began, replacing the 3000 ms fallback. For example, a
    // 400 ms load redirects after 600 ms, and a load over 1000 ms gives a negative delay, which
    // redirects immediately.
    private val interstitialAdsListener = object : AdLoadListener {
        private var onAdLoaded = false
        private var onAdLoadFailed = false

        override fun onAdLoaded() {
            if (!onAdLoaded) {
                val loadInterstitialTime = loadAdsTimeTracker.setEndTime(System.currentTimeMillis()).build()
                redirectScreen(TIME_REDIRECT_SPLASH_MIN - loadInterstitialTime.duration)
            }
            onAdLoaded = true
        }

        override fun onAdLoadFailed(errorCode: Int, message: String) {
            if (!onAdLoadFailed) {
                val loadInterstitialTime = loadAdsTimeTracker.setEndTime(System.currentTimeMillis()).build()
                redirectScreen(TIME_REDIRECT_SPLASH_MIN - loadInterstitialTime.duration)
                logSimpleEvent("Splash Ads load failed")
            }
            onAdLoadFailed = true
        }
    }


    override fun onDestroy() {
        // Stops a pending redirect or overlay hide from running after the activity is destroyed.
        hanUi.removeCallbacksAndMessages(null)
        combinedAdsHelper.setAdLoadListener(null)
        combinedAdsHelper.destroy()
        disposable?.dispose()

        super.onDestroy()
    }

    private fun initData() {
        val timeTrackerBuilder = TimeTracker.Builder().setStartTime(System.currentTimeMillis())

        // On failure the activity shows a toast and finishes without any redirect.
        disposable = Completable.fromCallable(Callable {
            CurrencyUtils.initDataIfNeed(this)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Action {
            // Passed on so the following splash wait is shortened by the time already spent
            // loading.
            val initializationDuration = timeTrackerBuilder.setEndTime(System.currentTimeMillis())
                .build().duration
            onInitializationSuccess(initializationDuration)
        }, Consumer<Throwable> {
            Crashlytics.logException(it)
            logSimpleEvent("Splash Ads initialization failed")
            Toast.makeText(
                applicationContext,
                "Can not initialize currency data, please try again !!!",
                Toast.LENGTH_LONG
            ).show()
            finish()
        })

    }

    private fun onInitializationSuccess(initializationDuration: Long) {
        // If any check fails, the app redirects after the remaining minimum time, e.g. 250 ms of
        // init leaves 750 ms.
        if (isStartTutorial() || !canShowAds() || !hasEnoughOpenCountToShowAds() || !isOnline()) {
            redirectScreen(TIME_REDIRECT_SPLASH_MIN - initializationDuration)
            return
        }
        if (getCountOpen() % TIME_SHOW_ADS == 0) {
            loadAdsTimeTracker.setStartTime(System.currentTimeMillis())
            combinedAdsHelper.loadAds(this, isShowMedium = true, useVideoOnReward = false, autoShow = false)
            combinedAdsHelper.setAdLoadListener(interstitialAdsListener)
            redirectScreen(TIME_REDIRECT_SPLASH_MAX - initializationDuration)
        } else {
            // Here init time is not subtracted; count 4 gives 4 % 3 = 1, so the wait is the full
            // 1000 ms.
            redirectScreen(TIME_REDIRECT_SPLASH_MIN)
        }

    }

    // A delay of zero or less runs the redirect at once on the calling thread.
    private fun redirectScreen(delay: Long = 0) {
        val redirect = {
            if (isStartTutorial()) {
                startTutorial()
            } else {
                showAdsOrStartMain()
            }
        }
        // Clearing first lets a later call, such as the ad listener's, replace the earlier 3000 ms
        // redirect.
        hanUi.removeCallbacksAndMessages(null)
        if (delay <= 0) {
            redirect.invoke()
        } else {
            hanUi.postDelayed({
                redirect.invoke()
            }, delay)
        }
    }


    internal fun isStartTutorial(): Boolean {
        val pref = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
        // Stored as a string; a missing key reads as "true", so the first launch shows the
        // tutorial, and toBoolean treats any other text as false.
        return (pref.getString("key_show_carousel", true.toString()) ?: "").toBoolean()
    }


    internal fun startTutorial() {
        im_background.loadResource(R.drawable.bg_tutorial)
        // Posted so ll_btn_bottom has been laid out and has a height to use as the indicator
        // margin.
        ll_btn_bottom.post {
            carouselView.setIndicatorMarginVertical(ll_btn_bottom.height)
        }
        carouselView.setImageListener { position, imageView ->
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.loadResource(arrImageTutorial[position])
        }
        carouselView.pageCount = arrImageTutorial.size
        fl_splash.animate().alpha(0f).setDuration(TIME_HIDE_SPLASH_VIEW).start()
        hanUi.postDelayed({
            fl_splash.gone()
        }, TIME_HIDE_SPLASH_VIEW)

        // Saving "false" makes later launches skip the tutorial; this path never shows a splash
        // ad.
        btn_get_started.setOnClickListener {
            startMain()
            val pref = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("key_show_carousel", false.toString())
            editor.apply()
        }
    }

    // The counter stays 0 until the first startMain, so no ad loads or shows on the first open.
    internal fun hasEnoughOpenCountToShowAds() = getCountOpen() > 0

    internal fun showAdsOrStartMain() {
        // When an ad is shown, MainActivity starts only from onAdClosed; otherwise it starts right
        // away.
        val isShowAds = {
            if (combinedAdsHelper.isAdLoaded() && hasEnoughOpenCountToShowAds()) {
                combinedAdsHelper.showAds(object : AdClosedListener {
                    override fun onAdClosed() {
                        startMain()
                    }

                })
                logSimpleEvent("Show Splash Ads")
                true
            } else {
                if (hasEnoughOpenCountToShowAds() && isOnline()) {
                    logSimpleEvent("Splash Ads not loaded")
                }
                false
            }
        }()
        if (!isShowAds) startMain()
    }

    internal fun startMain() {
        // The count is incremented before leaving, which shifts which later opens land on a
        // multiple of three.
        putNewCountOpen()
        MainActivity.start(this)
        finish()
    }

    private fun getCountOpen(): Int {
        val pref = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
        // Stored as a string; a missing key reads as 0.
        return (pref.getString("key_value_open_apps", 0.toString()) ?: "").toInt()
    }


    private fun putNewCountOpen() {
        var count = getCountOpen() + 1
        // Wrapping to 0 after 10000 also blocks ads again until the next open.
        if (count > 10_000) count = 0

        val pref = BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("key_value_open_apps", count.toString())
        editor.apply()
    }

}
