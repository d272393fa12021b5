// Stand-in for the Google Play Billing Library (com.android.billingclient:billing), which Maven Central does not serve.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
