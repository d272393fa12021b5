/*
 * Declares the main screen. The View lays out a list of BaseFragment tabs and switches the pager.
 * The Presenter picks the starting currency, builds the tabs, and handles purchases, update
 * prompts and notification actions.
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.base.fragment.BaseFragment
import com.teldavex.converter.foreign.exchangerate.listener.event.OnActionNotificationEvent

interface MainContract {
    interface View {
        fun displayListTab(mListTab: List<BaseFragment>, index: Int)

        fun displayUpdateDialog()

        fun changeTab(position: Int, active: Boolean)

        fun initListTabAutoUpdate(listTabUseAutoUpdate: List<BaseFragment>)

        fun changeCurrentViewPager(index: Int)
    }

    interface Presenter {
        fun detectFirstCurrency()

        fun loadListTab()

        fun handleChangeTab(position: Int)

        fun handleInfoClick()

        fun handleShowUpdateDialog()

        fun handlePurchaseEvent(productId: String)

        /**
         * Takes the same event type that NotificationReceiver posts sticky.
         */
        fun handleNotificationEvent(event: OnActionNotificationEvent)

        fun handleReloadDataConverter(symbolFrom: String, symbolTo: String)
    }
}
