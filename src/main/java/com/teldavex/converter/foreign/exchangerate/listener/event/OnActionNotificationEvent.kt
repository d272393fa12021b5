package com.teldavex.converter.foreign.exchangerate.listener.event

/**
 * Posted sticky by a shortcut or a notification action; action names what MainActivity opens.
 */
data class OnActionNotificationEvent(val action: String)
