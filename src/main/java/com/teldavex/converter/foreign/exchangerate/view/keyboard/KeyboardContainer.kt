package com.teldavex.converter.foreign.exchangerate.view.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.base.helper.gone
import com.base.helper.visible
import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard

/**
 * Holds the in-screen calculator keyboard as its child; the keyboard shows while that child is visible.
 */
class KeyboardContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Told when the keyboard is left without a result (e.g. Back). */
    var callback: Callback? = null

    val isKeyboardShowing: Boolean
        get() = keyboard?.visibility == View.VISIBLE

    private val keyboard: View?
        get() = if (childCount > 0) getChildAt(0) else null

    fun hideKeyboard() {
        keyboard?.gone()
        // Gives the field its look back and re-enables Done for the next opening.
        (keyboard as? KeyboardView)?.resetTarget(object : KeyboardView.OnResetTarget {
            override fun onResetComplete() {}
        })
    }

    /** Shows the keyboard (a KeyboardView, added on first use) typing into [wrapView]'s field. */
    fun <T> showKeyboard(wrapView: WrapViewKeyboard, callback: T) where T : KeyboardView.Callback, T : Callback {
        if (childCount == 0) addView(KeyboardView(context))
        this.callback = callback
        (keyboard as KeyboardView).startTarget(wrapView, callback)
        keyboard?.visible()
    }

    /** The part of KeyboardView.Callback the container calls. */
    interface Callback {
        fun onCancel()
    }
}
