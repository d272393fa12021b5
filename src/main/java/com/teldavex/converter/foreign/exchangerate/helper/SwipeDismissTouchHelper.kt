/*
 * The allowed directions come from the constructor, and moves are always refused, so only swipes
 * reach the Callback.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Swipe to dismiss only (no moves): tells [callback] when a swipe starts and which position was swiped away.
 */
class SwipeDismissTouchHelper(
        dragDirs: Int,
        swipeDirs: Int,
        private val callback: Callback
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    interface Callback {
        fun onStartSwipe()

        fun onSwiped(position: Int)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Fires at each swipe start, including a swipe that is later let go and springs back
        // without onSwiped.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) callback.onStartSwipe()
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition is RecyclerView.NO_POSITION (-1) when the row is no longer bound to
        // adapter data.
        callback.onSwiped(viewHolder.adapterPosition)
    }
}
