/*
 * Constructs an AppCompat edit field and hands it to the shared TypefaceHelper once, in init;
 * defaulting defStyleAttr to editTextStyle keeps normal edit styling when inflated from XML.
 */
package com.teldavex.converter.foreign.exchangerate.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import com.base.helper.TypefaceHelper

/**
 * An EditText in the app's typeface (TypefaceHelper.currentTypeface).
 */
class IEdit @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        TypefaceHelper.intance.set(this)
    }
}
