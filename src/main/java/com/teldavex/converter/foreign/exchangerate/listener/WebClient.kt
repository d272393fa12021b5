/*
 * Forwards three WebViewClient events to its WebStatus without filtering. In this form
 * onReceivedError fires for any failed resource, such as an image or an iframe, not only the main
 * page. So onError can arrive while the page itself still loads.
 */
package com.teldavex.converter.foreign.exchangerate.listener

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Tells [status] when a page shows its first content, finishes or fails to load.
 */
class WebClient(private val status: WebStatus) : WebViewClient() {

    interface WebStatus {
        fun onCommit()

        fun onFinish()

        fun onError()
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        status.onCommit()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        status.onFinish()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        status.onError()
    }
}
