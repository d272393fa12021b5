/*
 * Resolve colors, drawables and resource ids from a Context.
 */
package com.base.helper

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.base.R

fun Context.getColors(colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

/**
 * Falls back to R.drawable.error when the requested drawable resolves to null.
 */
fun Context.getDrawables(resId: Int): Drawable {
    val drawable = ContextCompat.getDrawable(this, resId)
    return if (drawable != null) drawable
    else ContextCompat.getDrawable(this, R.drawable.error)!!
}

/**
 * getIdentifier returns 0 when no resource matches the name and type.
 */
fun Context.getResourceId(name: String, defType: String): Int {
    return this.resources.getIdentifier(name, defType, this.packageName)
}

/**
 * Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a missing
 * '#'.
 */
fun String.toColor(): Int {
    return Color.parseColor(this)
}

fun Context.drawableToString(resId: Int): String {
    return "android.resource://$packageName/drawable/$resId"
}
