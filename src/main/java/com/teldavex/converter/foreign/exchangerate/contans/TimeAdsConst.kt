/*
 * Key for the last interstitial show; the default product, 172,800,000, fits in an Int.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val KEY_LAST_TIME_SHOW_INTERSTITIAL = "key_last_time_show_interstitial"
const val DEFAULT_LAST_TIME_SHOW_INTERSTITIAL = 2 * 24 * 60 * 60 * 1000 // 2 days
