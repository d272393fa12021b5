package com.teldavex.converter.foreign.exchangerate.listener

/**
 * Told when the calculator keyboard closes: [onSuccessInput] after Done or a quick amount (false when the
 * result is not a usable amount), [onCancelInput] when it is left without a result.
 */
interface OnSuccessInputListener {
    fun onSuccessInput(isSuccess: Boolean)

    fun onCancelInput() {

    }
}
