/*
 * Purchase callbacks an implementer provides for in-app billing screens.
 */
package com.base.helper

interface IapHelper {
    fun showPurchaseErrorMessage()
    fun showPurchaseSuccessMessage()
    fun onProductPurchased(productId: String)
    fun isItemPurchased(productId: String): Boolean
}
