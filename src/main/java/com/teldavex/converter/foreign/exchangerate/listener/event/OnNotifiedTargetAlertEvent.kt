package com.teldavex.converter.foreign.exchangerate.listener.event

/**
 * Posted by AlertService when an alert's target price is crossed.
 */
data class OnNotifiedTargetAlertEvent(val idAlertNotified: Long, val price: Double, val lastTimeNotified: String)
