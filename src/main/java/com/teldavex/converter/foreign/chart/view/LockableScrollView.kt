package com.teldavex.converter.foreign.chart.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/** A ScrollView whose scrolling can be switched off, e.g. while the keyboard is shown. */
class LockableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    private var mScrollable = true

    fun setScrollingEnabled(scrollable: Boolean) {
        mScrollable = scrollable
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = mScrollable && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = mScrollable && super.onInterceptTouchEvent(ev)
}
