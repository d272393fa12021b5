/*
 * Keeps an EditText showing the currency symbol, a space, then the number: on every keystroke it
 * rewrites the text and puts the cursor at the end. Once an edit leaves non-empty text, it asks
 * the activity to recompute the conversion.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.teldavex.converter.foreign.exchangerate.ui.activity.TipCalActivity

class OnChangeValueCurrency(
        var act: TipCalActivity,
        var target: EditText,
        var symCode: String
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            if (it.toString().isNotEmpty())
                act.calculateConvertResult()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Detaching first stops the setText below from firing onTextChanged again and looping
        // forever.
        target.removeTextChangedListener(this)
        target.setText(formatText(symCode, s?.toString() ?: ""))
        target.setSelection(target.text.length)
        target.addTextChangedListener(this)
    }

    private fun formatText(sym: String, textNumber: String): String {
        var num = textNumber.getTextBill(true)
            .replace(sym, "")
        return "$sym ${num.trim()}"
    }
}
