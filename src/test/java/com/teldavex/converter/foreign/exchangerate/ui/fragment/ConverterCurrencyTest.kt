package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.R as DesignR
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ConverterCurrencyAdapter
import com.teldavex.converter.foreign.exchangerate.contans.KEY_ENABLE_PIN_BASE_CURRENCY_TO_TOP
import com.teldavex.converter.foreign.exchangerate.contans.KEY_START_TAB_INDEX
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.RateServerRule
import java.time.Duration

/** Tab 0 and its currency chooser against the RateServer stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ConverterCurrencyTest {
    @get:Rule val rates = RateServerRule()
    private val perUsd get() = rates.perUsd

    /**
     * Polls [done] for up to ten seconds of real time. Each round sleeps 20 ms so background
     * replies can arrive, then runs the main-looper tasks due within the next 100 ms of the
     * simulated clock. It does not fail on timeout, so callers assert afterwards.
     */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20).also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    /**
     * Waits only until the list has at least one child; the rows may still be filling in, so
     * callers wait again in assertConverted.
     */
    private fun openTab(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil { main.findViewById<RecyclerView>(R.id.re_list_converter)?.childCount ?: 0 > 0 }
        return main to main.findViewById(R.id.re_list_converter)
    }

    /** Symbol and amount of each row but the target (at [target]), e.g. "EUR" to 92.0. */
    private fun rows(list: RecyclerView, target: Int = 0) = (0 until list.childCount).minus(target).map { list.getChildAt(it) }.map {
        // The amount is the last space-separated token of the value text with thousands commas
        // dropped, e.g. "1,234.5" gives 1234.5; the row at [target] is left out of the result.
        it.findViewById<TextView>(R.id.tv_flag).text.toString() to
                it.findViewById<TextView>(R.id.tv_value).text.split(" ").last().replace(",", "").toDouble()
    }

    /** The target row (USD) at [target] and the other rows converted from [amount] US dollars. */
    private fun assertConverted(list: RecyclerView, amount: Double, symbols: List<String>, target: Int = 0) {
        // The target is the first child that holds an R.id.edt view, or -1 while no child has one.
        val targetAt = { (0 until list.childCount).indexOfFirst { list.getChildAt(it).findViewById<View>(R.id.edt) != null } }
        // Waits for position, symbols and the first row's value together, since rows are redrawn
        // after the reply and earlier frames can show old symbols or amounts. The 0.006 tolerance
        // covers two-decimal rounding: 100 USD at 0.92 per dollar must read between 91.994 and
        // 92.006.
        runUntil { targetAt() == target && rows(list, target).map { it.first } == symbols && Math.abs(rows(list, target)[0].second - amount * perUsd.getValue(symbols[0])) < 0.006 }
        assertEquals(target, targetAt())
        assertEquals(symbols, rows(list, target).map { it.first })
        // Each remaining row must equal amount times its own per-dollar rate; getValue throws for
        // a symbol the rule's map lacks.
        rows(list, target).forEach { (symbol, value) -> assertEquals(symbol, amount * perUsd.getValue(symbol), value, 0.006) }
    }

    /**
     * Opens the currency chooser from the edit button and builds it from the very intent the main
     * screen started, so the request can later be answered with receiveResult.
     */
    private fun chooser(main: Activity): Pair<Activity, Intent> {
        main.findViewById<View>(R.id.btn_edit_list).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        // Only the low 16 bits are compared, because the support library can use the upper bits to
        // route a result to a fragment.
        assertEquals(1, started.requestCode and 0xffff)
        return Robolectric.buildActivity(ChooseSingleCurrencyActivity::class.java, started.intent).setup().get() to started.intent
    }

    private fun pick(chooser: Activity, search: String) {
        chooser.findViewById<EditText>(R.id.edt).setText(search)
        // Robolectric gives the list no size by itself, so it is measured and laid out by hand to
        // create rows before the first filtered row is tapped.
        chooser.findViewById<RecyclerView>(R.id.re_list).run { measure(0, 0); layout(0, 0, 480, 2000); getChildAt(0).performClick() }
    }

    /**
     * Lays out the selection chips in a wide strip so that every chip becomes a child.
     */
    private fun chips(chooser: Activity) = chooser.findViewById<RecyclerView>(R.id.recycler_result_multi_select)
        .run { measure(0, 0); layout(0, 0, 2000, 200); (0 until childCount).map { getChildAt(it) } }

    /**
     * Runs pending main-looper work first so a snackbar raised by the last click is attached;
     * gives null when none shows.
     */
    private fun snackbar(chooser: Activity) = shadowOf(Looper.getMainLooper()).idle()
        .let { chooser.findViewById<TextView>(DesignR.id.snackbar_text)?.text?.toString() }

    @Test
    fun defaultListConvertsTheTypedAmountWithTheStandInRates() {
        // A fresh start shows 100 US dollars in the target row and four other currencies.
        val list = openTab().second
        assertConverted(list, 100.0, listOf("EUR", "GBP", "CAD", "CNY"))
        list.getChildAt(0).findViewById<IEditMoney>(R.id.edt).updateExpression("250")
        assertConverted(list, 250.0, listOf("EUR", "GBP", "CAD", "CNY"))
        // The typed amount is also saved to preferences under advanced_previous_target_value.
        assertEquals(250.0, SharePreferencesHelper.getPrefValueSetting("advanced_previous_target_value", 0.0), 0.0)
    }

    /** Taps the target amount and types [keys] on the calculator keyboard, the screen redrawn after each key. */
    private fun type(main: Activity, list: RecyclerView, keys: String) {
        // Tapping the amount opens the calculator keyboard, whose buttons are then looked up by
        // resource name.
        list.getChildAt(0).findViewById<View>(R.id.edt).performClick()
        (keys.map { mapOf('+' to "num10", '-' to "num11", '×' to "num12", '÷' to "num13", '(' to "numBracket", ')' to "numBracket")[it] ?: "num$it" } + "numDone").forEach {
            main.findViewById<View>(main.resources.getIdentifier(it, "id", main.packageName)).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun expressionTypedKeyByKeyIsConverted() {
        val (main, list) = openTab()
        // 2×(12+8)-40÷8 is 2×20 − 5 = 35, which checks brackets and operator precedence.
        type(main, list, "2×(12+8)-40÷8")
        assertConverted(list, 35.0, listOf("EUR", "GBP", "CAD", "CNY"))
        // The new expression replaces the old one; 2+3×4 gives 14, not 20, so multiplication binds
        // first.
        type(main, list, "2+3×4")
        assertConverted(list, 14.0, listOf("EUR", "GBP", "CAD", "CNY"))
    }

    @Test
    fun spotlightWaitsForTab0() {
        // Starting on tab 2 builds the converter tab while it is off screen.
        SharePreferencesHelper.put(KEY_START_TAB_INDEX, 2)
        val (main, list) = openTab()
        assertConverted(list, 100.0, listOf("EUR", "GBP", "CAD", "CNY"))
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<ConverterCurrencyFragment>().single()
        // While another tab shows, no spotlight has been created.
        assertNull(fragment.spotLightView)
        main.findViewById<TabLayout>(R.id.tab).getTabAt(0)!!.select()
        runUntil { fragment.spotLightView?.isAttachedToWindow == true }
        // A second of simulated time lets the page-turn animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.findViewById<ViewPager>(R.id.viewpager).computeScroll() // the drawn frame that ends the page turn
        assertEquals(0, IntArray(2).also { list.getLocationInWindow(it) }[0]) // steps 2-5 fall on tab 0's rows
    }

    @Test
    fun chooserAddsAndRemovesCurrencies() {
        val (main, list) = openTab()
        val (chooser, request) = chooser(main)
        chips(chooser)[2].performClick() // GBP; five is the most, so JPY comes after
        pick(chooser, "Japanese")
        chooser.findViewById<View>(R.id.btn_save).performClick()
        // The chooser's result is handed back by hand, because the two activities were built
        // separately.
        shadowOf(main).receiveResult(request, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertConverted(list, 100.0, listOf("JPY", "EUR", "CAD", "CNY"))
        // The saved list keeps USD, the target, in front.
        assertEquals("USD,JPY,EUR,CAD,CNY", SharePreferencesHelper.getString("advanced_list_currency", ""))
    }

    @Test
    fun removingARowAboveTheTargetKeepsTheTarget() {
        SharePreferencesHelper.put(KEY_ENABLE_PIN_BASE_CURRENCY_TO_TOP, false)
        SharePreferencesHelper.put("advanced_list_currency", "EUR,GBP,CAD,USD,CNY")
        // With pinning off, the target keeps its stored index 3, which is USD in this list.
        SharePreferencesHelper.put("advanced_target_currency", 3)
        val list = openTab().second
        assertConverted(list, 100.0, listOf("EUR", "GBP", "CAD", "CNY"), target = 3)
        // Removing GBP at position 1 moves USD from 3 to 2. The target index must follow it;
        // staying at 3 would make CNY the target.
        list.getChildAt(1).findViewById<View>(R.id.ll_remove).performClick()
        assertConverted(list, 100.0, listOf("EUR", "CAD", "CNY"), target = 2)
    }

    @Test
    fun rowDraggedOverTheTargetLeavesItTheTarget() {
        SharePreferencesHelper.put(KEY_ENABLE_PIN_BASE_CURRENCY_TO_TOP, false)
        val list = openTab().second
        assertConverted(list, 100.0, listOf("EUR", "GBP", "CAD", "CNY"))
        (list.adapter as ConverterCurrencyAdapter).run { onItemMove(1, 0); onItemCancel() } // EUR dragged above USD
        assertConverted(list, 100.0, listOf("EUR", "GBP", "CAD", "CNY"), target = 1)
        // Editing row 1 shows that the moved row still takes input as the target.
        list.getChildAt(1).findViewById<IEditMoney>(R.id.edt).updateExpression("250")
        assertConverted(list, 250.0, listOf("EUR", "GBP", "CAD", "CNY"), target = 1)
    }

    @Test
    fun offlineTabShowsTheLastSavedList() {
        openTab()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network and the server stopped, only saved data is left, so the second
        // start must show the same rows and amounts.
        shadowOf(manager).setActiveNetworkInfo(null)
        rates.server.stop(0)
        assertConverted(openTab().second, 100.0, listOf("EUR", "GBP", "CAD", "CNY"))
    }

    @Test
    fun chooserKeepsTwoToFiveCurrenciesAndLocksCoins() {
        // The default list already holds five currencies, the most allowed.
        val chooser = chooser(openTab().first).first
        pick(chooser, "Japanese")
        assertEquals(chooser.getString(R.string.error_add_selection_bigger_than_five), snackbar(chooser))
        assertEquals(5, chips(chooser).size)
        // Each click removes the chip at 1 and the next chip moves up into its place, so three
        // clicks leave two.
        repeat(3) { chips(chooser)[1].performClick() }
        assertEquals(2, chips(chooser).size)
        // Two is the fewest allowed, so this removal is refused.
        chips(chooser)[1].performClick()
        assertEquals(chooser.getString(R.string.error_uncheck_selection_less_than_two), snackbar(chooser))
        pick(chooser, "Bitcoin") // locked until premium is bought
        assertEquals(2, chips(chooser).size)
    }
}
