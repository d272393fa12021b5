/*
 * Loads the shipped currency arrays through initDataIfNeed. It checks that the list follows
 * R.array.currency_codes in order, with fiat entries first and crypto coins from index
 * MAX_CURRENCY_SIZE to the end.
 */
package com.teldavex.converter.foreign.chart.utils

import com.teldavex.converter.foreign.chart.R
import com.teldavex.converter.foreign.chart.contans.MAX_CURRENCY_SIZE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CurrencyUtilsTest {

    @Test
    fun shippedArraysGiveFiatThenCryptoCoins() {
        val context = RuntimeEnvironment.getApplication()
        CurrencyUtils.initDataIfNeed(context)
        val codes = context.resources.getStringArray(R.array.currency_codes)
        val units = context.resources.getStringArray(R.array.currency_units)
        val list = CurrencyUtils.getListCurrency()

        assertEquals(codes.size, list.size)
        assertEquals(codes.size, units.size)
        list.forEachIndexed { i, item -> assertEquals(codes[i], item.rawSymbol); assertTrue(item.name.startsWith(codes[i] + " - ")) }
        // indexOfFirst equals MAX_CURRENCY_SIZE only when every earlier item is non-crypto. The
        // next line then requires every later item to be crypto.
        assertEquals(MAX_CURRENCY_SIZE, list.indexOfFirst { it.isCryptoCoin })
        assertTrue(list.drop(MAX_CURRENCY_SIZE).all { it.isCryptoCoin })

        // A crypto coin keeps its raw code in rawSymbol, while symbol carries the "cp_" prefix.
        // isCryptoCoin also accepts the lowercase "btc".
        assertEquals("cp_BTC", list.first { it.rawSymbol == "BTC" }.symbol)
        assertTrue(CurrencyUtils.isCryptoCoin("btc"))
        assertFalse(CurrencyUtils.isCryptoCoin("EUR"))
        assertEquals("₿", CurrencyUtils.getCurrencySymbol("BTC"))
    }
}
