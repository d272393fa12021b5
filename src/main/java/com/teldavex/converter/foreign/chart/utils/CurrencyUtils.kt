/*
 * Holds process-wide currency data, filled once by initDataIfNeed from three index-aligned
 * string-array resources and from the JDK's available locales. The other methods only read this
 * cached state, so before initialization they see an empty list and empty maps. Symbol lookup
 * prefers the JDK symbol for a locale that uses the currency, then the resource symbol, then the
 * code itself.
 */
package com.teldavex.converter.foreign.chart.utils

import android.content.Context

import com.teldavex.converter.foreign.chart.R
import com.teldavex.converter.foreign.chart.contans.MAX_CURRENCY_SIZE
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency

import java.util.Currency
import java.util.Locale
import java.util.SortedMap
import java.util.TreeMap

object CurrencyUtils {
    private var isInit = false
    /**
     * Currency has no natural ordering, so the TreeMap compares by currency code. When several
     * locales share a currency, the last one visited is kept.
     */
    private val currencyLocaleMap: SortedMap<Currency, Locale> = TreeMap(Comparator { c1, c2 -> c1.currencyCode.compareTo(c2.currencyCode) })
    private val currencyLocaleMapFix = HashMap<String, String>()
    private val listCurrency = arrayListOf<ChooseCurrency>()
    fun initDataIfNeed(context: Context) {
        if(isInit) return

        // The flag is set before the resources are read, so later calls skip loading even if this
        // first pass stops partway.
        isInit = true
        val symbolArray = context.resources.getStringArray(R.array.currency_units)
        val codes = context.resources.getStringArray(R.array.currency_codes)
        val currencyName = context.resources.getStringArray(R.array.currency_name_readable)

        // Loop through all available locales
        for (locale in Locale.getAvailableLocales()) {
            try {
                // Locales without a country have no currency, and the exception they raise is
                // swallowed.
                val currency = Currency.getInstance(locale)
                currencyLocaleMap[currency] = locale
            } catch (e: Exception) {
            }
        }

        for (i in codes.indices) {
            // Codes and symbols are paired by index, so symbolArray must be at least as long as
            // codes.
            currencyLocaleMapFix[codes[i]] = symbolArray[i]
        }

        for (i in currencyName.indices) {
            listCurrency.add(
                ChooseCurrency(findIdResFlag(currencyName[i].split("-").first().trim()), currencyName[i], codes[i], i >= MAX_CURRENCY_SIZE)
            )
        }
    }

    fun getListCurrency(): List<ChooseCurrency> = listCurrency

    /**
     * The match ignores case. The result is false when no entry matches, including before
     * initialization.
     */
    fun isCryptoCoin(rawSymbol: String) = listCurrency.find { it.rawSymbol.equals(rawSymbol, true) }?.isCryptoCoin ?: false

    fun getCurrencySymbol(code: String): String {
        try {
            val currency: Currency = Currency.getInstance(code)
            var symbol = currency.getSymbol(currencyLocaleMap[currency])
            if(symbol == "unknown") symbol = currencyLocaleMapFix[code] ?: code
            return symbol
        } catch (e: Exception) {
            return currencyLocaleMapFix[code] ?: code
        }
    }

    /**
     * Returns an empty string when the default locale has no country currency.
     */
    fun getCurrentLocale(): String = try {
        Currency.getInstance(Locale.getDefault()).currencyCode
    } catch (e: Exception) {
        ""
    }
}
