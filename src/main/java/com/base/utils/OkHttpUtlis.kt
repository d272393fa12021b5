package com.base.utils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** JVM system property: base URL of a server standing in for the quote, chart and news hosts, e.g. http://127.0.0.1:8765. */
const val RATES_SERVER_PROPERTY = "rates.server"
private val ratesHosts = setOf("query1.finance.yahoo.com", "news.google.com")

/**
 * The app's OkHttpClient. With [RATES_SERVER_PROPERTY] set, requests to the quote, chart and news hosts
 * go to that server (same path and query); without it they keep their real hosts.
 */
val httpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
    val request = chain.request()
    val server = System.getProperty(RATES_SERVER_PROPERTY)?.let { HttpUrl.parse(it) }
    if (server == null || request.url().host() !in ratesHosts) chain.proceed(request)
    else chain.proceed(request.newBuilder().url(request.url().newBuilder()
        .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build())
}.build()

/**
 * Enqueues at once and returns the Call so the caller can cancel it.
 */
fun createRequestHttp(client: OkHttpClient, url: String, callback: Callback): Call {
    val request = Request.Builder().get().url(url).build()
    return client.newCall(request).apply {
        enqueue(callback)
    }
}
