/*
 * Declares the alert-list screen's View and Presenter. The View shows the list, the active-alert
 * counter, the pager state, and the swipe and refresh controls. The Presenter reacts to loads,
 * swipes, deletes and notified alerts. AlertPresenterImpl uses the pager states "load", "main",
 * "error" and "empty".
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.teldavex.converter.foreign.exchangerate.entity.Alert

interface AlertContract {
    interface View {
        fun updateStateEnableAlertService(isEnable: Boolean)

        fun upgradePremiumVersion()

        fun updateListAlert(list: List<Alert>)

        /**
         * AlertPresenterImpl passes the active count and the free limit, joined by a slash.
         */
        fun updateCurrentAlertActive(currentProgressAlert: String)

        fun changePagerState(state: String)

        fun openAddAlert()

        fun showUpgradeDialog()

        fun setRefresh(isRefresh: Boolean)

        fun setEnableSwipeLayout(isEnable: Boolean)

        /**
         * The value is nullable; AlertPresenterImpl only compares it with "main".
         */
        fun getPagerState(): String?

        fun showSwitchButtonEnable()

        fun hideSwitchButtonEnable()
    }

    interface Presenter {
        fun loadListAlert()

        fun handleStartSwipe(isRefreshing: Boolean)

        fun handleDelete(position: Int)

        fun handleResultAddAlert(rowId: Long)

        fun handleNotifiedEvent(idAlert: Long, price: Double, lastTimeNotified: String)

        fun handleStateSwitchButton()

        fun dispose()

        fun handleAddNewAlert(canShowAds: Boolean)

        fun handleStateList()
    }
}
