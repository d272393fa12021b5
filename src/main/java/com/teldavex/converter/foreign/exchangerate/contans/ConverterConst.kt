/*
 * String keys for passing converter, news and chart data, the ads permission and the edit values.
 * Each key must stay distinct from the others, or values stored under them would overwrite each
 * other.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val DATA_CONVERTER = "data_currency"
const val DATA_NEWS = "data_news"
const val DATA_CHART = "data_chart"
const val DATA_CHART_STATE = "data_chart_state"
const val DATA_CHART_ID = "data_chart_id"
const val DATA_CAN_SHOW_ADS = "data_can_show_ads"
const val DATA_CURRENT_CHART_STYLE = "data_current_style_chart"
const val DATA_CURRENT_CHART_TIME = "data_current_chart_time"

const val DATA_VALUE_PERCENT_EDIT = "data_value_percent_edit"
const val DATA_VALUE_EDIT = "data_value_edit"
const val DATA_VALUE_EDIT_REVERSE = "data_value_edit_reverse"
const val DATA_IS_USE_EDIT = "data_is_use_edit"
