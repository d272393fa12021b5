// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog {
    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
    }
}
