// Stand-in for the Google Play Billing Library (com.android.billingclient:billing), which Maven Central does not serve.
// Nothing is ever paid here: every query answers "not bought" and a purchase flow ends unpaid, unless a test
// itself has called markPurchased for that product.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final Set<String> purchasedByTest = new LinkedHashSet<>();

    /** Test use only: Play now reports productId as bought. */
    public static void markPurchased(String productId) {
        purchasedByTest.add(productId);
    }

    /** Test use only: forgets every markPurchased. */
    public static void clearPurchases() {
        purchasedByTest.clear();
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
    }

    /** The outcome reaches the PurchasesUpdatedListener before this returns. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (purchasedByTest.contains(params.getSku())) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(params.getSku()));
            listener.onPurchasesUpdated(BillingResponse.OK, purchases);
        } else {
            listener.onPurchasesUpdated(BillingResponse.BILLING_UNAVAILABLE, null);
        }
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : purchasedByTest) purchases.add(new Purchase(sku));
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
