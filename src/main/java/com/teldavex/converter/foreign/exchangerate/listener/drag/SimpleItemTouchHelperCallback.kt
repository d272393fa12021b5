/*
 * Lets a RecyclerView reorder rows by dragging and forwards each step to an
 * ItemTouchHelperAdapter, and also to the holder when it is an ItemTouchHelperViewHolder. A drag
 * starts by long press unless that is disabled. Each crossing of another row calls onItemMove, and
 * on release clearView resets the holder before onItemCancel.
 */
package com.teldavex.converter.foreign.exchangerate.listener.drag

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Drags rows along [dragFlags] (up and down unless given) and reports moves to [adapter]; rows
 * are not swiped.
 */
class SimpleItemTouchHelperCallback(
        private val adapter: ItemTouchHelperAdapter,
        private val dragFlags: Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN,
        private val longPressDragEnabled: Boolean = true
) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = longPressDragEnabled

    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * Swipe flags are 0, so together with isItemViewSwipeEnabled returning false, no user gesture
     * reaches onSwiped.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            makeMovementFlags(dragFlags, 0)

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper the move happened, so the adapter must reorder its
        // data and notify the move.
        adapter.onItemMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The holder is highlighted only when a drag begins, not when the state returns to idle.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? ItemTouchHelperViewHolder)?.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    /** Called when a drag ends. */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? ItemTouchHelperViewHolder)?.onItemClear()
        adapter.onItemCancel()
    }
}
