/*
 * Declares one no-argument callback that passes no data to implementers.
 */
package com.teldavex.converter.foreign.exchangerate.listener.drag;

public interface OnListChangeListener {
    public abstract void onNoteListChanged();
}
