/*
 * Reports the device SDK level and whether it is Lollipop or newer.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.os.Build

fun getCurrentApi() = Build.VERSION.SDK_INT

fun hasUseTheme() = getCurrentApi() >= Build.VERSION_CODES.LOLLIPOP
