// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.adview;

public class AppLovinIncentivizedInterstitial {
}
