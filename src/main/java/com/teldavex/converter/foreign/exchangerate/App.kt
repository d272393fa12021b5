package com.teldavex.converter.foreign.exchangerate

import com.base.BaseApp
import cu.chuoi.huhusdk.HuhuSdk

class App : BaseApp() {
    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        instance = this
        super.onCreate()
        // The sources hold no production ad units: useTestIds picks the test units HuhuSdk knows.
        HuhuSdk.configureAds(
            bannerId = "",
            interstitialId = "",
            nativeInterstitialId = "",
            rewardId = "",
            nativeId = "",
            useTestIds = true,
            testDevices = emptyList()
        )
    }
}
