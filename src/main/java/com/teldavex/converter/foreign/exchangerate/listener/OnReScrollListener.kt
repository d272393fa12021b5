/*
 * Turns each RecyclerView scroll step into one horizontal and one vertical callback, chosen by the
 * sign of dx and dy; callbacks default to no-ops.
 */
package com.teldavex.converter.foreign.exchangerate.listener

import android.support.v7.widget.RecyclerView

class OnReScrollListener(var callback: Callback) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dx < 0) {
            callback.onReScrollLeft()
        } else {
            callback.onReScrollRight()
        }
        // Zero deltas take the else branches, so a purely vertical scroll still calls
        // onReScrollRight.
        if (dy < 0) {
            callback.onReScrollDown()
        } else {
            callback.onReScrollUp()
        }

    }

    interface Callback {
        fun onReScrollUp() {
        }

        fun onReScrollDown() {
        }

        fun onReScrollRight() {
        }

        fun onReScrollLeft() {
        }
    }
}
