/*
 * Keeps the alert switch, its saved preference and the running AlertService in step. initView
 * binds the switch to the stored value and sends each toggle to updateStateAlertService. That
 * method saves the value, syncs the switch and then starts or stops the service. isEnable reads
 * the preference on every access, so the store decides the state rather than a field.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import android.content.Context
import android.support.v4.view.ViewPager
import android.widget.CompoundButton
import com.base.helper.SharePreferencesHelper
import com.base.helper.gone
import com.base.helper.visible
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_VALUE_ENABLE_ALERT_SERVICE
import com.teldavex.converter.foreign.exchangerate.contans.KEY_ENABLE_ALERT_SERVICE
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_ALERT
import com.teldavex.converter.foreign.exchangerate.service.AlertService

class AlertServiceEnableUseCaseImpl(private val context: Context) : AlertServiceEnableUseCase {
    private var viewPager: ViewPager? = null
    private var switchEnable: CompoundButton? = null

    private val isEnable: Boolean
        get() = SharePreferencesHelper.get(KEY_ENABLE_ALERT_SERVICE, DEFAULT_VALUE_ENABLE_ALERT_SERVICE)

    override fun initView(viewPager: ViewPager, switchEnable: CompoundButton) {
        this.viewPager = viewPager
        this.switchEnable = switchEnable
        // Set before the listener is attached, so restoring the saved value triggers no save and
        // no service start.
        switchEnable.isChecked = isEnable
        switchEnable.setOnCheckedChangeListener { _, isChecked -> updateStateAlertService(isChecked) }
    }

    override fun startStateAlertService() {
        // Always follows the stored value, so it can be called repeatedly, for example at app
        // start, to match the saved state.
        if (isEnable) AlertService.start(context) else AlertService.stop(context)
    }

    override fun updateStateAlertService(isEnable: Boolean) {
        SharePreferencesHelper.put(KEY_ENABLE_ALERT_SERVICE, isEnable)
        // When the switch already shows this value, CompoundButton does not call the listener
        // again, so a toggle does not loop.
        switchEnable?.isChecked = isEnable
        startStateAlertService()
    }

    /** The switch belongs to the alert tab, so it shows only while that tab is current. */
    override fun showSwitchButton() {
        // Does nothing before initView, because both fields are still null.
        if (viewPager?.currentItem == POSITION_TAB_ALERT) switchEnable?.visible()
    }

    override fun hideSwitchButton() {
        switchEnable?.gone()
    }
}
