/*
 * Declares the settings screen for pinning the base currency to the top and choosing the start-up
 * tab; the View shows the saved values and the Tab list to pick from.
 */
package com.teldavex.converter.foreign.exchangerate.model

import com.teldavex.converter.foreign.exchangerate.entity.Tab

interface MoreSettingContract {
    interface View {
        fun displaySettingEnablePinBaseToTop(enable: Boolean)

        fun displaySettingStartUpTabIndex(startTabIndexTitle: String)

        fun displayListChooseStartUpTabIndex(listSelect: List<Tab>, indexSelect: Int)
    }

    interface Presenter {
        fun loadSaveSetting()

        fun saveStartTabIndex(index: Int)

        fun saveEnablePinBaseToTop(enable: Boolean)

        fun handleDataChooseStartUpTabIndex()
    }
}
