/*
 * Posts an OnActionNotificationEvent that carries the shortcut symbol as its action; a null symbol
 * posts nothing.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.base.helper.post
import com.teldavex.converter.foreign.exchangerate.listener.event.OnActionNotificationEvent

class ShortCutUseCaseImpl :ShortCutUseCase {

    override fun createEventActionShortCut(symbol: String?) {
        symbol?.let {
            post(OnActionNotificationEvent(action = symbol), true)
        }
    }
}
