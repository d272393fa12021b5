package com.teldavex.converter.foreign.exchangerate.helper

import android.text.Editable
import android.text.TextWatcher

import com.teldavex.converter.foreign.exchangerate.ui.activity.TipCalActivity

/**
 * Watches the tip percentage; every change recalculates the tip and the total.
 */
class OnChange(var act: TipCalActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        act.calculateConvertResult()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
