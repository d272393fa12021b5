/*
 * Position codes for converter items; the values must stay distinct.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val POSITION_CONVERTER = 0
const val POSITION_ADS = 1
const val POSITION_MORE_INFO = 2
const val POSITION_HEADER = 3
