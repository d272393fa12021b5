package com.base.helper

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard shown for the window of [view]; a null view does nothing.
 */
fun Context.hideKeyboard(view: View?) {
    if (view == null) return
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideKeyboardFor")
fun hideKeyboard(context: Context, view: View?) = context.hideKeyboard(view)
