/*
 * Sends analytics events through the Crashlytics Answers singleton. Each function builds one
 * event, logs it at once and keeps no state between calls. The purchase and checkout helpers turn
 * the Double price into a BigDecimal and look up the currency with Currency.getInstance, which
 * throws IllegalArgumentException for an unknown code.
 */
package com.teldavex.converter.foreign.exchangerate.analytics

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.PurchaseEvent
import com.crashlytics.android.answers.StartCheckoutEvent
import com.teldavex.converter.foreign.exchangerate.contans.EVENT_NAME_SHOW_ADS
import java.math.BigDecimal
import java.util.Currency

/**
 * The eventName argument fills the content id, and screenName fills the content name.
 */
fun logScreenEvent(screenName: String, eventName: String) {
    Answers
        .getInstance()
        .logContentView(
            ContentViewEvent()
                .putContentName(screenName)
                .putContentId(eventName)
        )
}

fun logSimpleEvent(eventName: String) {
    Answers
        .getInstance()
        .logCustom(
            CustomEvent(
                eventName
            )
        )
}

/**
 * Always reports the purchase as successful.
 */
fun logPurchaseEvent(
    totalPrice: Double,
    currencyCode: String,
    name: String,
    productId: String
) {
    Answers
        .getInstance()
        .logPurchase(
            PurchaseEvent()
                .putItemPrice(BigDecimal.valueOf(totalPrice))
                .putCurrency(Currency.getInstance(currencyCode))
                .putItemName(name)
                .putItemId(productId)
                .putSuccess(true)
        )
}

/**
 * The item count is fixed at one.
 */
fun logStartCheckoutEvent(totalPrice: Double, currencyCode: String) {
    Answers
        .getInstance()
        .logStartCheckout(
            StartCheckoutEvent()
                .putTotalPrice(BigDecimal.valueOf(totalPrice))
                .putCurrency(Currency.getInstance(currencyCode))
                .putItemCount(1)
        )
}

/**
 * Logs the shared ads event name with screenName attached as a custom attribute.
 */
fun logInterstitialAds(screenName: String) {
    Answers
        .getInstance()
        .logCustom(
            CustomEvent(
                EVENT_NAME_SHOW_ADS
            ).putCustomAttribute(
                "screenName", screenName
            )
        )
}
