package com.teldavex.converter.foreign.exchangerate.listener.event

/**
 * Posted sticky by a shortcut or a notification action; action names what MainActivity opens, pair is
 * the alert's (from, to) when the action carries one.
 */
data class OnActionNotificationEvent(val action: String, val pair: Pair<String, String>? = null)
