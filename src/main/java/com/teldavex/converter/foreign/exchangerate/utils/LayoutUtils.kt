/*
 * Holds shared margin layout params for news items, sized from a dimension resource through the
 * application instance. It also offers a float dimension lookup.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.support.annotation.DimenRes
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R

/**
 * Both params are built once, when this file's properties are first touched, so App.instance must
 * already exist by then. Every getter returns the same object, so a change to it reaches every
 * view using it.
 */
private val paramsNone = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
    val right = getDimensionPixelOffset(R.dimen.right_margin_setting)
    setMargins(right, 0, right, 0)
}
private val paramsBottom = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
    val right = getDimensionPixelOffset(R.dimen.right_margin_setting)
    setMargins(right, 0, right, right)
}

val paramsItemNewsBottom
    get() = paramsBottom
val paramsItemNewsNone
    get() = paramsNone

private fun getDimensionPixelOffset(@DimenRes id: Int) =
    App.instance.resources.getDimensionPixelOffset(id)

/**
 * Returns the raw float pixel size, unlike the private helper, which gives an int offset.
 */
fun getDimension(@DimenRes id: Int) =
    App.instance.resources.getDimension(id)
