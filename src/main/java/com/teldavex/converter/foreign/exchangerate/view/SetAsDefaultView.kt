/*
 * Builds a row in code with a message and No and Yes buttons. setIndexTab records the tab and
 * hides the row when the prompt was already answered or that tab already opens at start. Both
 * buttons go through answer, which writes preferences, hides the row and then notifies the
 * listener.
 */
package com.teldavex.converter.foreign.exchangerate.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.base.helper.SharePreferencesHelper
import com.base.helper.gone
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_VALUE_START_TAB_INDEX
import com.teldavex.converter.foreign.exchangerate.contans.KEY_SHOW_SET_AS_DEFAULT
import com.teldavex.converter.foreign.exchangerate.contans.KEY_START_TAB_INDEX

/**
 * Asks once whether the tab of [setIndexTab] should open at start; yes saves it as the start tab.
 * Either answer hides the prompt for good and goes to the listener.
 */
class SetAsDefaultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Defaults to 0, so a Yes before setIndexTab saves tab 0.
     */
    private var indexTab = 0
    private var listener: ((Boolean) -> Unit)? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Weight 1 with zero width lets the message take the space the two buttons leave.
        addView(TextView(context).apply { setText(R.string.set_as_default_message) },
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(Button(context).apply {
            setText(R.string.set_as_default_no)
            setOnClickListener { answer(false) }
        })
        addView(Button(context).apply {
            setText(R.string.set_as_default_yes)
            setOnClickListener { answer(true) }
        })
    }

    fun setIndexTab(index: Int) {
        indexTab = index
        if (!SharePreferencesHelper.get(KEY_SHOW_SET_AS_DEFAULT, true)
            || SharePreferencesHelper.get(KEY_START_TAB_INDEX, DEFAULT_VALUE_START_TAB_INDEX) == index) gone()
    }

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    private fun answer(accept: Boolean) {
        if (accept) SharePreferencesHelper.put(KEY_START_TAB_INDEX, indexTab)
        // Written on both answers, so the prompt is hidden on every later setIndexTab.
        SharePreferencesHelper.put(KEY_SHOW_SET_AS_DEFAULT, false)
        gone()
        listener?.invoke(accept)
    }
}
