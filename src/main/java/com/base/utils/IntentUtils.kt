package com.base.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens [url] in whatever app views it (usually the browser).
 */
fun Context.goToUrl(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

@JvmName("goToUrlFor")
fun goToUrl(context: Context, url: String) = context.goToUrl(url)

/**
 * Opens the store page of [packageName], in the web store when no market app is installed.
 */
fun Context.goToStore(packageName: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
        goToUrl("https://play.google.com/store/apps/details?id=$packageName")
    }
}

/**
 * Shares [text] through the system chooser.
 */
fun Context.share(text: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, null))
}
