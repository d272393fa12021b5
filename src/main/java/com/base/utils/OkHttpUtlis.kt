package com.base.utils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Enqueues at once and returns the Call so the caller can cancel it.
 */
fun createRequestHttp(client: OkHttpClient, url: String, onListener: Callback): Call {
    val request = Request.Builder().get().url(url).build()
    return client.newCall(request).apply {
        enqueue(onListener)
    }
}
