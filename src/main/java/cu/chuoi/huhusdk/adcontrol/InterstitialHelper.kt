/*
 * Manages one interstitial ad with a native dialog as backup, starting each load at construction
 * when its id is non-blank. show prefers the interstitial, falls back to the backup, and only
 * triggers a reload when neither is ready. The shared waitingForAd flag lets loadListener hear at
 * most one loaded-or-failed outcome per load cycle, and reload arms it again. Closing either ad
 * notifies externalListener once and, when reloadOnClose is set, reloads.
 */
package cu.chuoi.huhusdk.adcontrol

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import admob.AdmobIds
import admob.NativeAdDialog
import admob.NativeAdRenderer
import ads.AdClosedListener
import ads.AdLoadListener

class InterstitialHelper(context: Context,
                         renderer: NativeAdRenderer,
                         private val adConfig: AdmobIds?,
                         private val reloadOnClose: Boolean,
                         private val fallbackEnabled: Boolean) {
    var loadListener: AdLoadListener? = null
    var externalListener: AdClosedListener? = null

    private var interstitialAd: InterstitialAd? = null
    private var backupAd: NativeAdDialog? = null

    /**
     * Starts true so the first load of either ad can report; every path that notifies loadListener
     * clears it first.
     */
    private var waitingForAd: Boolean = true

    /**
     * A null or blank id leaves that field null, so later isLoaded and hasNativeAd checks treat
     * that ad as unavailable.
     */
    init{
        if (adConfig?.interstitialId?.isNotBlank() == true)
            loadInterstitial(context, adConfig)
        if (adConfig?.nativeInterstitialId?.isNotBlank() == true)
            loadBackupAd(context, renderer, adConfig)
    }

    fun show(listener: AdClosedListener?) {
        when {
            interstitialAd?.isLoaded() == true -> {
                // The listener is stored only when an ad is actually shown, so onAdClosed can call
                // it and then clear it.
                externalListener = listener
                interstitialAd?.show()
            }
            backupAd?.hasNativeAd() == true -> {
                externalListener = listener
                backupAd?.show()
            }
            else -> {
                // In this branch the listener passed in is neither stored nor called.
                reload()
            }
        }
    }

    fun destroy() {
        // With the listener detached, later interstitial callbacks no longer reach loadListener or
        // externalListener.
        interstitialAd?.setAdListener(null)
        interstitialAd = null

        backupAd?.release()
        backupAd = null
    }

    fun reload() {
        waitingForAd = true
        // A null interstitialAd makes both comparisons false, so only an existing ad that is
        // neither loaded nor loading gets a new request.
        if (interstitialAd?.isLoaded() == false && interstitialAd?.isLoading() == false)
            interstitialAd?.loadAd(buildAdRequest())
        // Unlike the interstitial, the backup is reloaded only when fallbackEnabled is set,
        // although init loads it regardless.
        if (fallbackEnabled && backupAd?.hasNativeAd() == false && backupAd?.isLoading() == false)
            backupAd?.loadAd()
    }

    fun isReady() : Boolean  =
        interstitialAd?.isLoaded() == true || backupAd?.hasNativeAd() == true

    private fun loadInterstitial(context: Context, ids: AdmobIds) {
        interstitialAd = InterstitialAd(context.applicationContext).apply {
            setAdUnitId(ids.interstitialId)
            setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    // Success is reported only if no outcome has been sent yet in this cycle, for
                    // example when the backup loaded first.
                    if (waitingForAd) {
                        waitingForAd = false
                        loadListener?.onAdLoaded()
                    }
                }

                override fun onAdClosed() {
                    if (reloadOnClose)
                        reload()
                    externalListener?.onAdClosed()
                    externalListener = null
                }

                // On failure the backup decides the outcome: a ready backup counts as success, a
                // backup still loading reports later through its own callbacks, and otherwise the
                // failure error code is passed on.
                override fun onAdFailedToLoad(errorCode: Int) {
                    if (!waitingForAd)
                        return

                    if (backupAd?.hasNativeAd() == true) {
                        waitingForAd = false
                        loadListener?.onAdLoaded()
                    } else if (backupAd?.isLoading() == true) {
                        //Esperar a que cargue backupAd, es llamado desde onAdFailedToLoad de backupAd
                    } else {
                        waitingForAd = false
                        loadListener?.onAdLoadFailed(errorCode)
                    }
                }
            })
            loadAd(buildAdRequest())
        }
    }

    private fun  loadBackupAd(context: Context, renderer: NativeAdRenderer, ids: AdmobIds) {
        backupAd = NativeAdDialog(context, renderer).apply {
            adUnitId = ids.nativeInterstitialId
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    // The backup reports only while the interstitial is neither loaded nor loading
                    // (or does not exist), leaving other cases to the interstitial's callbacks.
                    if (waitingForAd && interstitialAd?.isLoaded() != true && interstitialAd?.isLoading() != true) {
                        waitingForAd = false
                        loadListener?.onAdLoaded()
                    }
                }

                override fun onAdClosed() {
                    if (reloadOnClose)
                        reload()
                    externalListener?.onAdClosed()
                    externalListener = null
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    // Same guard as onAdLoaded, so an interstitial that is loaded or still loading
                    // keeps the right to report the outcome.
                    if (waitingForAd && interstitialAd?.isLoaded() != true && interstitialAd?.isLoading() != true) {
                        waitingForAd = false
                        loadListener?.onAdLoadFailed(errorCode)
                    }
                }
            }
            loadAd()
        }
    }

    private fun buildAdRequest(): AdRequest =
        AdRequest.Builder().apply {
            // Each configured test device id is added to every request; a null config or list adds
            // none.
            adConfig?.testDevices?.forEach { addTestDevice(it) }
        }.build()
}
