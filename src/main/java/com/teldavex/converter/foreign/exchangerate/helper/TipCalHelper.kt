/*
 * Wires the tip calculator screen and computes its figures. setup attaches the bill watcher and
 * the percentage watcher, onChange, to the two inputs, so every edit runs calculateConvertResult.
 * calculateConvertResult reads both inputs and reduces each to digits and one dot with
 * getTextBill. It then writes the tip and the total in the source currency and, multiplied by
 * converterData.price, in the target currency.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.chart.utils.toDoubleNotNull
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.ui.activity.TipCalActivity

fun TipCalActivity.setup() {
    val edtBill = findViewById<EditText>(R.id.edt_bill)
    onChangeValueCurrency = OnChangeValueCurrency(this, edtBill, converterData.getPreviewSymbol(true))
    edtBill.addTextChangedListener(onChangeValueCurrency)
    findViewById<EditText>(R.id.edt_tip).addTextChangedListener(onChange)
    findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
        finish()
    }
    // Fills the four result views once, before the user types anything.
    calculateConvertResult()
}

/**
 * Tip = bill × percentage / 100, total = bill + tip, both also shown at the pair's price in the
 * other currency.
 */
fun TipCalActivity.calculateConvertResult() {
    val bill = findViewById<EditText>(R.id.edt_bill).text.toString().getTextBill(true).toDoubleNotNull()
    val percent = findViewById<EditText>(R.id.edt_tip).text.toString().getTextBill(true).toDoubleNotNull()
    // For example, a bill of 80 at 15 percent gives a tip of 12 and a total of 92; at price 0.9
    // these show as 10.8 and 82.8.
    val tip = bill * percent / 100
    val total = bill + tip
    val symFrom = converterData.getPreviewSymbol(true)
    val symTo = converterData.getPreviewSymbol(false)
    findViewById<TextView>(R.id.tv_tip).text = "$symFrom ${tip.toCurrencyFormat(isPocket = true)}"
    findViewById<TextView>(R.id.tv_total).text = "$symFrom ${total.toCurrencyFormat(isPocket = true)}"
    findViewById<TextView>(R.id.tv_tip_convert).text = "$symTo ${(tip * converterData.price).toCurrencyFormat(isPocket = true)}"
    findViewById<TextView>(R.id.tv_total_convert).text = "$symTo ${(total * converterData.price).toCurrencyFormat(isPocket = true)}"
}

/**
 * The digits of a typed amount, with its first dot when [withDot]: "USD 1,250.5" gives "1250.5".
 */
fun String.getTextBill(withDot: Boolean): String {
    val builder = StringBuilder()
    // Starts as already seen when dots are not wanted, so every dot is dropped; otherwise only the
    // first dot is kept, so "1.2.3" gives "1.23".
    var hasDot = !withDot
    forEach {
        if (it.isDigit()) builder.append(it)
        else if (it == '.' && !hasDot) {
            builder.append(it)
            hasDot = true
        }
    }
    return builder.toString()
}
