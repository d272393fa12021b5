/*
 * Reads two preferences for the settings screen and writes them back, each through
 * SharePreferencesHelper. The start tab is stored as an index and always shown to the view as the
 * matching LIST_TAB title.
 */
package com.teldavex.converter.foreign.exchangerate.presenter

import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_ENABLE_PIN_BASE_CURRENCY_TO_TOP
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_VALUE_START_TAB_INDEX
import com.teldavex.converter.foreign.exchangerate.contans.KEY_ENABLE_PIN_BASE_CURRENCY_TO_TOP
import com.teldavex.converter.foreign.exchangerate.contans.KEY_START_TAB_INDEX
import com.teldavex.converter.foreign.exchangerate.contans.LIST_TAB
import com.teldavex.converter.foreign.exchangerate.model.MoreSettingContract

/**
 * The start-up tab (an index into LIST_TAB, read by MainPresenterImpl) and the pin-to-top switch, in SharePreferencesHelper.
 */
class MoreSettingPresenterImpl(private val view: MoreSettingContract.View) : MoreSettingContract.Presenter {

    /**
     * Read fresh on each call; the stored index is used directly into LIST_TAB, so a value outside
     * it throws.
     */
    private fun startTabIndex() = SharePreferencesHelper.get(KEY_START_TAB_INDEX, DEFAULT_VALUE_START_TAB_INDEX)

    override fun loadSaveSetting() {
        view.displaySettingEnablePinBaseToTop(
            SharePreferencesHelper.get(KEY_ENABLE_PIN_BASE_CURRENCY_TO_TOP, DEFAULT_ENABLE_PIN_BASE_CURRENCY_TO_TOP)
        )
        view.displaySettingStartUpTabIndex(LIST_TAB[startTabIndex()].title)
    }

    override fun saveStartTabIndex(index: Int) {
        SharePreferencesHelper.put(KEY_START_TAB_INDEX, index)
        // Unlike the pin switch, the chosen tab is echoed back to the view, as the title at the
        // new index.
        view.displaySettingStartUpTabIndex(LIST_TAB[index].title)
    }

    override fun saveEnablePinBaseToTop(enable: Boolean) {
        SharePreferencesHelper.put(KEY_ENABLE_PIN_BASE_CURRENCY_TO_TOP, enable)
    }

    override fun handleDataChooseStartUpTabIndex() {
        // toList hands the view its own copy, together with the saved index to mark as selected.
        view.displayListChooseStartUpTabIndex(LIST_TAB.toList(), startTabIndex())
    }
}
