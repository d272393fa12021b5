/*
 * Defines the four main tabs, each with a title, a subtitle and an icon name. The text is read
 * through App.instance when this file's top-level properties are first initialized. App.instance
 * must be set before LIST_TAB is first touched, and the strings stay fixed after that.
 */
package com.teldavex.converter.foreign.exchangerate.contans

import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.Tab

val LIST_TAB = arrayOf(
    Tab(
        App.instance.getString(R.string.tab_converter_currency),
        App.instance.getString(R.string.tab_converter_currency_sub),
        "ic_tab_multy_converter"
    ),
    Tab(
        App.instance.getString(R.string.tab_detail),
        App.instance.getString(R.string.tab_detail_sub),
        "ic_tab_converter"
    ),
    Tab(
        App.instance.getString(R.string.tab_alert),
        App.instance.getString(R.string.tab_alert_sub),
        "ic_tab_alert"
    ),
    Tab(
        App.instance.getString(R.string.tab_setting),
        App.instance.getString(R.string.tab_setting_sub),
        "ic_tab_more_setting"
    )
)

const val DEFAULT_SELECT_TIME = 3
