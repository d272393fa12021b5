/*
 * Key name under which a widget's style setting is looked up.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val KEY_WIDGET_STYLE = "key_widget_style"
