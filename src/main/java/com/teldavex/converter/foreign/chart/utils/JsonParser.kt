/*
 * Turns quote and chart JSON replies into Currency and ChartData lists, and chains two quotes into
 * one cross quote. parseCurrency reads each entry of quoteResponse.result into an ExchangeData,
 * filling absent numbers with NO_DATA_DOUBLE and absent strings with "N/A", and stores it with its
 * reverse(). mergeCurrencies combines two such Currency values into one, taking the first's
 * from-symbol and the second's to-symbol. isEmptyCurrencyResponse lets callers detect an empty or
 * unreadable quote reply before parsing. Both parsers catch their own exceptions and return
 * whatever they collected before the error.
 */
package com.teldavex.converter.foreign.chart.utils

import com.base.helper.getInnerArray
import com.base.helper.getInnerObject
import com.base.helper.log
import com.teldavex.converter.foreign.chart.contans.NO_DATA_DOUBLE
import com.teldavex.converter.foreign.chart.entity.ChartData
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.ExchangeData
import com.teldavex.converter.foreign.chart.entity.getSymbolsFromRaw
import org.json.JSONArray
import org.json.JSONObject

/**
 * Extension wrapper that returns the result of reverse() unchanged.
 */
fun Currency.reverseCurrency(): Currency {
    return reverse()
}

/**
 * Chains two quotes into one. rate is the product of the two rates, e.g. 1.1 × 150 = 165. change
 * is the first change times the second rate plus the second change times the first previous rate
 * (rate - change), e.g. 0.01 × 150 + 1.09 × 1 = 2.59.
 * percent is the sum of both percents.
 */
fun mergeCurrencies(formCurrency: Currency, toCurrency: Currency): Currency {
    val first = formCurrency.exchangeData
    val second = toCurrency.exchangeData
    val rawData = ExchangeData().let {
        it.rate = first.rate * second.rate
        it.change = first.change * second.rate + (first.rate - first.change) * second.change
        it.percent = first.percent + second.percent
        // High, low, bid, ask, open and close are multiplied pairwise, e.g. highs 1.2 and 151 give
        // 181.2.
        it.high = first.high * second.high
        it.low = first.low * second.low
        it.bid = first.bid * second.bid
        it.ask = first.ask * second.ask
        it.open = first.open * second.open
        it.close = first.close * second.close
        it.dayRange = mergeRangeValues(first.dayRange, second.dayRange)
        it.fiftyTwoWeekRange = mergeRangeValues(first.fiftyTwoWeekRange, second.fiftyTwoWeekRange)
        // startDate, algorithm and both supply figures are copied from the first quote alone.
        it.startDate = first.startDate
        it.algorithm = first.algorithm
        // Market cap and the volumes are converted by the second rate only, e.g. volume 1000 × 150
        // = 150000.
        it.marketCaps = first.marketCaps * second.rate
        it.circulatingSupply = first.circulatingSupply
        it.maxSupply = first.maxSupply
        it.volume = first.volume * second.rate
        it.volume24Hr = first.volume24Hr * second.rate
        it.volume24HrAll = first.volume24HrAll * second.rate
        it
    }

    // The reverse side repeats the same formulas on each quote's reverse(), taken in opposite
    // order, so it chains the to-symbol back to the from-symbol.
    val reverseData = ExchangeData().let {
        val secondReversed = toCurrency.reverse().exchangeData
        val firstReversed = formCurrency.reverse().exchangeData
        it.rate = secondReversed.rate * firstReversed.rate
        it.change = secondReversed.change * firstReversed.rate + (secondReversed.rate - secondReversed.change) * firstReversed.change
        it.percent = secondReversed.percent + firstReversed.percent
        it.high = secondReversed.high * firstReversed.high
        it.low = secondReversed.low * firstReversed.low
        it.bid = secondReversed.bid * firstReversed.bid
        it.ask = secondReversed.ask * firstReversed.ask
        it.open = secondReversed.open * firstReversed.open
        it.close = secondReversed.close * firstReversed.close
        it.dayRange = mergeRangeValues(secondReversed.dayRange, firstReversed.dayRange)
        it.fiftyTwoWeekRange = mergeRangeValues(secondReversed.fiftyTwoWeekRange, firstReversed.fiftyTwoWeekRange)
        it.startDate = secondReversed.startDate
        it.algorithm = secondReversed.algorithm
        it.marketCaps = secondReversed.marketCaps * firstReversed.rate
        it.circulatingSupply = secondReversed.circulatingSupply
        it.maxSupply = secondReversed.maxSupply
        it.volume = secondReversed.volume * firstReversed.rate
        it.volume24Hr = secondReversed.volume24Hr * firstReversed.rate
        it.volume24HrAll = secondReversed.volume24HrAll * firstReversed.rate
        it
    }
    // The middle symbols of the two quotes are never compared, so callers must pass quotes that
    // actually chain.
    return Currency(formCurrency.symbolFrom, toCurrency.symbolTo, rawData, reverseData)
}

/**
 * Any exception while reading maps to true, so malformed text counts as empty just like a result
 * array of length 0.
 */
fun isEmptyCurrencyResponse(string: String): Boolean {
    return try {
        val jsonObject = JSONObject(string)
        val quoteResponse = jsonObject.getInnerObject("quoteResponse")
        val quotes = quoteResponse.getInnerArray("result")
        quotes.length() == 0
    } catch (e: Exception) {
        true
    }
}

fun parseCurrency(jsonData: String): ArrayList<Currency> {
    val list = ArrayList<Currency>()
    try {
        val jsonObject = JSONObject(jsonData)
        val quoteResponse = jsonObject.getInnerObject("quoteResponse")
        val quotes = quoteResponse.getInnerArray("result")
        for (i in 0 until quotes.length()) {
            val obj = quotes.getJSONObject(i)
            val rawSymbol = obj.optString("symbol")
            val shortName = obj.optString("shortName")
            val (symbolFrom, symbolTo) = getSymbolsFromRaw(rawSymbol, shortName)
            val rawData = ExchangeData().apply {
                // optDouble returns NO_DATA_DOUBLE when a key is missing or cannot be read as a
                // number, so each numeric field is always set.
                rate = obj.optDouble("regularMarketPrice", NO_DATA_DOUBLE)
                change = obj.optDouble("regularMarketChange", NO_DATA_DOUBLE)
                percent = obj.optDouble("regularMarketChangePercent", NO_DATA_DOUBLE)
                high = obj.optDouble("regularMarketDayHigh", NO_DATA_DOUBLE)
                low = obj.optDouble("regularMarketDayLow", NO_DATA_DOUBLE)
                bid = obj.optDouble("bid", NO_DATA_DOUBLE)
                ask = obj.optDouble("ask", NO_DATA_DOUBLE)
                open = obj.optDouble("regularMarketOpen", NO_DATA_DOUBLE)
                close = obj.optDouble("regularMarketPreviousClose", NO_DATA_DOUBLE)
                dayRange = obj.optString("regularMarketDayRange", "N/A")
                fiftyTwoWeekRange = obj.optString("fiftyTwoWeekRange", "N/A")
                // startDate falls back to 0 and the string fields to "N/A" rather than to
                // NO_DATA_DOUBLE.
                startDate = obj.optLong("startDate", 0)
                algorithm = obj.optString("algorithm", "N/A")
                marketCaps = obj.optDouble("marketCap", NO_DATA_DOUBLE)
                circulatingSupply = obj.optDouble("circulatingSupply", NO_DATA_DOUBLE)
                maxSupply = obj.optDouble("maxSupply", NO_DATA_DOUBLE)
                volume = obj.optDouble("regularMarketVolume", NO_DATA_DOUBLE)
                volume24Hr = obj.optDouble("volume24Hr", NO_DATA_DOUBLE)
                volume24HrAll = obj.optDouble("volumeAllCurrencies", NO_DATA_DOUBLE)
            }
            // The reverse side is derived locally from the parsed data, not read from the
            // response.
            val reverseData = rawData.reverse()
            list.add(Currency(symbolFrom, symbolTo, rawData, reverseData))
        }
    } catch (ex: Exception) {
        // An exception stops the loop but keeps the quotes already added, so a partly bad reply
        // yields a shorter list.
        log("ERROR: $ex")
    }
    return list
}

/**
 * Reads only the first result and its first quote block; timestamps and the open, close, high and
 * low arrays are matched by index, and the length of the open array bounds the loop.
 */
fun parseChart(string: String): ArrayList<ChartData> {
    val chartPoints = ArrayList<ChartData>()
    try {
        val json = JSONObject(string)
        val obj = json.getInnerObject("chart")
        val resultArray = obj.getInnerArray("result")
        val subObj = resultArray.getJSONObject(0)
        val arrTimestamp = subObj.getInnerArray("timestamp")
        val indicatorsObj = subObj.getInnerObject("indicators")
        val quoteArray = indicatorsObj.getInnerArray("quote")
        val objValue = quoteArray.getJSONObject(0)
        val arrOpen = objValue.getInnerArray("open")
        val arrClose = objValue.getInnerArray("close")
        val arrHigh = objValue.getInnerArray("high")
        val arrLow = objValue.getInnerArray("low")
        // Each value is converted with -1 as its fallback; the >= 0 check below then drops the
        // whole point if any of its five values is negative, e.g. a point whose close comes back
        // as -1 is skipped.
        val default = -1

        for (i in 0 until arrOpen.length()) {
            val time = arrTimestamp.getNotOut(i).toLongNotNull(default)
            val open = arrOpen.getNotOut(i).toDoubleNotNull(default)
            val close = arrClose.getNotOut(i).toDoubleNotNull(default)
            val high = arrHigh.getNotOut(i).toDoubleNotNull(default)
            val low = arrLow.getNotOut(i).toDoubleNotNull(default)
            if (time >= 0 && open >= 0 && close >= 0 && high >= 0 && low >= 0) {
                chartPoints.add(ChartData(time, open, high, low, close))
            }
        }
    } catch (ex: Exception) {

    }
    // Unlike parseCurrency, errors here are not logged, and the points collected before the
    // failure are returned.
    return chartPoints
}
