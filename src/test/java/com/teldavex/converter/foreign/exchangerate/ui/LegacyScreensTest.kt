/*
 * Starts ChooseMultiCurrencyActivity and hosts ExchangeRateFragment, ConverterFragment and
 * AdvancedConversionFragment in a bare AppCompatActivity, with RateServerRule serving the rates.
 * The tests check list contents, displayed values and what is saved through
 * SharePreferencesHelper. An expected rate comes from the rule's perUsd map: units of the target
 * per USD divided by units of the source per USD. Preferences are set before the host is built,
 * because the fragments read them when they load. waitFor drives the main looper, while real
 * sleeps give background loading threads time to finish.
 */
package com.teldavex.converter.foreign.exchangerate.ui

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.helper.SessionHelper
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseMultiCurrencyActivity
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.ui.fragment.AdvancedConversionFragment
import com.teldavex.converter.foreign.exchangerate.ui.fragment.ConverterFragment
import com.teldavex.converter.foreign.exchangerate.ui.fragment.ExchangeRateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.RateServerRule
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.Locale

/** The older screens started directly, as a host starts them. */
@RunWith(RobolectricTestRunner::class)
class LegacyScreensTest {
    @get:Rule val rates = RateServerRule()
    /**
     * Declared as a getter, so each read goes to the rule's map as it stands when the test runs.
     */
    private val perUsd get() = rates.perUsd

    /** Runs the main looper (and its delayed posts) until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // Runs up to 100 rounds of 100 ms looper time plus 50 ms real sleep, about 5 s in real
        // time, before the final assert fails with "timed out".
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    /** The flags are solid placeholders: the header image's centre has the colour of [flag]. */
    private fun assertHeaderFlag(act: Activity, image: Int, flag: Int) {
        // Reads the centre pixel of the header image's bitmap, or gives null while the drawable is
        // not yet a BitmapDrawable.
        val shown = { (act.findViewById<ImageView>(image).drawable as? BitmapDrawable)?.bitmap?.run { getPixel(width / 2, height / 2) } }
        waitFor { shown() != null }
        val expected = BitmapFactory.decodeResource(act.resources, flag).getPixel(16, 16)
        // Shifts of 16, 8 and 0 pick out the red, green and blue bytes while leaving out alpha.
        // Each byte must match within 4, which allows for scaling and decoding differences.
        listOf(16, 8, 0).forEach { assertEquals((expected shr it and 255).toDouble(), (shown()!! shr it and 255).toDouble(), 4.0) }
    }

    private fun clickRow(list: RecyclerView, symbol: String) {
        // Measuring with 0 specs and laying out 200000 px tall makes the RecyclerView bind every
        // row, so findViewHolderForAdapterPosition is non-null for each position.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 200000)
        // Rows are matched on the text of tv_flag, and first throws if no row shows symbol.
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<android.widget.TextView>(R.id.tv_flag).text.toString() == symbol }
        row.findViewById<View>(R.id.flag_container).performClick()
    }

    @Test
    fun chooseMultiCurrencyReturnsFromDashTo() {
        val act = Robolectric.buildActivity(ChooseMultiCurrencyActivity::class.java).setup().get()
        waitFor { act.findViewById<View>(R.id.fr_loading).visibility == View.GONE }
        // Before any click, the header shows USD as the source and EUR as the target.
        assertHeaderFlag(act, R.id.im_flag_form, R.drawable.flag_usd)
        assertHeaderFlag(act, R.id.im_flag_to, R.drawable.flag_eur)

        clickRow(act.findViewById(R.id.re_form), "GBP")
        clickRow(act.findViewById(R.id.re_to), "JPY")
        act.findViewById<View>(R.id.btn_done).performClick()

        val shadow = shadowOf(act)
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // The result joins the chosen source and target codes with a dash.
        assertEquals("GBP-JPY", shadow.resultIntent.getStringExtra("DATA"))
    }

    @Test
    fun chooseMultiCurrencyChangesItsListsOnTheUiThreadOnly() {
        // The cached list holds the loading thread until the main looper has started it.
        val started = CountDownLatch(1)
        // The overridden isEmpty blocks on the latch, so the activity's loading thread stalls
        // inside its check of the cached list until the test counts down.
        SessionHelper.put("data_currency", object : ArrayList<ChooseCurrency>(CurrencyUtils.getListCurrency()) {
            override fun isEmpty() = started.await().let { super.isEmpty() }
        })
        val act = Robolectric.buildActivity(ChooseMultiCurrencyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)) // starts the loading thread
        started.countDown()
        // The loading thread gets a full real second to build its lists. listTo still being empty
        // shows that the result waits for the main looper.
        Thread.sleep(1000)
        assertTrue(act.listTo.isEmpty())
        // Only looper idling lets the posted update fill listTo, and the adapter then reports the
        // same count.
        waitFor { act.listTo.isNotEmpty() }
        assertEquals(act.listTo.size, act.adapterTo.itemCount)
    }

    @Test
    fun draggedPairsAreSavedInTheirNewOrder() {
        // The advanced key stores "*-" targets while the exchange key stores full pairs. Each is a
        // comma-joined list in display order.
        SharePreferencesHelper[AdvancedConversionFragment.KEY_SAVE_CURRENCY] = "*-JPY,*-EUR"
        SharePreferencesHelper[ExchangeRateFragment.KEY_SAVE_CURRENCY] = "EUR-JPY,USD-JPY"
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val (advanced, exchange) = AdvancedConversionFragment() to ExchangeRateFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, advanced).add(android.R.id.content, exchange).commitNow()
        waitFor { advanced.list.size == 2 && exchange.list.size == 2 }
        // Moving item 0 to 1 swaps the two rows, and onItemCancel ends the drag. Each fragment
        // then writes its new order back under its own key.
        advanced.adapter.run { onItemMove(0, 1); onItemCancel() }
        exchange.adapter.run { onItemMove(0, 1); onItemCancel() }
        assertEquals("*-EUR,*-JPY", SharePreferencesHelper.getStringValue(AdvancedConversionFragment.KEY_SAVE_CURRENCY, ""))
        assertEquals("USD-JPY,EUR-JPY", SharePreferencesHelper.getStringValue(ExchangeRateFragment.KEY_SAVE_CURRENCY, ""))
    }

    @Test
    fun exchangeRateListsDefaultPairsWithServerRatesAndRemovesOne() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ExchangeRateFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // With no pairs saved, the fragment lists these nine defaults in this order.
        val pairs = "EUR-JPY,USD-JPY,EUR-USD,USD-CAD,GBP-USD,USD-CHF,NZD-USD,USD-HKD,USD-KRW".split(",")
        waitFor { fragment.list.size == pairs.size }

        assertEquals(pairs, fragment.list.map { "${it.symbolFrom}-${it.symbolTo}" })
        fragment.list.forEach {
            // The cross rate goes through USD. For example, with 0.8 EUR and 120 JPY per USD,
            // EUR-JPY is 150. The tolerance is relative, at 1e-6 of the expected rate.
            val expected = perUsd.getValue(it.symbolTo) / perUsd.getValue(it.symbolFrom)
            assertEquals(it.symbolFrom + it.symbolTo, expected, it.exchangeData.rate, expected * 1e-6)
        }

        val list = fragment.root.findViewById<RecyclerView>(R.id.re_list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 10000)
        // Opens the menu of row 1, USD-JPY. The popup is found through the application's shadow,
        // and its remove entry is clicked.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.im_menu).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<View>(R.id.ll_remove).performClick()

        // Removal keeps the other eight pairs in order and saves them comma-joined under the same
        // key.
        val left = pairs - "USD-JPY"
        assertEquals(left, fragment.list.map { "${it.symbolFrom}-${it.symbolTo}" })
        assertEquals(left.joinToString(","), SharePreferencesHelper.getStringValue(ExchangeRateFragment.KEY_SAVE_CURRENCY, ""))
    }

    @Test
    fun converterConvertsAnAmountForAPair() {
        SharePreferencesHelper[ConverterFragment.KEY_FROM] = "GBP"
        SharePreferencesHelper[ConverterFragment.KEY_TO] = "JPY"
        // The saved amount "2" is what the displayed value multiplies by the rate.
        SharePreferencesHelper["key_value_converter"] = "2"
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ConverterFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.itemConverter.dataConverter != null }

        val rate = fragment.itemConverter.dataConverter!!.price
        assertEquals(perUsd.getValue("JPY") / perUsd.getValue("GBP"), rate, rate * 1e-6)
        val list = fragment.root.findViewById<RecyclerView>(R.id.re_converter)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 10000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row shows the target's symbol, a space, then 2 × rate formatted by
        // toCurrencyFormat(false, true).
        assertEquals("${CurrencyUtils.getCurrencySymbol("JPY")} ${(2 * rate).toCurrencyFormat(false, true)}",
            row.findViewById<android.widget.TextView>(R.id.tv_value).text.toString())
    }

    @Test
    fun converterDoesNotReloadAnEmptyPairThatTheLocaleCannotReplace() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.ENGLISH) // no country, so no locale currency
        try {
            // With "XXX" saved as the source and no locale currency to fall back on, the fragment
            // shows one toast. The extra looper time afterwards checks that no second toast
            // follows.
            SharePreferencesHelper[ConverterFragment.KEY_FROM] = "XXX"
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, ConverterFragment()).commitNow()
            waitFor { ShadowToast.shownToastCount() > 0 }
            // Ten rounds of 100 ms looper time and 100 ms real sleep give any repeated load the
            // time to post another toast.
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
            assertEquals(1, ShadowToast.shownToastCount())
        } finally {
            // Restores the JVM default locale, so later tests in the same process see the
            // original.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun advancedConversionConvertsTheAmountIntoEachCurrency() {
        // GBP is the source with two "*-" targets, so the list gets one row per target in saved
        // order: JPY, then EUR.
        SharePreferencesHelper[AdvancedConversionFragment.KEY_FORM_CURRENCY] = "GBP"
        SharePreferencesHelper[AdvancedConversionFragment.KEY_SAVE_CURRENCY] = "*-JPY,*-EUR"
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = AdvancedConversionFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { fragment.list.size == 2 }

        val list = fragment.root.findViewById<RecyclerView>(R.id.re_multi)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 10000)
        listOf("JPY", "EUR").forEachIndexed { i, to ->
            val rate = perUsd.getValue(to) / perUsd.getValue("GBP")
            assertEquals(rate, fragment.list[i].price, rate * 1e-6)
            // The displayed value is 100 × price, so the amount converted here is 100.
            assertEquals("${CurrencyUtils.getCurrencySymbol(to)} ${(100 * fragment.list[i].price).toCurrencyFormat(false, true)}",
                list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.widget.TextView>(R.id.tv_value).text.toString())
        }
    }
}
