/*
 * Indexes of the four main tabs, numbered 0 to 3.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val POSITION_TAB_CONVERTER = 0
const val POSITION_TAB_ADVANCED = 1
const val POSITION_TAB_ALERT = 2
const val POSITION_TAB_MORE = 3
