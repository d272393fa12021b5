/*
 * Turns widget auto update on or off from the saved enable flag, keeping at most one running
 * instance in a companion field shared by every instance of this class.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import android.content.Context
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_WIDGET_UPDATE_ENABLE
import com.teldavex.converter.foreign.exchangerate.contans.KEY_WIDGET_UPDATE_ENABLE

class WidgetServiceEnableUseCaseImpl : WidgetServiceEnableUseCase {

    override fun enable(context: Context) {
        // Stops the old instance first, so enabling again restarts it with the current frequency.
        autoUpdate?.dispose()
        autoUpdate = if (SharePreferencesHelper.get(KEY_WIDGET_UPDATE_ENABLE, DEFAULT_WIDGET_UPDATE_ENABLE)) {
            WidgetAutoUpdateUseCaseImpl().apply { startAutoUpdate() }
        } else null
    }

    companion object {
        /** One auto update for the process, whichever screen enables it. */
        private var autoUpdate: WidgetAutoUpdateUseCase? = null
    }
}
