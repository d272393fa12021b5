/*
 * Checks connectivity through the shared helper, using the application instance as context.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import com.base.helper.isOnline
import com.teldavex.converter.foreign.exchangerate.App

fun isOnline() = isOnline(App.instance)
