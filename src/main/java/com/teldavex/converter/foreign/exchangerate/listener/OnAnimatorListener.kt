package com.teldavex.converter.foreign.exchangerate.listener

import android.animation.Animator

/**
 * Empty default callbacks, so implementers override only the animator events they need.
 */
interface OnAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
