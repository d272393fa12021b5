/*
 * A compile-time flag; because it is const, its value is inlined at each use.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val USE_OLD_KEYBOARD = false
