/*
 * Lets implementers override only the animation callbacks they need, since every AnimationListener
 * method gets an empty default body here.
 */
package com.teldavex.converter.foreign.exchangerate.listener

import android.view.animation.Animation

interface OnAnimationListener : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {

    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
