package com.teldavex.converter.foreign.exchangerate.ui.fragment

import com.base.fragment.BaseFragment
import com.base.helper.post
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.helper.BillingProcessHelper
import com.teldavex.converter.foreign.exchangerate.helper.checkAutoUpdate
import com.teldavex.converter.foreign.exchangerate.helper.checkPurchase
import com.teldavex.converter.foreign.exchangerate.helper.listener
import com.teldavex.converter.foreign.exchangerate.listener.event.OnPurchaseEvent

/**
 * Tab 3: its rows are bound by SettingHelper.
 */
class SettingFragment : BaseFragment() {
    var billingProcessHelper: BillingProcessHelper? = null

    override fun getLayoutID(): Int = R.layout.fragment_setting

    override fun onViewReady() {
        billingProcessHelper = BillingProcessHelper(root.context, iapHelper, object : BillingProcessHelper.CallBack {
            override fun onIapItemPurchase(purchaseProductId: String) {
                checkPurchase()
                post(OnPurchaseEvent(purchaseProductId))
            }
        })
        checkPurchase()
        checkAutoUpdate()
        listener()
    }

    override fun onDestroy() {
        billingProcessHelper?.onDestroy()
        super.onDestroy()
    }
}
