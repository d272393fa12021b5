/*
 * Selectable themes, each a style resource with a label. DEFAULT_THEME_POSITION 0 indexes
 * listTheme and selects Dark.
 */
package com.teldavex.converter.foreign.exchangerate.contans

import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.Theme

val listTheme = listOf(
    Theme(R.style.BlackTheme, "Dark"),
    Theme(R.style.WhiteTheme, "Light")
)

const val DEFAULT_THEME_POSITION = 0
const val KEY_THEME_USE = "ThemeUse"
