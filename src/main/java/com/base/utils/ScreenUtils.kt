/*
 * Context extensions that convert dp or sp to pixels using this context's display metrics; spToPx
 * truncates, so 10.7 px becomes 10.
 */
package com.base.utils

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

fun Context.getDisplayMetrics(): DisplayMetrics {
    return resources.displayMetrics
}

fun Context.dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics())

fun Context.spToPx(sp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics()).toInt()
