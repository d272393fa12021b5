package com.teldavex.converter.foreign.exchangerate.ui.activity

/**
 * Choose single or Multiple currency flag
 */
enum class ChooseCurrencyStyle {
    /**
     * SINGLE picks one currency flag, MULTI lets several be chosen.
     */
    SINGLE, MULTI
}
