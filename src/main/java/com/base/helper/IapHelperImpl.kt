package com.base.helper

import com.base.BaseApp
import com.base.R

/**
 * Products whose purchase turns the ads off.
 */
internal val adFreeProducts = arrayOf("com.exchange.rate.premium", "com.exchange.rate.remove_ads")

/**
 * Remembers purchased products in SharePreferencesHelper; only onProductPurchased marks one as bought.
 */
class IapHelperImpl : IapHelper {
    override fun showPurchaseErrorMessage() = showToast(BaseApp.context.getString(R.string.purchase_error))

    override fun showPurchaseSuccessMessage() = showToast(BaseApp.context.getString(R.string.purchase_success))

    override fun onProductPurchased(productId: String) = SharePreferencesHelper.put(KEY_PURCHASED + productId, true)

    override fun isItemPurchased(productId: String): Boolean = SharePreferencesHelper.get(KEY_PURCHASED + productId, false)

    companion object {
        private const val KEY_PURCHASED = "iap_purchased_"
    }
}
