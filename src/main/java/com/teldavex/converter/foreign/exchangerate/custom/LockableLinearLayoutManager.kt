/*
 * A linear layout manager whose vertical scrolling can be turned off at runtime through one flag.
 */
package com.teldavex.converter.foreign.exchangerate.custom

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet

class LockableLinearLayoutManager : LinearLayoutManager {
    /**
     * Defaults to true. Setting it false blocks vertical scrolling without touching the layout.
     */
    var scrollable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context,
        orientation,
        reverseLayout)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun canScrollVertically(): Boolean {
        // Both conditions must hold. Horizontal scrolling is never affected by the flag.
        return scrollable && super.canScrollVertically()
    }
}
