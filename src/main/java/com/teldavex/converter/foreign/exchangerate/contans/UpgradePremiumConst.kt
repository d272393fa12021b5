/*
 * Holds the premium upgrade price text and eight fixed benefit lines, kept as a mutable list of
 * display strings.
 */
package com.teldavex.converter.foreign.exchangerate.contans

const val PRICE_UPGRADE_PREMIUM = "xx/xx"
/**
 * Mutable, so its contents can be changed at runtime.
 */
val arrUpgradePremium = arrayListOf<String>(
    "Improve app's performance (No more annoying Ads)",
    "Unlimited Hourly Notifications",
    "Unlimited Price Triggers Notifications",
    "Remove annoying Ads",
    "Unlimited Tracking Crypto Currencies",
    "Unlimited auto update interval",
    "Widget auto update",
    "Tons of feature update in future"
)
