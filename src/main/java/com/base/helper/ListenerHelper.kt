/*
 * Attach one listener to many views, so one callback can tell them apart by the view it receives.
 */
package com.base.helper

import android.view.View

fun View.OnClickListener.setMultiOnClick(vararg views: View) {
    for (view in views) view.setOnClickListener(this)
}

fun View.OnLongClickListener.setMultiLongClick(vararg views: View) {
    for (view in views) view.setOnLongClickListener(this)
}

fun View.OnTouchListener.setMultiOnTouch(vararg views: View) {
    for (view in views) view.setOnTouchListener(this)
}
