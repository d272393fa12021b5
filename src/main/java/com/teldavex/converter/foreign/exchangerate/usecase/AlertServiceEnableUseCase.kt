package com.teldavex.converter.foreign.exchangerate.usecase

import android.support.v4.view.ViewPager
import android.widget.CompoundButton

/**
 * The toolbar switch that turns the alert service on and off (KEY_ENABLE_ALERT_SERVICE).
 */
interface AlertServiceEnableUseCase {
    fun initView(viewPager: ViewPager, switchEnable: CompoundButton)

    /** Starts or stops the service to match the saved state. */
    fun startStateAlertService()

    fun updateStateAlertService(isEnable: Boolean)

    fun showSwitchButton()

    fun hideSwitchButton()
}
