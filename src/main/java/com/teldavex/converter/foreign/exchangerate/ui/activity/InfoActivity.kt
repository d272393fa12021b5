/*
 * Shows reference information for a currency or crypto symbol in a WebView. The symbol arrives as
 * the "DATA" string extra, and initData stores it. loadInfo checks connectivity and then loads a
 * wiki page URL built from the symbol. WebClient reports page progress through onCommit, onFinish
 * and onError, which toggle the loading and error layouts, and the refresh button retries with the
 * stored symbol.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.base.BaseApp
import com.base.helper.gone
import com.base.helper.isOnline
import com.base.helper.showToast
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.extension.isCryptoSymbol
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.listener.WebClient
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import kotlinx.android.synthetic.main.activity_info.*

class InfoActivity : ThemeActivity(), WebClient.WebStatus {

    // Stays empty until initData reads the extra; the refresh button reuses it.
    private var symbols: String = ""

    companion object {
        fun start(context: Context, symbols: String) {
            val intent = Intent(context, InfoActivity::class.java)
            intent.putExtra("DATA", symbols)
            // NEW_TASK lets callers start the screen from a non-Activity context, and together
            // with MULTIPLE_TASK each call opens a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreated() {
        // Listeners are wired first, because initData may call finish().
        listenerView()
        initData()
    }

    private fun listenerView() {
        btn_refresh.setOnClickListener {
            loadInfo(symbols)
        }
    }

    private fun initData() {
        intent?.let {
            // A missing extra becomes an empty string, so it takes the same toast-and-finish path
            // as a null intent.
            symbols = it.getStringExtra("DATA") ?: ""
            if (symbols.isNotEmpty()) {
                loadInfo(symbols)
                return
            }
        }
        Toast.makeText(applicationContext, "Something when wrong, please try again later!", Toast.LENGTH_LONG)
            .show()
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadInfo(symbol: String) {
        // When offline no load is attempted; the error layout and a toast are shown, and refresh
        // can retry later.
        if (isOnline(this)) {
            layout_error.gone()
            layout_load.visible()

            val urlInfo = symbol.getApiInfo()
            // JavaScript and the client are set again on every load, including each refresh.
            web_view.settings.javaScriptEnabled = true
            web_view.webViewClient = WebClient(this)
            web_view.loadUrl(urlInfo)
        } else {
            layout_error.visible()
            layout_load.gone()
            showToast(getString(R.string.error_network))
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_info


    // Both onCommit and onFinish hide both layouts, so the page is visible as soon as it commits.
    override fun onCommit() {
        layout_error.gone()
        layout_load.gone()
    }

    override fun onFinish() {
        layout_error.gone()
        layout_load.gone()
    }

    override fun onError() {
        layout_error.visible()
        layout_load.gone()
    }


    // Base URL picked by crypto check, then the readable name appended. An entry like "CHF - Swiss
    // Franc" yields base + "Swiss%20Franc".
    private fun String.getApiInfo(): String {

        return StringBuilder().apply {
            append(if (this@getApiInfo.isCryptoSymbol()) {
                "https://en.bitcoinwiki.org/wiki/"
            } else {
                "https://en.m.wikipedia.org/wiki/"
            })
        }
            .apply {
                // If the resources can't be read, the parallel array has no matching index, or no
                // code matches, only the base URL is returned.
                try {
                    // Finds the normalized symbol in currency_codes and reads the same index in
                    // currency_name_readable, so the two arrays must stay parallel.
                    val listSymbolCurrency = BaseApp.context.resources.getStringArray(R.array.currency_codes)
                    val listFullNameCurrency = BaseApp.context.resources.getStringArray(R.array.currency_name_readable)
                    var pos = 0
                    val symbolSearch = this@getApiInfo.normalizeSymbol()
                    for (symbol in listSymbolCurrency) {
                        if (symbolSearch == symbol) {
                            // Only the text after the last hyphen is used, so "A - B-C" yields
                            // "C".
                            val currencyName = listFullNameCurrency[pos].split("-").last().trim()
                            append(Uri.encode(currencyName))
                            break
                        }
                        pos++
                    }
                } catch (e: Exception) {
                    // fall back to the base url
                }
            }.toString()
    }
}
