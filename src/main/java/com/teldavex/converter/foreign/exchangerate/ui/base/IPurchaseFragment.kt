/*
 * Base fragment that listens on EventBus while its view exists and passes each OnPurchaseEvent's
 * product id to an overridable hook that does nothing by default.
 */
package com.teldavex.converter.foreign.exchangerate.ui.base

import android.os.Bundle
import android.view.View

import com.base.fragment.BaseFragment
import com.base.helper.registerEvent
import com.base.helper.unregisterEvent
import com.teldavex.converter.foreign.exchangerate.listener.event.OnPurchaseEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class IPurchaseFragment: BaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEvent(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subscription lasts as long as the view, so no events are handled after the view is
        // gone.
        unregisterEvent(this)
    }

    /**
     * Delivered on the main thread, so overrides may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemPurchased(event: OnPurchaseEvent) {
        onItemPurchased(event.productId)
    }

    open fun onItemPurchased(productId: String) {}
}
