/*
 * Starts view animations and returns them so callers can attach listeners. It builds a circular
 * reveal or hide on Lollipop and later, and an alpha animation loaded from resources.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.animation.Animator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.base.helper.visible
import com.teldavex.converter.foreign.exchangerate.R

@SuppressLint("ObjectAnimatorBinding", "Recycle")
fun createAnimation(view: View?, isOpen: Boolean = false): Animator? {
    // The reveal is built only for an attached view on Lollipop or later, since
    // createCircularReveal throws on a detached view. Every other case returns null and nothing
    // animates.
    return if (Build.VERSION.SDK_INT >= LOLLIPOP && view != null && view.isAttachedToWindow) {
        view.visible()
        // The circle is centred on the bottom-right corner and its radius is the longer side. For
        // a 400×200 view it grows from 0 to 400 px, or shrinks from 400 to 0 when isOpen is true.
        val centerX = view.width
        val centerY = view.height
        val startRadius = kotlin.math.max(view.width, view.height).toFloat()
        val endRadius = kotlin.math.max(view.width, view.height).toFloat()
        ViewAnimationUtils.createCircularReveal(
            view,
            centerX,
            centerY,
            if (isOpen) startRadius else 0f,
            if (isOpen) 0f else endRadius
        ).apply {
            duration = 300
            start()
        }
    } else {
        null
    }
}


fun createReverserAnimation(view: View?): Animation? {
    return view?.let {
        // The loaded animation starts on the view right away, and a null view returns null.
        val animation = AnimationUtils.loadAnimation(it.context, R.anim.alpha_clear_view)
        it.startAnimation(animation)
        animation
    }
}

@TargetApi(LOLLIPOP)
fun startRippleAnimation(drawable: Drawable) {
}
