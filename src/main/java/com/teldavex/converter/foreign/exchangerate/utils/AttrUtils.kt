/*
 * Resolves theme attributes to colours or drawables by reading a one-entry styled attribute array.
 * It then applies those colours to image views as a plain colour filter or through a custom colour
 * matrix. getAttr is the single reader, and the colour and drawable helpers wrap it, with -1 as
 * the fallback for a missing colour.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.widget.ImageView

fun <T> Context.getAttr(attrId: Int, type: TypeAttr): T? {
    val a = obtainStyledAttributes(intArrayOf(attrId))
    val t: T? = when (type) {
        TypeAttr.DRAWABLE -> a.getDrawable(0)
        TypeAttr.COLOR -> a.getColor(0, -1)
    } as? T
    // Only attrId was requested, so index 0 is its value; the array is recycled once that single
    // read is done.
    a.recycle()
    return t
}


@ColorInt
fun Context.getColorAttr(attrId: Int) = getAttr<Int>(attrId, TypeAttr.COLOR) ?: -1

fun Context.getColorAttrAsString(
    attrId: Int
) = String.format("#%06X", 0xFFFFFF and getColorAttr(attrId))

@SuppressLint("Recycle")
fun ImageView.changeTint(attrId: Int) {
    val mColor = context.getColorAttr(attrId)
    setColorFilter(mColor)
}


fun Context.getDrawableAttr(attrId: Int): Drawable? {
    return getAttr<Drawable>(attrId, TypeAttr.DRAWABLE)
}

fun ImageView.setInverseMultiplyFilter(attrId: Int) {
    val drawable = this.drawable
    // The filter goes on a new drawable made from the constant state, so the original drawable
    // object stays unfiltered.
    val imageCopy = drawable.constantState.newDrawable()
    val context = this.context
    val mColor = context.getColorAttr(attrId)
    val r = Color.red(mColor) / 255f
    val g = Color.green(mColor) / 255f
    val b = Color.blue(mColor) / 255f
    val a = Color.alpha(mColor) / 255f
    // Each colour channel becomes c·(1−k)+255·k, where k is the attribute's channel scaled to
    // 0..1, which moves pixels toward white by that share. For example, k=0.5 maps 100 to 177.5.
    // Alpha is scaled by the attribute's alpha.
    val matrix = ColorMatrix(
        floatArrayOf(
            1 - r, 0f, 0f, 0f, 255 * r,
            0f, 1 - g, 0f, 0f, 255 * g,
            0f, 0f, 1 - b, 0f, 255 * b,
            0f, 0f, 0f, a, 0f
        )
    )

    imageCopy.colorFilter = ColorMatrixColorFilter(matrix)
    setImageDrawable(imageCopy)
    invalidate()
}
