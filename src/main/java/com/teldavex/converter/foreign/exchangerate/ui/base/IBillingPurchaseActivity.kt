/*
 * Base activity that builds a BillingProcessHelper from getIapHelper() in onCreate, lets it handle
 * activity results first, and releases it in onDestroy; purchase starts a purchase through it.
 */
package com.teldavex.converter.foreign.exchangerate.ui.base

import android.content.Intent
import android.os.Bundle

import com.teldavex.converter.foreign.exchangerate.helper.BillingProcessHelper

abstract class IBillingPurchaseActivity : ThemeActivity() {

    lateinit var billingProcessHelper: BillingProcessHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The field is lateinit, so purchase, onActivityResult or onDestroy before this line would
        // throw.
        billingProcessHelper = BillingProcessHelper(this, getIapHelper())
    }

    override fun onDestroy() {
        super.onDestroy()
        billingProcessHelper.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results the helper does not claim reach the superclass.
        if (!billingProcessHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun purchase(productId: String) {
        billingProcessHelper.purchase(this, productId)
    }
}
