/*
 * Declares two no-argument callbacks, onItemSelected and onItemClear, with no results.
 */
package com.teldavex.converter.foreign.exchangerate.listener.drag;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
