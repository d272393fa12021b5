/*
 * Screen and event names for analytics. The string value, not the constant name, is what gets
 * sent. Editing a value changes the name recorded for that event, while renaming a constant does
 * not.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val LOG_CONVERTER_TAB = "Converter Tab"
const val LOG_ALERT_TAB = "Alert Tab"
const val LOG_ADVANCED_TAB = "Advanced Tab"

const val EVENT_NAME_START_CONVERT_CURRENCY_VALUE = "Start convert currency"
const val EVENT_NAME_CURRENCY_VALUE_INPUT_SUCCESS = "Success input new currency value"
const val EVENT_NAME_CLICK_REFRESH_WIDGET = "Click refresh widget"
const val EVENT_NAME_OPEN_ADJUSTMENT_POPUP = "Click adjustment popup"
const val EVENT_NAME_OPEN_FULL_CHART = "View full chart"
const val EVENT_NAME_OPEN_NEWS = "Open news"
const val EVENT_NAME_CHANGE_CURRENCY_PAIR = "Change currency pair"
const val EVENT_NAME_OPEN_POCKET_GUIDE = "Click pocket guide"
const val EVENT_NAME_OPEN_TIP_CALCULATOR = "Click tip calculator"
const val EVENT_NAME_REVERSE_CURRENCY_PAIR = "Click reverse currency pair"
/**
 * Accepting and denying the advanced tab as default are separate events, so each answer is counted
 * on its own.
 */
const val EVENT_NAME_DENY_DEFAULT_ADVANCED = "Deny advanced tab as default"
const val EVENT_NAME_ACCEPT_DEFAULT_ADVANCED = "Accept advanced tab as default"
const val EVENT_NAME_CHANGE_CURRENCY_WIDGET = "Click change currency widget"
const val EVENT_NAME_CHANGE_ORDER = "Change order"
const val EVENT_NAME_CHANGE_CHART_INTERVAL = "Change chart interval"

const val EVENT_NAME_REDIRECT_TO_ADVANCED_TAB = "Redirect to advanced converter tab"
const val EVENT_NAME_REDIRECT_TO_CONVERSION_GUIDE_SCREEN = "Redirect to conversion guide screen"
const val EVENT_NAME_REDIRECT_TO_TIP_CALC_SCREEN = "Redirect to tip calculator screen"

const val EVENT_NAME_CHANGE_CURRENCY_FOR_WIDGET = "Change currency for widget"
const val EVENT_NAME_CLICK_REVERSE_WIDGET = "Click reverse widget"

/**
 * A quick change and a full change of the target currency are logged under different names.
 */
const val EVENT_NAME_QUICK_CHANGE_TARGET = "Quick change target currency"
const val EVENT_NAME_CHANGE_TARGET_CURRENCY = "Change target currency"
const val EVENT_NAME_CLICK_ADD_BUTTON = "Open add alert screen"
const val EVENT_NAME_ADD_ALERT = "Add alert"

const val EVENT_NAME_EDIT_CURRENCY_LIST = "Edit currency list"
const val EVENT_NAME_ADD_CURRENCY = "Add currency"

/**
 * The open-app event is split by kind of user: any user, premium, offline and ads removed.
 */
const val EVENT_NAME_OPEN_APP = "Open App"
const val EVENT_NAME_PREMIUM_USER_OPEN_APP = "Premium User Open App"
const val EVENT_NAME_OPEN_APP_OFFLINE = "Open App In Offline Mode"
const val EVENT_NAME_REMOVE_ADS_USER_OPEN_APP = "Remove Ads User Open App"

/**
 * logInterstitialAds sends this name as its custom event, with the screen name as an attribute.
 */
const val EVENT_NAME_SHOW_ADS = "Show Interstitial Ads"
const val EVENT_NAME_TRIGGERED_BUT_NO_INTERSTITIAL_ADS = "Triggered but no interstitial Ads"
const val EVENT_NAME_INTERSTITIAL_ADS_LOAD_FAILED = "Interstitial Ads load failed"

// splash ads
const val EVENT_NAME_SHOW_SPLASH_ADS = "Show Splash Ads"
/**
 * Splash ad problems are split into load failure, not loaded and initialization failure, so each
 * one shows as its own event.
 */
const val EVENT_NAME_SPLASH_ADS_LOAD_FAILED = "Splash Ads load failed"
const val EVENT_NAME_SPLASH_ADS_NOT_LOADED = "Splash Ads not loaded"
const val EVENT_NAME_SPLASH_INITIALIZATION_FAILED = "Splash Ads initialization failed"

// Upgrade to premium
const val EVENT_NAME_CLICK_UPGRADE_TO_PREMIUM = "Click upgrade to premium"
const val EVENT_NAME_SHOW_UPGRADE_PREMIUM_POPUP = "Show upgrade premium popup"
