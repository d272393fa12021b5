package com.teldavex.converter.foreign.exchangerate.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import com.base.helper.TypefaceHelper
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard
import com.teldavex.converter.foreign.exchangerate.listener.OnSuccessInputListener
import com.teldavex.converter.foreign.exchangerate.utils.calcExpression
import com.teldavex.converter.foreign.exchangerate.view.keyboard.KeyboardContainer
import com.teldavex.converter.foreign.exchangerate.view.keyboard.KeyboardView

/**
 * An amount field typed on the app's calculator keyboard, not on the system one. It holds the
 * expression as typed (e.g. "12+3×2") and shows either that expression (expression mode) or the
 * amount formatted, after the currency code when the prefix is on.
 */
class IEditMoney @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnChange {
        fun onValue(value: String)
    }

    private var expression = ""
    private var backupExpression = ""
    private var currencyCode = ""
    private var isShowPrefixCurrency = false
    private var isExpressionMode = false
    private var isCalculating = false
    private var callback: OnChange? = null

    init {
        TypefaceHelper.intance.set(this)
        // A tap opens the calculator keyboard (the owner's click listener), never the system one.
        isFocusable = false
    }

    fun setCallback(callback: OnChange) {
        this.callback = callback
    }

    fun setCurrencyCode(code: String) {
        currencyCode = code
        showExpression()
    }

    /** The code whose rate against USD (raw/rates) scales the quick amounts. */
    fun getRateWithUSD(): String = currencyCode

    fun setShowPrefixCurrency(isShow: Boolean) {
        isShowPrefixCurrency = isShow
        showExpression()
    }

    fun changeExpressionMode(isExpression: Boolean) {
        isExpressionMode = isExpression
        showExpression()
    }

    fun getValueString(): String = expression

    /**
     * Shows [expression] and gives the callback its value (0 for an expression that does not
     * evaluate, e.g. "").
     */
    fun updateExpression(expression: String) {
        this.expression = expression
        showExpression()
        callback?.onValue(calcExpression(expression).toCurrencyFormat(isEdit = true))
    }

    /** Ignored while the keyboard is open on this field: the expression being typed stays until finishCalculate. */
    fun updateExpressionNonCallback(value: Double) {
        if (isCalculating) return
        expression = value.toCurrencyFormat(isEdit = true)
        showExpression()
    }

    /**
     * Opens the keyboard in [container] on this field. Done and the quick amounts evaluate the
     * expression; cancel (an empty Done, Back) brings the previous value back.
     */
    fun startCalculate(
        container: KeyboardContainer,
        wrapView: WrapViewKeyboard,
        listener: OnSuccessInputListener
    ) {
        backupExpression = expression
        isCalculating = true
        val wasExpressionMode = isExpressionMode
        changeExpressionMode(true)
        container.showKeyboard(wrapView, object : KeyboardView.Callback, KeyboardContainer.Callback {
            override fun onSuccess() {
                container.hideKeyboard()
                val isSuccess = finishCalculate(true)
                changeExpressionMode(wasExpressionMode)
                listener.onSuccessInput(isSuccess)
            }

            override fun onQuick() = onSuccess()

            override fun onCancel() {
                container.hideKeyboard()
                finishCalculate(false)
                changeExpressionMode(wasExpressionMode)
                listener.onCancelInput()
            }
        })
    }

    /**
     * With [isCalculate] the expression is replaced by its result, e.g. "12+3×2" by "18";
     * otherwise, or when the result is not an amount above zero, the value from before
     * startCalculate comes back. Returns whether the result was taken.
     */
    fun finishCalculate(isCalculate: Boolean): Boolean {
        val result = if (isCalculate) calcExpression(expression) else 0.0
        val isSuccess = result > 0 && !result.isInfinite()
        isCalculating = false
        updateExpression(if (isSuccess) result.toCurrencyFormat(isEdit = true) else backupExpression)
        return isSuccess
    }

    private fun showExpression() {
        val shown = if (isExpressionMode) expression
        else expression.toDoubleOrNull()?.toCurrencyFormat() ?: expression
        setText(if (isShowPrefixCurrency && currencyCode.isNotEmpty()) "$currencyCode $shown" else shown)
    }
}
