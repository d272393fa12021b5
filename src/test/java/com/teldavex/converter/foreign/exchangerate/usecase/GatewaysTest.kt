/*
 * Runs the app's quote, chart and news use cases against the local rate server that RateServerRule
 * starts before each test and stops after, and checks their output against that server's rates.csv
 * and news.csv. rate() derives each expected price from the per-dollar table as units of the
 * target over units of the source. With 0.92 EUR and 150 JPY per dollar, EUR/JPY would be 150 /
 * 0.92 ≈ 163.04. Two tests call the feed parser and the contract-month formatter directly, with no
 * server involved.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

import com.teldavex.converter.foreign.chart.contans.TimeContans
import com.teldavex.converter.foreign.chart.utils.XmlHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.RateServerRule
import java.nio.file.Files

/**
 * The quote, chart and news use cases against the RateServer stand-in, reached through the rates.server setting.
 */
@RunWith(RobolectricTestRunner::class)
class GatewaysTest {
    @get:Rule val rates = RateServerRule()
    private val data get() = rates.data
    private val perUsd get() = rates.perUsd

    /** Units of [to] per one [from], from the stand-in's table. */
    private fun rate(from: String, to: String) =
        perUsd.getValue(to.removePrefix("cp_")) / perUsd.getValue(from.removePrefix("cp_"))

    @Test
    fun directReversedAndThroughUsdQuotesComeBackWithTheTablePrices() {
        // EURJPY=X is quoted; VNDEUR=X and USD-BTC only reversed; VND/THB only through USD.
        val pairs = listOf("EUR" to "JPY", "VND" to "EUR", "USD" to "cp_BTC", "VND" to "THB", "GBP" to "GBP")
        // blockingGet waits for every HTTP call to finish; the result must keep the order of the
        // input pairs, which the next assertion checks.
        val result = GetMultiCurrencyUseCaseImpl().execute(pairs).blockingGet()

        assertEquals(pairs, result.map { it.symbolFrom to it.symbolTo })
        pairs.forEachIndexed { i, (from, to) ->
            val expected = rate(from, to)
            // The tolerance is one part in 10^9 of the expected price, so prices of very different
            // size are held to the same relative precision.
            assertEquals("$from/$to", expected, result[i].price, expected * 1e-9)
            // reverse() must give the inverse price with the same relative bound, and a pair of
            // one code with itself, such as GBP/GBP, must give 1 both ways.
            assertEquals("$to/$from", 1 / expected, result[i].reverse().price, 1e-9 / expected)
        }
    }

    @Test
    fun changeMergedThroughUsdMatchesTheDirectQuote() {
        val useCase = GetCurrencyUseCaseImpl()
        val direct = useCase.execute("JPY", "EUR").blockingFirst()
        // Joining a JPY/USD result with a USD/EUR result must yield a JPY/EUR change that agrees
        // with the direct quote's change, within 1e-5 of the price, in both directions.
        val merged = useCase.mergeCurrencies(useCase.execute("JPY", "USD").blockingFirst(), useCase.execute("USD", "EUR").blockingFirst())
        assertEquals(direct.exchangeData.change, merged.exchangeData.change, direct.price * 1e-5)
        assertEquals(direct.reverseExchangeData.change, merged.reverseExchangeData.change, direct.reverse().price * 1e-5)
    }

    @Test
    fun chartSeriesCoversTheRangeAndEndsAtTheTablePrice() {
        val month = TimeContans.instance.LIST_TIME[1] // 1mo by 1d
        for ((from, to) in listOf("EUR" to "JPY", "VND" to "EUR", "VND" to "THB")) {
            val chart = GetChartUseCaseImpl().execute(from, to, month).blockingGet()

            // A one-month range at one-day steps must give 30 points, 86400 seconds apart, whether
            // the pair is quoted, reversed or formed through USD.
            assertEquals("$from/$to", 30, chart.size)
            assertEquals(86400L, chart[1].time - chart[0].time)
            val expected = rate(from, to)
            assertEquals("$from/$to", expected, chart.last().close, expected * 1e-9)
            // Each candle's close must lie between its low and its high, and no close may fall
            // more than 10% below today's price.
            chart.forEach { assertTrue(it.low <= it.close && it.close <= it.high && it.close > expected * 0.9) }
        }
    }

    @Test
    fun newsForACurrencyHoldsTheItemsAboutIt() {
        // news.csv lines are time|title|link, and lines starting with # are skipped; the items
        // expected for EUR are those whose title contains Euro.
        val expected = Files.readAllLines(data.resolve("news.csv"))
            .filter { !it.startsWith("#") && it.split("|")[1].contains("Euro") }

        val news = GetNewsUseCaseImpl().execute("EUR").blockingGet()

        // The fields are compared as ordered lists, so the use case must keep the file's order and
        // add no items of its own.
        assertEquals(expected.map { it.split("|")[1] }, news.map { it.title })
        assertEquals(expected.map { it.split("|")[2] }, news.map { it.link })
        assertEquals(expected.map { it.split("|")[0] }, news.map { it.time })
    }

    @Test
    fun aFeedWithOneItemGivesThatItem() {
        // The item has no link or date; parse must still return exactly one entry, and it must
        // carry the item's title rather than the channel's title.
        val news = XmlHandler.parse("<rss><channel><title>News</title><item><title>Yen firms</title></item></channel></rss>")
        assertEquals(listOf("Yen firms"), news.map { it.title })
    }

    @Test
    fun aMonthPastTheLastContractNamesNextYearsFirst() {
        // December (month 11 counted from 0) of 2024: the next crude oil contract is January 2025.
        assertEquals("CLF25.NYM", TimeContans.instance.getMothFormat("CL*.NYM", 24, 11))
    }

    @Test
    fun unknownSymbolTakesTheEmptyResultPath() {
        // An unknown symbol must give a NaN quote and an empty chart rather than an error.
        assertTrue(GetCurrencyUseCaseImpl().execute("XXX", "EUR").blockingFirst().isNaN)
        assertTrue(GetChartUseCaseImpl().execute("XXX", "EUR", TimeContans.instance.LIST_TIME[0]).blockingGet().isEmpty())
    }
}
