package com.teldavex.converter.foreign.exchangerate.view.keyboard

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A key of the calculator keyboard; its [value] is the text it shows and types.
 */
class NumberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var value: String
        get() = text.toString()
        set(value) {
            text = value
        }
}
