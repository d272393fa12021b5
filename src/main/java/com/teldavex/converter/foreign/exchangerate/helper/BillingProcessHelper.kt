/*
 * Wraps a Play Billing client for one-time in-app products. The helper registers itself as the
 * client's listener, so purchase results come back through onPurchasesUpdated. purchase starts a
 * flow and restorePurchase queries owned products, and both paths end in onPurchased. onPurchased
 * hands the product to iapHelper and then to callBack. The constructor starts the connection and
 * onDestroy ends it.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.base.helper.IapHelper

/**
 * Google Play purchases of in-app products. A product is stored as bought in [iapHelper] (and [callBack] told)
 * only when Play reports it purchased.
 */
class BillingProcessHelper(context: Context, private val iapHelper: IapHelper, private val callBack: CallBack? = null) :
    PurchasesUpdatedListener {

    interface CallBack {
        fun onIapItemPurchase(purchaseProductId: String)
    }

    private val billingClient = BillingClient.newBuilder(context).setListener(this).build()

    init {
        billingClient.startConnection(object : BillingClientStateListener {
            // Setup results are not acted on; a call made while the client is disconnected returns
            // a non-OK code, which purchase and restorePurchase turn into the error message.
            override fun onBillingSetupFinished(responseCode: Int) {}

            override fun onBillingServiceDisconnected() {}
        })
    }

    fun purchase(activity: Activity, productId: String) {
        val params = BillingFlowParams.newBuilder().setSku(productId).setType(BillingClient.SkuType.INAPP).build()
        if (billingClient.launchBillingFlow(activity, params) != BillingClient.BillingResponse.OK) {
            iapHelper.showPurchaseErrorMessage()
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        when {
            // Each reported product is handled before a single success message is shown for the
            // whole batch.
            responseCode == BillingClient.BillingResponse.OK && purchases != null -> {
                purchases.forEach { onPurchased(it.sku) }
                iapHelper.showPurchaseSuccessMessage()
            }
            // A user cancel stays silent; any other failure, or OK with a null list, shows the
            // error message.
            responseCode != BillingClient.BillingResponse.USER_CANCELED -> iapHelper.showPurchaseErrorMessage()
        }
    }

    /** Stores again every product Play reports as owned. */
    fun restorePurchase() {
        val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        if (result.responseCode != BillingClient.BillingResponse.OK) {
            iapHelper.showPurchaseErrorMessage()
            return
        }
        // Restoring shows no success message, and a null list handles nothing.
        result.purchasesList?.forEach { onPurchased(it.sku) }
    }

    /** The billing library reports purchases to its listener, not through activity results. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    fun onDestroy() {
        billingClient.endConnection()
    }

    /**
     * iapHelper is always told before callBack.
     */
    private fun onPurchased(productId: String) {
        iapHelper.onProductPurchased(productId)
        callBack?.onIapItemPurchase(productId)
    }
}
