/*
 * Groups a money input, quick amounts, optional views and an old-keyboard flag in one holder.
 */
package com.teldavex.converter.foreign.exchangerate.entity

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import com.teldavex.converter.foreign.chart.view.LockableScrollView
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney

import java.math.BigDecimal

/**
 * edit and listQuick are fixed; the views stay reassignable.
 */
class WrapViewKeyboard(
    val edit: IEditMoney,
    var line: View?,
    val listQuick: List<BigDecimal>,
    var viewClear: View? = null,
    var swipeRefreshLayout: SwipeRefreshLayout? = null,
    var lockableScrollView: LockableScrollView? = null,
    var isUseOldKeyboard : Boolean = false
) {

    /**
     * Leaves line and the other views null and isUseOldKeyboard false.
     */
    constructor(edit: IEditMoney, listQuick: List<BigDecimal>) : this(
        edit,
        null,
        listQuick
    )
}
