/*
 * Shortcuts for view inflation, visibility, marquee scrolling and HTML text.
 */
package com.base.helper

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * attachToRoot is false, so the parent's layout params apply but the caller adds the view.
 */
fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)

/**
 * With a null root, layout params from the layout's root element are dropped.
 */
fun Context.inflate(layoutId: Int): View = LayoutInflater.from(this).inflate(layoutId, null)

fun View.gone(withTransition: Boolean = false) {
    // The transition has to begin before the visibility changes so that it can capture the
    // starting state.
    if (withTransition) makeTransition()
    visibility = View.GONE
}

fun View.visible(withTransition: Boolean = false) {
    if (withTransition) makeTransition()
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * A marquee needs single-line text and the selected state; a repeat limit of -1 makes it scroll
 * forever.
 */
fun TextView.makeScroll() {
    isSingleLine = true
    marqueeRepeatLimit = -1
    ellipsize = TextUtils.TruncateAt.MARQUEE
    isSelected = true
}

fun TextView.setTextHtml(html: String) {
    // From API 24 fromHtml takes a mode flag; LEGACY matches the older one-argument behaviour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        text = Html.fromHtml(html)
    }
}
