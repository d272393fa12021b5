/*
 * Alert type codes, the free-tier active alert limit and default repeat timings.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val TYPE_ALERT_TARGET = 0
const val TYPE_ALERT_DAILY = 1
const val DEFAULT_FREE_ACTIVE_ALERT = 2

const val DEFAULT_TIME_REPEAT = "12:00"

const val DEFAULT_TIME_REPEAT_LOAD_TARGET_ALERT = 15L
