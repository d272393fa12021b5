package com.base.helper

import android.support.transition.ChangeBounds
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.view.View
import android.view.ViewGroup

/**
 * Function extension
 * make animation when change visibility
 */
fun View.makeTransition() {
    // Acts on the root view; nothing happens when the root is not a ViewGroup.
    val viewGroup = this.rootView
    if (viewGroup is ViewGroup)
        TransitionManager.beginDelayedTransition(viewGroup)
}

/**
 * Function extension
 * make animation when change visibility
 */
fun ViewGroup.makeTransition() {
    TransitionManager.beginDelayedTransition(this, TransitionSet().addTransition(ChangeBounds()))
}
