/*
 * Offers six descending preset amounts sized to a currency's rate, either from a given rate or
 * from a currency code looked up in a table. The table is parsed from a raw JSON resource once,
 * when the instance is built. getNextBigDecimal scales large presets up tenfold. Callers share one
 * instance through getInstance.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R

import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

class RateHelper {
    private val mapSymbols: HashMap<String, String> = HashMap()

    private var point001 = BigDecimal("0.001")
    private var point01 = BigDecimal("0.01")
    private var point1 = BigDecimal("0.1")
    private var half = BigDecimal("0.5")
    private var one = BigDecimal(1)
    private var five = BigDecimal(5)
    private var ten = BigDecimal(10)
    private var fifty = BigDecimal(50)
    private var hundred = BigDecimal(100)
    private var fiveHundred = BigDecimal(500)
    private var thousand = BigDecimal(1000)
    private var fiveThousand = BigDecimal(5000)
    private var tenThousand = BigDecimal(10000)
    private var fiftyThousand = BigDecimal(50000)
    private var hundredThousand = BigDecimal(100000)
    private var fiveHundredThousand = BigDecimal(500000)
    private var million = BigDecimal(1000000)
    private var fiveMillion = BigDecimal(5000000)
    private var tenMillion = BigDecimal(10000000)
    private var fiftyMillion = BigDecimal(50000000)

    private var nextSteps = mapOf(
        tenThousand to 100000,
        fiftyThousand to 500000,
        hundredThousand to 1000000,
        fiveHundredThousand to 5000000,
        million to 10000000,
        fiveMillion to 50000000,
        tenMillion to 100000000,
        fiftyMillion to 500000000
    )

    init {
        loadListRateSymbols()
    }

    fun getRates(rate: Double): List<BigDecimal> {
        // NaN or infinite rates fall back to 1.0. BigDecimal(double) keeps the exact binary value,
        // so 0.01 becomes slightly more than 0.01.
        val safeRate = BigDecimal(if (!rate.isInfinite() && !rate.isNaN()) rate else 1.0)
        // Branches are checked in order. For example, 20 fails <0.01, <0.5 and <5 but passes <50,
        // giving 50000, 10000, 5000, 1000, 100, 10.
        return when {
            safeRate < point01 -> listOf(five, one, half, point1, point01, point001)
            safeRate < half -> listOf(fiveHundred, hundred, fifty, ten, one, point1)
            safeRate < five -> listOf(fiveThousand, thousand, fiveHundred, hundred, ten, one)
            safeRate < fifty -> listOf(fiftyThousand, tenThousand, fiveThousand, thousand, hundred, ten)
            safeRate < fiveHundred -> listOf(fiveHundredThousand, hundredThousand, fiftyThousand, tenThousand, thousand, hundred)
            safeRate < fiveThousand -> listOf(fiveMillion, million, fiveHundredThousand, hundredThousand, tenThousand, thousand)
            else -> listOf(fiftyMillion, tenMillion, fiveMillion, million, hundredThousand, tenThousand)
        }
    }

    fun getRates(symbols: String): List<BigDecimal> {
        // An unknown code uses 1.0, which gives 5000 down to 1. A stored value that is not a
        // number throws NumberFormatException.
        return getRates((mapSymbols[symbols] ?: "1.0").toDouble())
    }

    fun getNextBigDecimal(decimal: BigDecimal): BigDecimal {
        // Lookup relies on BigDecimal equality, which is scale-sensitive: 50000 gives 500000,
        // while 1000 or 50000.0 come back unchanged.
        return (nextSteps[decimal]?.toString() ?: decimal.toString()).toBigDecimal()
    }

    private fun loadListRateSymbols() {
        mapSymbols.putAll(
            GsonHelper.fromJsonList(readTextFile(R.raw.rates), object : TypeToken<Map<String, String>>() {}.type)
        )
    }

    private fun readTextFile(resId: Int): String {
        // If the read fails, "{}" leaves mapSymbols empty, so every code falls back to rate 1.0.
        return try {
            App.instance.resources.openRawResource(resId).bufferedReader()
                .use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            "{}"
        }
    }

    companion object {

        private var instance: RateHelper? = null
        /**
         * The first call builds the instance, including the resource read, and stores it for later
         * calls.
         */
        fun getInstance(): RateHelper = instance ?: RateHelper()
            .apply { instance = this }
    }
}
