package com.base.helper

import android.support.e.c
import android.support.e.m
import android.support.e.o
import android.support.e.q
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
        o.a(viewGroup)
}

/**
 * Function extension
 * make animation when change visibility
 */
fun ViewGroup.makeTransition() {
    o.a(this, q().a(c() as m) as m)
}
