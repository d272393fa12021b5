/*
 * Settings tab that connects in-app billing to its rows, which the helper extensions set up.
 * onViewReady creates a BillingProcessHelper over iapHelper and runs the purchase and auto-update
 * checks. Each completed purchase re-runs checkPurchase and posts OnPurchaseEvent with the product
 * id. onDestroy releases the helper.
 */
package com.teldavex.converter.foreign.exchangerate.ui.fragment

import com.base.fragment.BaseFragment
import com.base.helper.post
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.Theme
import com.teldavex.converter.foreign.exchangerate.helper.BillingProcessHelper
import com.teldavex.converter.foreign.exchangerate.helper.checkAutoUpdate
import com.teldavex.converter.foreign.exchangerate.helper.checkPurchase
import com.teldavex.converter.foreign.exchangerate.helper.listener
import com.teldavex.converter.foreign.exchangerate.listener.event.OnPurchaseEvent
import com.teldavex.converter.foreign.exchangerate.ui.dialog.ChooseThemeDialog

/**
 * Tab 3: its rows are bound by SettingHelper.
 */
class SettingFragment : BaseFragment(), ChooseThemeDialog.CallBack {
    /**
     * Null until onViewReady; the safe call in onDestroy skips release when the view never got
     * ready.
     */
    var billingProcessHelper: BillingProcessHelper? = null

    override fun getLayoutID(): Int = R.layout.fragment_setting

    override fun onViewReady() {
        billingProcessHelper = BillingProcessHelper(root.context, iapHelper, object : BillingProcessHelper.CallBack {
            override fun onIapItemPurchase(purchaseProductId: String) {
                // Refreshes this tab first, then tells the rest of the app which product was
                // bought.
                checkPurchase()
                post(OnPurchaseEvent(purchaseProductId))
            }
        })
        // Also runs once at start, so rows reflect purchases made earlier, not only new ones.
        checkPurchase()
        checkAutoUpdate()
        listener()
    }

    /** The saved theme is applied when the activity is created again. */
    override fun onThemeChanged(theme: Theme) {
        activity?.recreate()
    }

    override fun onDestroy() {
        billingProcessHelper?.onDestroy()
        super.onDestroy()
    }
}
