/*
 * Constructs an AppCompat text view and passes it to the shared TypefaceHelper once, in init;
 * defaulting defStyleAttr to textViewStyle keeps standard text styling when inflated from XML.
 */
package com.teldavex.converter.foreign.exchangerate.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.base.helper.TypefaceHelper

/**
 * A TextView in the app's typeface (TypefaceHelper.currentTypeface).
 */
class IText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        TypefaceHelper.intance.set(this)
    }
}
