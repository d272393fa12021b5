package com.teldavex.converter.foreign.exchangerate.ui

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseMultiCurrencyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The older screens started directly, as a host starts them. */
@RunWith(RobolectricTestRunner::class)
class LegacyScreensTest {

    /** Runs the main looper (and its delayed posts) until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    private fun clickRow(list: RecyclerView, symbol: String) {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 200000)
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<android.widget.TextView>(R.id.tv_flag).text.toString() == symbol }
        row.findViewById<View>(R.id.flag_container).performClick()
    }

    @Test
    fun chooseMultiCurrencyReturnsFromDashTo() {
        val act = Robolectric.buildActivity(ChooseMultiCurrencyActivity::class.java).setup().get()
        waitFor { act.findViewById<View>(R.id.fr_loading).visibility == View.GONE }

        clickRow(act.findViewById(R.id.re_form), "GBP")
        clickRow(act.findViewById(R.id.re_to), "JPY")
        act.findViewById<View>(R.id.btn_done).performClick()

        val shadow = shadowOf(act)
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals("GBP-JPY", shadow.resultIntent.getStringExtra("DATA"))
    }
}
