/*
 * Builds request URLs as plain strings by filling placeholders such as "*", "{range}" and
 * "{symbolpair}" in constant templates; none of these functions touch the network. Callers pass
 * symbols, a Time supplying range and interval, or mode flags. The quote, chart and news URLs use
 * the hosts that httpClient can reroute to the RATES_SERVER_PROPERTY server. getApiList and
 * getApiFutureChain append comma-separated symbols to the field-restricted prefix, while the
 * currency helpers use prefix_currency.
 */
package com.teldavex.converter.foreign.chart.api

import android.net.Uri
import com.base.BaseApp
import com.teldavex.converter.foreign.chart.R
import com.teldavex.converter.foreign.chart.contans.MODE_ENERGY
import com.teldavex.converter.foreign.chart.contans.MODE_GRAINS
import com.teldavex.converter.foreign.chart.contans.MODE_METAL
import com.teldavex.converter.foreign.chart.contans.MODE_SOFTS
import com.teldavex.converter.foreign.chart.contans.MODE_STOCK
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.chart.extension.isCryptoSymbol
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.utils.getPrefixNews
import java.util.Calendar
import java.util.Locale

const val api_currency = "*EUR=X,*CAD=X,*GBP=X,*RUB=X,*AUD=X,*INR=X,*JPY=X,*KRW=X,*CHF=X,*HKD=X,*CNY=X"

/**
 * Returns the wiki base plus the last "-"-separated part of the readable name whose code equals
 * the normalized symbol, trimmed and URI-encoded. With no match, or if reading the resource arrays
 * throws, only the base URL comes back. Relies on currency_codes and currency_name_readable being
 * index-aligned.
 */
fun getApiInfo(symbols: String): String {
    val pre = if (symbols.isCryptoSymbol()) "https://en.bitcoinwiki.org/wiki/" else "https://en.m.wikipedia.org/wiki/"
    val currentApi = StringBuilder(pre)

    try {
        val arrCode = BaseApp.context.resources.getStringArray(R.array.currency_codes)
        val arrName = BaseApp.context.resources.getStringArray(R.array.currency_name_readable)
        val symNormalize = symbols.normalizeSymbol()
        arrCode.forEachIndexed { index, code ->
            if (symNormalize == code) {
                val name = arrName[index]
                val last = name.split("-").last()
                // The let returns from getApiInfo at the first match, so any later duplicate code
                // is ignored.
                currentApi.append(Uri.encode(last.trim())).let { return currentApi.toString() }
            }
        }

    } catch (e: Exception) {
    }

    return currentApi.toString()

}

const val api_live_stock = "LC*F,FC*F,LH*F"

const val api_metal = "GC*F,SI*F,PL*F,PA*F,HG*F"
const val api_grain = "ZW*F,C*F,O*F,RR*F,S*F,BO*F,SM*F"
const val api_energy = "CL*F,BZ*F,NG*F,HO*F,RB*F,EH*F"
const val api_softs = "CT*F,OJ*F,KC*F,SB*F,CC*F,LB*F"

/**
 * Every "*" becomes toCurrency, so "USD" gives USDEUR=X,USDCAD=X and so on: quotes for USD against
 * each listed currency.
 */
fun getApiCurency(toCurrency: String): String = (prefix_currency +api_currency.replace("*",toCurrency))
const val prefix_currency = "https://query1.finance.yahoo.com/v7/finance/quote?&symbols="
const val prefix = "https://query1.finance.yahoo.com/v7/finance/quote?lang=en-US&&fields=symbol,underlyingExchangeSymbol,shortName,regularMarketPrice,regularMarketChange,regularMarketChangePercent,fiftyTwoWeekRange,regularMarketDayLow,regularMarketDayHigh,regularMarketTime,regularMarketOpen,regularMarketPreviousClose,bid,ask&symbols="
const val prefix_news_currency = "https://news.google.com/news/feeds?num=12&q={*}&tbs=sbd:1&tbm=nws&source=lnt&output=rss&hl=en"
const val prefix_chart_currency = "https://query1.finance.yahoo.com/v8/finance/chart/{symbolpair}?symbol={symbolpair}&range={range}&interval={interval}"
const val prefix_chart_current_crypto = "https://query1.finance.yahoo.com/v8/finance/chart/{symbolpair}?region=US&lang=en-US&includePrePost=false&interval={interval}&range={range}"

/**
 * Concatenates without a separator: ("USD", "EUR") gives symbols=USDEUR=X.
 */
fun getConventCurrency(toSym: String, fromSym: String): String = prefix_currency + "$toSym$fromSym=X"
/**
 * from "EUR" and toSym "USD" give chart/EURUSD=X?symbol=EURUSD=X, with range and interval taken
 * from time.code and time.interval.
 */
fun getChartDataApi(from: String, toSym: String, time: Time): String = prefix_chart_currency.replace("{symbolpair}", "$from${toSym}=X")
        .replace("{range}", time.code)
        .replace("{interval}", time.interval)

/**
 * Crypto pairs use a hyphen and no =X suffix, for example BTC-USD after normalizeSymbol.
 */
fun getChartCurrencyCrypto(from: String, to: String, time: Time): String = prefix_chart_current_crypto.replace("{symbolpair}", "${from.normalizeSymbol()}-${to.normalizeSymbol()}")
        .replace("{range}", time.code)
        .replace("{interval}", time.interval)

fun getCurrencyNews(sym: String): String = prefix_news_currency.replace("{*}", getPrefixNews(sym))

fun getApiCurrencyFromUse(string: String): String {
    return prefix_currency + string
}

const val prefix_chart_by_range = "https://query1.finance.yahoo.com/v8/finance/chart/*?symbol=*&&range={range}&interval={interval}"
const val prefix_chart_by_epoch = "https://query1.finance.yahoo.com/v8/finance/chart/*?symbol=*&period1={start}&period2={end}&interval={interval}"
/**
 * useEpoch switches from a named range to explicit period1 and period2 values in epoch seconds.
 */
fun getApiChart(sym: String, time: Time, useEpoch: Boolean = false): String {
    if (useEpoch) {
        val cal = Calendar.getInstance()
        // Start is now minus time.value units, e.g. type "M" with value "3" is three months back;
        // any other type leaves start at the current time, the same as end.
        when (time.type) {
            "D" -> cal.add(Calendar.DAY_OF_MONTH, -time.value.toInt())
            "M" -> cal.add(Calendar.MONTH, -time.value.toInt())
            "Y" -> cal.add(Calendar.YEAR, -time.value.toInt())
        }

        // Epoch seconds. Every "*" is replaced, so both the path and the query symbol are.
        return prefix_chart_by_epoch.replace("*", sym)
                .replace("{start}", (cal.timeInMillis / 1000).toString())
                .replace("{end}", (System.currentTimeMillis() / 1000).toString())
                .replace("{interval}", time.interval)
    } else {
        return prefix_chart_by_range.replace("*", sym)
                .replace("{range}", time.code)
                .replace("{interval}", time.interval)
    }

}

/**
 * newCode needs at least one "*", otherwise splits[1] throws. Part 0 becomes the first feed query
 * with spaces turned into %20, and part 1 becomes the second query unchanged. A Japanese locale
 * maps to hl=jp; other locales use their language code.
 */
fun getApiNews(newCode: String): Array<String> {
    val splits = newCode.split("*")
    val newSuff = "&tbs=sbd:1&tbm=nws&source=lnt&output=rss&hl=" + if (Locale.getDefault().language == "ja") "jp" else Locale.getDefault().language
    val prefix = "https://news.google.com/news/feeds?num=12&q="

    return arrayOf(prefix + splits[0].replace(" ","%20") + newSuff, prefix + splits[1] + newSuff)
}

fun getApiFutureChain(preSym: String, contactMoths: String, num_year: Int = 3): String {
    val arrMonth = contactMoths.split(",")
    var builder = StringBuilder()
    var loopYear = StringBuilder()
    // Two-digit year offset: the calendar year minus 2000.
    val current = Calendar.getInstance().get(Calendar.YEAR) - 2000
    // With preSym "CL*" and months "F,G" this yields CLFyy,CLGyy, where each symbol is followed by
    // a comma.
    arrMonth.forEach { builder.append("${preSym.replace("*", it + current)},") }
    loopYear.append(builder)
    // Each extra year copies the first block with every occurrence of the year digits raised by i.
    // The default of 3 therefore gives four blocks: four years of contracts.
    for (i in 1..num_year) builder.toString().replace(current.toString(), (current + i).toString()).let { loopYear.append(it) }
    return prefix + loopYear.toString()
}

/**
 * Each mode adds its formatted list plus a comma, so the URL always ends in ",", and an unknown
 * mode adds an empty entry. getApiList(MODE_METAL) ends
 * symbols=GC%3DF,SI%3DF,PL%3DF,PA%3DF,HG%3DF,
 */
fun getApiList(vararg mode: Int): String {
    val builder = StringBuilder(prefix)
    for (opt in mode) builder.append(formatApi(when (opt) {
        MODE_ENERGY -> api_energy
        MODE_METAL -> api_metal
        MODE_GRAINS -> api_grain
        MODE_STOCK -> api_live_stock
        MODE_SOFTS -> api_softs
        else -> ""
    })).append(",")
    return builder.toString()
}

/**
 * Expects a three-letter code, one separator character, then the other code: "EUR/USD" gives
 * "USDEUR". Input shorter than four characters throws.
 */
fun reverseCurrency(sym: String): String {
    return sym.substring(4) + sym.substring(0, 3)
}

// Replaces '*' in each symbol with its URL-encoded '=' (%3D)
private fun formatApi(string: String): String {
    if (string.isEmpty()) return ""
    val builder = StringBuilder("")
    val listSymbol = string.split(",")
    var isFirst = true
    // isFirst puts commas only between entries, so there is no leading or trailing comma, and the
    // order is kept.
    listSymbol.forEach { sym -> if (!isFirst) builder.append(",").append(sym.replace("*", "%3D")).also { isFirst = false } else builder.append(sym.replace("*", "%3D")).also { isFirst = false } }
    return builder.toString()
}
