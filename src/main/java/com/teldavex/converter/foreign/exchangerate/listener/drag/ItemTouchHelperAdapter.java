/*
 * Declares callbacks for moving an item between positions, dismissing one, and cancelling.
 */
package com.teldavex.converter.foreign.exchangerate.listener.drag;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
    void onItemCancel();

}
