// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinAdView {
    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    public void destroy() {
    }
}
