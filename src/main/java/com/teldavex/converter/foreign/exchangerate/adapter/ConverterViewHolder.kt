/*
 * Binds the converter row. The amount typed in edt is saved to shared preferences and converted
 * into the target currency, and the flag, symbol and button views pass taps to the listener.
 * bindData stores the item and then handles each payload in turn. A full bind, or a payload
 * flagged key_update_flag, reloads flags, symbols and the saved amount before the result is
 * recomputed; any other payload only recomputes the result.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.chart.utils.toDoubleNotNull
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.KEY_VALUE_CONVERTER
import com.teldavex.converter.foreign.exchangerate.entity.ConverterViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem
import com.teldavex.converter.foreign.exchangerate.listener.OnConverterListener
import com.teldavex.converter.foreign.exchangerate.utils.calcExpression
import com.teldavex.converter.foreign.exchangerate.view.FlagView
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import com.teldavex.converter.foreign.exchangerate.view.IText

/**
 * The converter row: the amount in the "from" currency (kept under key_value_converter) and its
 * value in the "to" currency, at the market rate or, with isUseEdit, the user's own rate, times
 * valuePercentEdit %.
 */
class ConverterViewHolder(itemView: View, val callback: OnConverterListener?) : BaseConverterViewHolder(itemView) {

    /**
     * This is null before the first bind, or when the bound item is not a ConverterViewItem. Both
     * update methods then return without touching the views.
     */
    private var item: ConverterViewItem? = null
    private val edt = itemView.findViewById<IEditMoney>(R.id.edt)
    private val tvValue = itemView.findViewById<IText>(R.id.tv_value)

    init {
        edt.setOnClickListener {
            callback?.onEditConverterClicked(edt, itemView.findViewById(R.id.line), itemView.findViewById(R.id.view_clear))
        }
        edt.setCallback(object : IEditMoney.OnChange {
            // The amount is saved before the result is recomputed, so the next updateFlag reloads
            // the value typed last.
            override fun onValue(value: String) {
                SharePreferencesHelper.saveString(KEY_VALUE_CONVERTER, edt.getValueString())
                updateResult()
            }
        })
        // Passes the shown result text, currency symbol included, to the listener.
        itemView.findViewById<View>(R.id.btn_reverser).setOnClickListener { callback?.onReverseClicked(tvValue.text.toString()) }
        itemView.findViewById<View>(R.id.flag_view_from).setOnClickListener { callback?.onChangeCurrencyFromClicked() }
        itemView.findViewById<View>(R.id.flag_view_to).setOnClickListener { callback?.onChangeCurrencyToClicked() }
        itemView.findViewById<View>(R.id.ll_adjustment).setOnClickListener { callback?.onAdjustmentClicked() }
        itemView.findViewById<View>(R.id.ll_tip).setOnClickListener { callback?.onTipCalClicked() }
        itemView.findViewById<View>(R.id.ll_pocket).setOnClickListener { callback?.onPocketClicked() }
    }

    override fun bindData(data: ViewItem, position: Int, payloads: MutableList<Any>) {
        item = data as? ConverterViewItem
        // A full bind is treated as one null bundle. A payload that is not a Bundle also becomes
        // null, so it triggers a full flag refresh.
        val bundles = if (payloads.isEmpty()) listOf(null) else payloads.map { it as? Bundle }
        bundles.forEach { bundle ->
            if (bundle == null || bundle.getBoolean("key_update_flag")) updateFlag()
            updateResult()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateFlag() {
        val currency = item?.dataConverter ?: return
        itemView.findViewById<FlagView>(R.id.flag_view_from).loadFlag(currency.getPreviewSymbol(true))
        itemView.findViewById<FlagView>(R.id.flag_view_to).loadFlag(currency.getPreviewSymbol(false))
        itemView.findViewById<IText>(R.id.tv_symbol_from).text = currency.getPreviewSymbol(true)
        itemView.findViewById<IText>(R.id.tv_symbol_to).text = currency.getPreviewSymbol(false)
        edt.setCurrencyCode(currency.getPreviewSymbol(true))
        // Falls back to 1 when nothing is stored or when the stored text is not a number.
        edt.updateExpressionNonCallback(SharePreferencesHelper.getString(KEY_VALUE_CONVERTER, "1").toDoubleNotNull(1))
    }

    @SuppressLint("SetTextI18n")
    private fun updateResult() {
        val item = item ?: return
        val currency = item.dataConverter ?: return
        // With isUseEdit, the user's own rate replaces the market price.
        val rate = if (item.isUseEdit) item.valueEdit else currency.price
        // The typed text is evaluated as an expression first. For example, amount 10 at rate 1.2
        // with valuePercentEdit 98 gives 10 * 1.2 * 98 / 100 = 11.76.
        val result = calcExpression(edt.getValueString()) * rate * item.valuePercentEdit / 100
        // shouldRound is false, so the result keeps up to six decimals, or eight below 1. When it
        // has a fraction it shows at least two, and it is prefixed with the symbol CurrencyUtils
        // returns for the target code.
        tvValue.text = "${CurrencyUtils.getCurrencySymbol(currency.getPreviewSymbol(false))} ${result.toCurrencyFormat(false, true)}"
        // The rate line allows up to six decimals, or eight below 1, with grouping; for example, a
        // rate of 1.2 reads "1 <from> = 1.2 <to>".
        itemView.findViewById<IText>(R.id.tv_price).text =
            "1 ${currency.getPreviewSymbol(true)} = ${rate.toCurrencyFormat(isMaxFractionDigits = true)} ${currency.getPreviewSymbol(false)}"
    }
}
