/*
 * Applies one shared typeface to text views through the lazily created intance singleton.
 */
package com.base.helper

import android.graphics.Typeface
import android.widget.EditText
import android.widget.TextView

class TypefaceHelper {
    companion object {
        val intance: TypefaceHelper by lazy { TypefaceHelper() }
    }

    fun create(name: String) {

    }

    var currentTypeface: Typeface? = null
    /**
     * Any object that is neither an EditText nor a TextView is ignored; a null currentTypeface is
     * applied as-is.
     */
    fun set(any: Any) {
        if (any is EditText) {
            any.typeface = currentTypeface
        } else if (any is TextView) any.typeface = currentTypeface

    }
}
