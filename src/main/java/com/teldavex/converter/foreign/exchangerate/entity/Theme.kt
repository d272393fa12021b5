/*
 * A theme style resource and its name, compared by value.
 */
package com.teldavex.converter.foreign.exchangerate.entity

data class Theme(val themeRes: Int, val name: String)
