/*
 * Keys for saved state and preferences, the names of view and chart states, and first-run defaults
 * for currencies, tabs, alerts and ads.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val KEY_OFFLINE_LIST_CONVERTER = "key_offline_list_converter"
const val KEY_OFFLINE_ADVANCED_CURRENCY = "key_offline_advanced_currency"
const val KEY_FIRST_USE_APP = "key_first_use_app"

const val KEY_VALUE_COUNT_OPEN_APPS = "key_value_open_apps"
const val KEY_VERSION = "key_version"

const val TAG_ADVANCED = "tag_advanced"
const val TAG_ADVANCED_KEYBOARD = "tag_advanced"
const val TAG_ALERT = "tag_alert"
const val TAG_CONVERTER = "tag_converter"

const val KEY_VALUE_CONVERTER = "key_value_converter"
const val KEY_CURRENT_TIME_CHART = "key_current_time_chart"

const val KEY_ENABLE_ALERT_SERVICE = "key_enable_alert_service"
const val KEY_SHOW_SET_AS_DEFAULT = "key_show_set_as_default"
const val KEY_START_TAB_INDEX = "key_start_tab_index"
const val KEY_ENABLE_CLICK_OVERLAY = "key_enable_click_overlay"
const val KEY_ENABLE_PIN_BASE_CURRENCY_TO_TOP = "key_enable_pin_to_top"
const val KEY_LIST_POCKET = "key_list_pocket"
const val KEY_SHOW_CAROUSEL = "key_show_carousel"


const val STATE_CHART_LOAD = "chart_load"
const val STATE_CHART_SUCCESS = "chart_success"
const val STATE_CHART_EMPTY = "chart_empty"

const val STATE_VIEW_LOAD = "load"
const val STATE_VIEW_MAIN = "main"
const val STATE_VIEW_ERROR = "error"
const val STATE_VIEW_EMPTY = "empty"

const val STATE_REFRESH_WIDGET = "refresh_widget"

/**
 * Comma-separated currency codes; DEFAULT_FROM and DEFAULT_TO match its first two entries.
 */
const val DEFAULT_LIST_SYMBOLS = "USD,EUR,GBP,CAD,CNY"
const val DEFAULT_FROM = "USD"
const val DEFAULT_TO = "EUR"
const val DEFAULT_TARGET_POSITION = 0

/**
 * Seven comma-separated entries, each made of "*-" followed by a currency code.
 */
const val DEFAULT_LIST_ADVANCE_OLD = "*-AUD,*-CAD,*-GBP,*-JPY,*-CHF,*-NZD,*-SEK"
const val DEFAULT_SYMBOL_FROM_ADVANCE_OLD = "USD"
const val DEFAULT_VALUE_ADVANCED = 100.0

/**
 * A start index of 0 equals POSITION_TAB_CONVERTER.
 */
const val DEFAULT_VALUE_START_TAB_INDEX = 0
const val DEFAULT_VALUE_ENABLE_ALERT_SERVICE = false
const val DEFAULT_ENABLE_PIN_BASE_CURRENCY_TO_TOP = true

const val DEFAULT_VALUE_COUNT_SHOW_ADS_WHEN_OPEN = 0

/**
 * A marker symbol for missing data.
 */
const val SYMBOL_NO_DATA = "NONE"
