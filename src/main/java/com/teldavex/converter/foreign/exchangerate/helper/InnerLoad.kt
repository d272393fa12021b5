/*
 * Loads an exchange rate quote or a price chart for a pair of symbols by chaining asynchronous
 * requests through TaskLoad, each carrying the caller's tag. Plain currency pairs are asked for
 * directly, then with the pair reversed, and finally as two legs joined through USD. Any pair with
 * a crypto symbol is always built from USD legs. Charts follow a similar path: a direct chart
 * first, then two USD legs merged candle by candle, with reverseChart turning a leg around when it
 * points the wrong way. Currency results are delivered straight from the request listeners, while
 * chart results are mostly handed on through hanUi.post.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import com.base.helper.first
import com.base.helper.hanUi
import com.base.helper.log
import com.teldavex.converter.foreign.chart.api.getChartCurrencyCrypto
import com.teldavex.converter.foreign.chart.api.getChartDataApi
import com.teldavex.converter.foreign.chart.contans.SymbolType
import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.Time
import com.teldavex.converter.foreign.chart.extension.isCryptoSymbol
import com.teldavex.converter.foreign.chart.extension.isUSD
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.request.OnTaskListener
import com.teldavex.converter.foreign.chart.request.TaskLoad
import com.teldavex.converter.foreign.chart.utils.isEmptyCurrencyResponse
import com.teldavex.converter.foreign.chart.utils.mergeCurrencies
import com.teldavex.converter.foreign.chart.utils.parseChart
import com.teldavex.converter.foreign.chart.utils.parseCurrency
import com.teldavex.converter.foreign.chart.utils.reverseCurrency
import com.teldavex.converter.foreign.chart.utils.OnChartLoadedListener
import com.teldavex.converter.foreign.exchangerate.listener.OnLoadCurrency

/**
 * Entry point for a rate: crypto pairs branch off at once, and other pairs start with a direct
 * quote request for the concatenated pair.
 */
fun loadCurrency(symbolFrom: String, symbolTo: String, tag: String, callback: OnLoadCurrency) {
    log("load currency: $symbolFrom---$symbolTo")
    if (symbolFrom.isCryptoSymbol() || symbolTo.isCryptoSymbol()) {
        loadCryptoCurrency(symbolFrom, symbolTo, tag, callback)
        return
    }
    // The two symbols are joined and suffixed with =X, so EUR and GBP become EURGBP=X.
    val api = "https://query1.finance.yahoo.com/v7/finance/quote?&symbols=$symbolFrom$symbolTo=X"
    TaskLoad.createRequest(api, object : OnTaskListener {
        override fun onSuccess(result: String) {
            // An empty answer is not final: the reversed pair is tried next, and if that also
            // yields nothing the rate is built through USD.
            if (isEmptyCurrencyResponse(result)) {
                retryLoadCurrencyWithReverseSymbol(symbolFrom, symbolTo, tag, callback)
                return
            }
            callback.success(parseCurrency(result).first())
        }

        // A transport error ends the chain here; only an empty answer triggers the fallbacks.
        override fun onError(error: String) {
            callback.error()
        }
    }, tag)
}

// Crypto quotes are only available against USD, so the pair is built from one or two USD quotes.
private fun loadCryptoCurrency(symbolFrom: String, symbolTo: String, tag: String, callback: OnLoadCurrency) {
    // apiTo starts empty because the USD-to-crypto case needs only one request and never assigns
    // or reads it.
    val apiFrom: String
    var apiTo: String = ""
    val needReverseLastResponse: Boolean
    var needLoadSymbolTo = true
    when {
        // Crypto to fiat: the crypto priced in USD, then USD to the fiat. When the fiat is USD
        // itself the first quote already answers, so BTC to USD needs one request.
        symbolFrom.isCryptoSymbol() && !symbolTo.isCryptoSymbol() -> {
            apiFrom = "https://query1.finance.yahoo.com/v7/finance/quote?&symbols=${symbolFrom.normalizeSymbol()}-USD"
            apiTo = "https://query1.finance.yahoo.com/v7/finance/quote?&symbols=USD$symbolTo=X"
            needLoadSymbolTo = !symbolTo.isUSD()
            needReverseLastResponse = false
        }
        // Fiat to crypto: the crypto leg is a crypto-in-USD quote that points the wrong way, so
        // the last applied response is reversed.
        !symbolFrom.isCryptoSymbol() && symbolTo.isCryptoSymbol() -> {
            // From USD the only request is the crypto's USD quote, and it is reversed to give USD
            // to crypto.
            if (symbolFrom.isUSD()) {
                apiFrom = "https://query1.finance.yahoo.com/v7/finance/quote?&symbols=${symbolTo.normalizeSymbol()}-USD"
                needLoadSymbolTo = false
            } else {
                apiFrom = "https://query1.finance.yahoo.com/v7/finance/quote?&symbols=${symbolFrom}USD=X"
                apiTo = "https://query1.finance.yahoo.com/v7/finance/quote?&symbols=${symbolTo.normalizeSymbol()}-USD"
            }
            needReverseLastResponse = true
        }
        else -> {
            // Both crypto: from-in-USD, and to-in-USD reversed so the second leg reads USD to the
            // target before merging.
            apiFrom = "https://query1.finance.yahoo.com/v7/finance/quote?&symbols=${symbolFrom.normalizeSymbol()}-USD"
            apiTo = "https://query1.finance.yahoo.com/v7/finance/quote?&symbols=${symbolTo.normalizeSymbol()}-USD"
            needReverseLastResponse = true
        }
    }

    TaskLoad.createRequest(apiFrom, object : OnTaskListener {
        override fun onSuccess(result: String) {
            // An empty leg on the crypto path reports empty without any fallback, unlike the plain
            // currency path.
            if (isEmptyCurrencyResponse(result)) {
                callback.empty()
                return
            }
            val fromItem = parseCurrency(result).first()
            // The second request starts only after the first succeeds, so fromItem is captured by
            // the nested listener and the two legs never run in parallel.
            if (needLoadSymbolTo) {
                TaskLoad.createRequest(apiTo, object : OnTaskListener {
                    override fun onSuccess(result: String) {
                        if (isEmptyCurrencyResponse(result)) {
                            callback.empty()
                            return
                        }
                        val toItem = parseCurrency(result).first()
                        // Only the last loaded leg is reversed; fromItem is merged as it stands.
                        val toCurrency = if (needReverseLastResponse) {
                            toItem.reverseCurrency()
                        } else toItem

                        val resultCurrency = mergeCurrencies(fromItem, toCurrency)
                        callback.success(resultCurrency)
                    }

                    override fun onError(error: String) {
                        callback.error()
                    }
                }, tag)
            } else {
                log("OnResult is no load to Sym---> runnnnn")
                // Single-leg case: the quote is reversed only for USD to crypto, while crypto to
                // USD is passed on unchanged.
                val currency = if (needReverseLastResponse) {
                    fromItem.reverseCurrency()
                } else fromItem
                callback.success(currency)
            }

        }

        override fun onError(error: String) {
            callback.error()
        }


    }, tag)
}

/**
 * Second stage of loadCurrency: asks for the reversed pair, so EUR and GBP become GBPEUR=X, and
 * reverses the answer so the caller still receives the from-to direction.
 */
private fun retryLoadCurrencyWithReverseSymbol(
    symbolFrom: String,
    symbolTo: String,
    tag: String,
    callback: OnLoadCurrency,
) {
    TaskLoad.createRequest(
        "https://query1.finance.yahoo.com/v7/finance/quote?&symbols=$symbolTo$symbolFrom=X",
        object : OnTaskListener {
            override fun onSuccess(result: String) {
                if (isEmptyCurrencyResponse(result)) {
                    loadThroughUSD()
                    return
                }
                val currency = parseCurrency(result).first()
                callback.success(currency.reverseCurrency())
            }

            // Unlike the first stage, an error here also moves on to the USD route.
            override fun onError(error: String) {
                loadThroughUSD()
            }

            // Shared by the empty and error paths so both end in the same third stage.
            private fun loadThroughUSD() {
                loadCurrencyThroughUSD(symbolFrom, symbolTo, tag, callback)
            }

        }, tag
    )
}

/**
 * Last stage for plain pairs: from to USD, then USD to the target, merged into one rate.
 */
private fun loadCurrencyThroughUSD(fromSym: String, toSym: String, tag: String, callback: OnLoadCurrency) {
    TaskLoad.createRequest("https://query1.finance.yahoo.com/v7/finance/quote?&symbols=${fromSym}USD=X", object : OnTaskListener {
        override fun onSuccess(result: String) {
            // The second request is sent even when this leg parsed to nothing; both legs are
            // checked together once the second answer arrives.
            val fromCurrency: Currency? = parseCurrency(result).firstOrNull()
            TaskLoad.createRequest("https://query1.finance.yahoo.com/v7/finance/quote?&symbols=USD$toSym=X", object : OnTaskListener {
                override fun onSuccess(result: String) {
                    val toCurrency: Currency? = parseCurrency(result).firstOrNull()
                    // Either leg missing yields empty rather than error.
                    if (fromCurrency != null && toCurrency != null) {
                        callback.success(mergeCurrencies(fromCurrency, toCurrency))
                    } else {
                        callback.empty()
                    }
                }

                override fun onError(error: String) {
                    callback.error()
                }

            }, tag)
        }

        override fun onError(error: String) {
            callback.error()
        }

    }, tag)
}

/**
 * Entry point for charts: crypto pairs go to loadChartWithCrypto with a type derived from both
 * symbols, and other pairs request a direct chart first.
 */
fun loadChartData(fromSym: String, toSym: String, currentTime: Time, callback: OnChartLoadedListener, tag: String) {
    if (fromSym.isCryptoSymbol() || toSym.isCryptoSymbol()) {
        loadChartWithCrypto(fromSym, toSym, currentTime, callback, SymbolType.toSymbolType(fromSym, toSym), tag)
        return
    }
    val api = getChartDataApi(fromSym, toSym, currentTime)

    TaskLoad.createRequest(api, object : OnTaskListener {
        override fun onSuccess(result: String) {
            val listChart = parseChart(result)
            // The empty check and the USD fallback run inside the posted block, so the fallback's
            // requests start from there.
            hanUi.post {
                if (listChart.isNotEmpty()) callback.onSuccess(listChart)
                else loadChartDataThroughUSD(fromSym, toSym, currentTime, tag, callback)
            }
        }

        // A failed direct request reports empty at once, with no USD fallback.
        override fun onError(error: String) {
            callback.onEmpty()
        }

    }, tag)
}

private fun loadChartWithCrypto(
    fromSym: String,
    toSym: String,
    currentTime: Time,
    callback: OnChartLoadedListener,
    symbolType: SymbolType,
    tag: String,
) {
    log("Load chart cypto--> $fromSym / $toSym  ----> $symbolType")
    val apiChartFrom: String
    var needReverseToData: Boolean
    var apiChartTo = ""
    // The single-chart route is skipped for TYPE_CRYPTO_ALL even when a side is USD, so such pairs
    // always take the two-leg branch below.
    if ((fromSym.isUSD() || toSym.isUSD()) && symbolType != SymbolType.TYPE_CRYPTO_ALL) {
        // One side is USD: a single crypto chart is enough.
        val apiChart: String = if (fromSym.isUSD()) {
            // From USD, the chart fetched is the crypto priced in USD, so every candle is inverted
            // to read USD to crypto.
            needReverseToData = true
            getChartCurrencyCrypto(toSym, fromSym, currentTime)
        } else {
            needReverseToData = false
            getChartCurrencyCrypto(fromSym, toSym, currentTime)
        }
        TaskLoad.createRequest(apiChart, object : OnTaskListener {
            override fun onSuccess(result: String) {
                val list = parseChart(result)
                hanUi.post {
                    if (list.isEmpty()) {
                        callback.onEmpty()
                        return@post
                    }
                    callback.onSuccess(if (needReverseToData) list.reverseChart() else list)
                }
            }

            override fun onError(error: String) {
                hanUi.post { callback.onEmpty() }
            }
        }, tag)
        return
    } else {
        // Both charts go through USD and are merged afterwards.
        when (symbolType) {
            // Both legs are crypto priced in USD; the target leg is inverted to read USD to
            // target, so the index-wise product gives from to target.
            SymbolType.TYPE_CRYPTO_ALL -> {
                apiChartFrom = getChartCurrencyCrypto(fromSym, "USD", currentTime)
                apiChartTo = getChartCurrencyCrypto(toSym, "USD", currentTime)
                needReverseToData = true
            }
            else -> {
                // The crypto side, chosen by fromSym, takes the crypto chart API and the other
                // side the regular chart API.
                if (fromSym.isCryptoSymbol()) {
                    apiChartFrom = getChartCurrencyCrypto(fromSym, "USD", currentTime)
                    apiChartTo = getChartDataApi("USD", toSym, currentTime)
                    needReverseToData = false
                } else {
                    // Fiat source: fiat to USD, plus the crypto target's USD chart inverted to USD
                    // to crypto.
                    apiChartFrom = getChartDataApi(fromSym, "USD", currentTime)
                    apiChartTo = getChartCurrencyCrypto(toSym, "USD", currentTime)
                    needReverseToData = true
                }
            }
        }

        // Legs are requested one after the other; listFrom is kept by the nested listener until
        // listTo arrives.
        TaskLoad.createRequest(apiChartFrom, object : OnTaskListener {
            override fun onSuccess(result: String) {
                val listFrom = parseChart(result)
                if (listFrom.isEmpty()) {
                    hanUi.post { callback.onEmpty() }
                } else {
                    TaskLoad.createRequest(apiChartTo, object : OnTaskListener {
                        override fun onSuccess(result: String) {
                            var listTo = parseChart(result)
                            if (listTo.isEmpty()) {
                                hanUi.post { callback.onEmpty() }
                                return
                            }
                            // Inversion happens before merging so both legs chain through USD in
                            // the same direction.
                            if (needReverseToData) {
                                listTo = listTo.reverseChart()
                            }
                            val listChart = mergeChartData(listFrom, listTo)
                            hanUi.post { callback.onSuccess(listChart) }
                        }

                        override fun onError(error: String) {
                            hanUi.post { callback.onEmpty() }
                        }
                    }, tag)
                }
            }

            override fun onError(error: String) {
                hanUi.post { callback.onEmpty() }
            }
        }, tag)
    }
}

/**
 * Fallback for plain pairs whose direct chart came back empty: from to USD, then USD to target,
 * merged by index.
 */
private fun loadChartDataThroughUSD(
    from: String,
    to: String,
    time: Time,
    tag: String,
    callback: OnChartLoadedListener,
) {
    val api = getChartDataApi(from, "USD", time)
    TaskLoad.createRequest(
        api,
        object : OnTaskListener {
            override fun onSuccess(result: String) {
                val listFrom = parseChart(result)
                if (listFrom.isEmpty()) {
                    callback.onEmpty()
                    return
                }
                val apiTo = getChartDataApi("USD", to, time)
                TaskLoad.createRequest(
                    apiTo,
                    object : OnTaskListener {
                        override fun onSuccess(result: String) {
                            val listTo = parseChart(result)
                            hanUi.post {
                                if (listTo.isEmpty()) {
                                    callback.onEmpty()
                                } else callback.onSuccess(mergeChartData(listFrom, listTo))
                            }
                        }

                        override fun onError(error: String) {
                            hanUi.post { callback.onEmpty() }
                        }

                    },
                    tag,
                )
            }

            override fun onError(error: String) {
                hanUi.post {
                    callback.onEmpty()
                }
            }
        },
        tag,
    )
}

/**
 * Turns a from-to chart into to-from by taking reciprocals. High and low swap because the
 * reciprocal of the lowest price is the highest: for a candle with high 4 and low 2, the new high
 * is 0.5 and the new low 0.25. Zero prices become 0.0 instead of being divided.
 */
private fun ArrayList<ChartData>.reverseChart(): ArrayList<ChartData> {
    val newList = ArrayList<ChartData>()
    forEach {
        val open = if (it.open != 0.0) 1 / it.open else 0.0
        val high = if (it.low != 0.0) 1 / it.low else 0.0
        val close = if (it.close != 0.0) 1 / it.close else 0.0
        val low = if (it.high != 0.0) 1 / it.high else 0.0
        newList.add(ChartData(it.time, open, high, low, close))
    }
    return newList
}

/**
 * Combines a from-to-USD leg with a USD-to-target leg into a from-to-target chart by multiplying
 * each price field.
 */
private fun mergeChartData(
    listFrom: ArrayList<ChartData>,
    listTo: ArrayList<ChartData>,
): ArrayList<ChartData> {
    val result = arrayListOf<ChartData>()
    // Candles are paired by index, not by time, and the merged chart keeps the times of listFrom.
    // Its length is the shorter of the two lists. For example, a close of 1.1 (from→USD) times 150
    // (USD→to) gives 165.
    listFrom.forEachIndexed { index, data ->
        if (index < listTo.size) {
            val itemTo = listTo[index]
            val open = data.open * itemTo.open
            val close = data.close * itemTo.close
            val high = data.high * itemTo.high
            val low = data.low * itemTo.low
            result.add(ChartData(data.time, open, high, low, close))
        }
    }
    return result
}
