/*
 * Checks connectivity as a Context extension, with a plain-function form for callers that hold a
 * Context.
 */
package com.base.helper

import android.content.Context
import android.net.ConnectivityManager

/**
 * True when the active network is connected.
 */
fun Context.isOnline(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network gives false.
    return manager.activeNetworkInfo?.isConnected == true
}

@JvmName("isOnlineFor")
fun isOnline(context: Context): Boolean = context.isOnline()
