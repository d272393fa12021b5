package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.base.helper.SharePreferencesHelper
import com.github.mikephil.charting.charts.LineChart
import com.teldavex.converter.foreign.chart.contans.SymbolType
import com.teldavex.converter.foreign.chart.contans.TimeContans
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.contans.KEY_START_TAB_INDEX
import com.teldavex.converter.foreign.exchangerate.entity.FullChartWrapper
import com.teldavex.converter.foreign.exchangerate.ui.activity.FullChartActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.InfoActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.KeyboardActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.usecase.GetChartUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.usecase.GetCurrencyUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.usecase.GetNewsUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.RateServerRule
import java.time.Duration
import java.util.Locale

/** Tab 1 (AdvancedCurrencyFragment in MainActivity), its full chart and info screens, against the RateServer stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3000dp")
class DetailTabTest {
    @get:Rule val rates = RateServerRule()

    @Before
    fun start() {
        SharePreferencesHelper.put(KEY_START_TAB_INDEX, 1)
        SharePreferencesHelper.put("converter_form", "USD")
        SharePreferencesHelper.put("converter_to", "EUR")
    }

    /**
     * Polls like the other test classes do, but ends with assertTrue, so the test fails when
     * [done] is still false after ten seconds.
     */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(done())
    }

    /**
     * Returns an empty string rather than null when the view is missing or has no text, so waits
     * can use isNotEmpty.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id)?.text?.toString() ?: ""
    /**
     * Reads the last space-separated token with its commas removed, e.g. "1,234.56" gives 1234.56.
     */
    private fun amount(root: View) = text(root, R.id.tv_value).split(" ").last().replace(",", "").toDouble()

    @Test
    fun tabShowsThePairWithStatisticsChartNewsAndOpensInfoAndFullChart() {
        val quote = GetCurrencyUseCaseImpl().execute("USD", "EUR").blockingFirst()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The list is looked up from the window's root view, reached through a view of the tab.
        val list = main.findViewById<View>(R.id.layout_set_as_default).rootView.findViewById<RecyclerView>(R.id.re_converter)
        // Waits until both the bid and the converted value are filled, since both come from the
        // quote.
        runUntil { text(list, R.id.tv_bid).isNotEmpty() && text(list, R.id.tv_value).isNotEmpty() }
        assertEquals("USD" to "EUR", text(list, R.id.tv_symbol_from) to text(list, R.id.tv_symbol_to))
        // The shown value equals the quoted price, that is, one unit of the from currency
        // converted.
        assertEquals(quote.price, amount(list), 0.01)
        // The bid text must match the formatting helper's output with both flags set.
        assertEquals(quote.exchangeData.bid.toCurrencyFormat(true, true), text(list, R.id.tv_bid))

        // News rows: the stand-in's items for the "from" currency, a tap opens the link.
        val news = GetNewsUseCaseImpl().execute("USD").blockingGet()
        // Four rows come before the news items, so the count is 4 plus the number of news items
        // and the first news row sits at adapter position 4. The 3000dp screen height lets all of
        // these rows be bound.
        runUntil { list.adapter!!.itemCount == 4 + news.size }
        val firstNews = list.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals(news[0].title, text(firstNews, R.id.tv_title))
        firstNews.performClick()
        assertEquals(Intent.ACTION_VIEW to news[0].link, shadowOf(main).nextStartedActivity.let { it.action to it.dataString })

        // A range change gives the stand-in's series to the chart.
        val chart = list.findViewById<LineChart>(R.id.line_chart)
        // The expected series is for the first range in LIST_TIME, the one selected by the tap at
        // position 0.
        val week = GetChartUseCaseImpl().execute("USD", "EUR", TimeContans.instance.LIST_TIME[0]).blockingGet()
        // The chart first receives the default range's data; only after that is the range changed,
        // so the next wait sees the new series.
        runUntil { chart.data != null }
        list.findViewById<RecyclerView>(R.id.re_time).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        runUntil { chart.data?.dataSets?.get(0)?.entryCount == week.size }
        // The y of the last entry must be the close of the last point.
        assertEquals(week.last().close.toFloat(), chart.data.dataSets[0].getEntryForIndex(week.size - 1).y)
        // Points keep their spacing in time (an hour), not one rounded to whole steps of 128 s.
        assertEquals((week[1].time - week[0].time).toFloat(), chart.data.dataSets[0].run { getEntryForIndex(1).x - getEntryForIndex(0).x })
        // The chosen range index is saved; 3 is only the fallback for a missing key.
        assertEquals(0, SharePreferencesHelper.get("key_current_time_chart", 3))

        // The full chart opens on the same pair and range.
        list.findViewById<View>(R.id.fr_see_full_chart).performClick()
        // The started intent carries a FullChartWrapper holding the pair and the range index.
        val wrapper = shadowOf(main).nextStartedActivity.getSerializableExtra(FullChartActivity.DATA) as FullChartWrapper
        assertEquals(listOf("USD", "EUR", 0), listOf(wrapper.from, wrapper.to, wrapper.currentPositionTime))

        // The toolbar info button opens the wiki page of the "from" currency.
        main.findViewById<View>(R.id.toolbar_info).performClick()
        // InfoActivity is built from the intent the button started, and its WebView's last loaded
        // URL is checked.
        val info = Robolectric.buildActivity(InfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("https://en.m.wikipedia.org/wiki/US%20Dollar",
            shadowOf(info.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        // Reverse: EUR to USD, the result becomes the amount, so it converts back to about 1.
        val result = amount(list)
        list.findViewById<View>(R.id.btn_reverser).performClick()
        runUntil { text(list, R.id.tv_symbol_from) == "EUR" }
        // Both preference keys are swapped, so a later start keeps the reversed pair.
        assertEquals("EUR" to "USD", SharePreferencesHelper.getString("converter_form", "") to SharePreferencesHelper.getString("converter_to", ""))
        // E.g. a price of 0.92 shows 0.92 EUR, and reversed that amount converts back to 0.92 /
        // 0.92 = 1 USD.
        assertEquals(result / quote.price, amount(list), 0.01)
    }

    @Test
    fun adjustmentPercentChangesTheConversionAndAnEmptyRateIsRefused() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<View>(R.id.layout_set_as_default).rootView.findViewById<RecyclerView>(R.id.re_converter)
        runUntil { text(list, R.id.tv_value).isNotEmpty() }
        // The value before any adjustment is kept for comparison.
        val market = amount(list)
        list.findViewById<View>(R.id.ll_adjustment).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_percent).setText("50")
        dialog.findViewById<View>(R.id.ok).performClick()
        // A 50 percent adjustment halves the value, e.g. 0.92 becomes 0.46, within 0.01.
        runUntil { Math.abs(amount(list) - market / 2) < 0.01 }

        // Own rate with an empty field: the error toast, the dialog stays and the row is unchanged.
        list.findViewById<View>(R.id.ll_adjustment).performClick()
        dialog = ShadowDialog.getLatestDialog()
        // Checking chk_exchage switches to an own rate typed into edt_form, which is left empty
        // here.
        dialog.findViewById<CheckBox>(R.id.chk_exchage).isChecked = true
        dialog.findViewById<EditText>(R.id.edt_form).setText("")
        dialog.findViewById<View>(R.id.ok).performClick()
        assertEquals(main.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // After the refusal the row still shows the earlier halved value.
        assertEquals(market / 2, amount(list), 0.01)
    }

    @Test
    fun aFailedChartKeepsThePairForOfflineUse() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<View>(R.id.layout_set_as_default).rootView.findViewById<RecyclerView>(R.id.re_converter)
        runUntil { text(list, R.id.tv_bid).isNotEmpty() }
        rates.server.stop(0)
        list.findViewById<RecyclerView>(R.id.re_time).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        runUntil { list.findViewById<View>(R.id.layout_empty_chart).visibility == View.VISIBLE }

        // Offline, the tab opens on the saved pair.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the new activity cannot fetch and must show the saved pair and
        // rate.
        shadowOf(manager).setActiveNetworkInfo(null)
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .findViewById<View>(R.id.layout_set_as_default).rootView.findViewById<RecyclerView>(R.id.re_converter)
        runUntil { text(again, R.id.tv_value).isNotEmpty() }
        assertEquals("USD" to "EUR", text(again, R.id.tv_symbol_from) to text(again, R.id.tv_symbol_to))
        assertEquals(rates.perUsd.getValue("EUR"), amount(again), 0.01)
    }

    @Test
    fun aPairWithoutAQuoteEndsInTheErrorStateWhenTheLocaleGivesNoOtherPair() {
        Locale.setDefault(Locale.ENGLISH) // no country, so no locale currency
        SharePreferencesHelper.put("converter_to", "XXX")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<AdvancedCurrencyFragment>().single()
        // The tab must settle in its error state rather than show a pair.
        runUntil { tab.getState() == "error" }
    }

    @Test
    fun anExpressionReturnedFromTheKeyboardScreenFillsTheTappedAmount() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<View>(R.id.layout_set_as_default).rootView.findViewById<RecyclerView>(R.id.re_converter)
        runUntil { text(list, R.id.tv_value).isNotEmpty() }
        // Tapping the amount field first makes it the field that the keyboard's answer fills.
        val edt = list.findViewById<IEditMoney>(R.id.edt).apply { performClick() }
        // The keyboard is started for the tab fragment, so its result is delivered back to that
        // fragment.
        KeyboardActivity.start(main.supportFragmentManager.fragments.filterIsInstance<AdvancedCurrencyFragment>().single(), "USD", "1")
        // receiveResult matches the pending request by its started intent; the answer carries "25"
        // under the DATA extra.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("DATA", "25"))
        assertEquals("25", edt.getValueString())
    }

    @Test
    fun fullChartWithoutASeriesShowsTheEmptyState() {
        // The wrapper pairs XXX with EUR and carries an empty series list.
        val wrapper = FullChartWrapper("XXX", "EUR", 0, 0, "chart_load", SymbolType.toSymbolType("XXX", "EUR"), arrayListOf())
        val activity = Robolectric.buildActivity(FullChartActivity::class.java, Intent().putExtra(FullChartActivity.DATA, wrapper)).setup().get()
        runUntil { activity.findViewById<View>(R.id.ll_empty_chart).visibility == View.VISIBLE }
        // With no series, the loader and the chart must both be hidden while the empty layout
        // shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_load_chart).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.line_chart).visibility)
    }
}
