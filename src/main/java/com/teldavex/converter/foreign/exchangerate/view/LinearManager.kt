/*
 * Adds no behavior; both constructors forward to LinearLayoutManager, the one-argument form giving
 * a vertical, non-reversed list.
 */
package com.teldavex.converter.foreign.exchangerate.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * The app's LinearLayoutManager; vertical unless told otherwise.
 */
class LinearManager : LinearLayoutManager {
    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
}
