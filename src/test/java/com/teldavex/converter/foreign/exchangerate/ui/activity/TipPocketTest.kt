/*
 * Checks the tip calculator and the pocket table, both opened with a USD/EUR pair. The tip screen
 * recomputes its fields as text is typed. The pocket screen keeps a list of amounts that its add,
 * edit and delete dialogs change and save as a slash-separated preference, and its reverse button
 * converts the other way.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.entity.ExchangeData
import com.teldavex.converter.foreign.exchangerate.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TipPocketTest {

    /**
     * 0.8 is applied from USD to EUR and 1.25 from EUR to USD, as the expected rows show: 2 USD
     * gives 1.6 EUR and 2 EUR gives 2.5 USD.
     */
    private fun pair() = Currency("USD", "EUR", ExchangeData(rate = 0.8), ExchangeData(rate = 1.25))

    /** Opened as the tabs open them: TipCalActivity.start / PocketActivity.start put the pair under "DATA". */
    private fun <T : Activity> open(cls: Class<T>): T {
        val intent = Intent().putExtra("DATA", pair())
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun text(act: Activity, id: Int) = act.findViewById<TextView>(id).text.toString()

    @Test
    fun billAndTipGiveTipAndConvertedTotal() {
        val act = open(TipCalActivity::class.java)
        act.findViewById<EditText>(R.id.edt_bill).setText("1250")
        act.findViewById<EditText>(R.id.edt_tip).setText("12.5")

        // Worked through: 12.5 percent of 1250 is 156.25 and the total is 1406.25; at 0.8 these
        // become 125 and 1125 EUR, shown without trailing zeros and with a thousands separator.
        assertEquals("USD 1250", text(act, R.id.edt_bill))
        assertEquals("USD 156.25", text(act, R.id.tv_tip))
        assertEquals("USD 1,406.25", text(act, R.id.tv_total))
        assertEquals("EUR 125", text(act, R.id.tv_tip_convert))
        assertEquals("EUR 1,125", text(act, R.id.tv_total_convert))
    }

    private fun rows(act: PocketActivity): List<String> {
        val recycler = act.findViewById<RecyclerView>(R.id.re_pocket)
        // RecyclerView creates no view holders until it is measured and laid out; the 10000-pixel
        // height leaves room for the first three rows to bind.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 10000)
        return (0 until 3).map {
            val item = recycler.findViewHolderForAdapterPosition(it)!!.itemView
            "${item.findViewById<TextView>(R.id.tv_value_from).text}=${item.findViewById<TextView>(R.id.tv_value_to).text}"
        }
    }

    /**
     * Opens a dialog through [open], types [value] into its field, presses [button] and runs
     * pending main-looper work; the dialog is returned so callers can check whether it stayed
     * open.
     */
    private fun dialog(open: () -> Unit, value: String, button: Int): Dialog {
        open()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt).setText(value)
        dialog.findViewById<View>(button).performClick()
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun pocketTableEditsAndReverses() {
        val act = open(PocketActivity::class.java)
        val recycler = act.findViewById<RecyclerView>(R.id.re_pocket)
        // The twelve default amounts, which the rows show without a trailing ".0".
        assertEquals(listOf(1.0, 2.0, 5.0, 10.0, 20.0, 50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0, 5000.0), act.listPocket)
        assertEquals(listOf("1 USD=0.8 EUR", "2 USD=1.6 EUR", "5 USD=4 EUR"), rows(act))

        // Add: the new amount goes first and is saved.
        dialog({ act.findViewById<View>(R.id.fab_add).performClick() }, "7", R.id.ok)
        assertEquals(7.0, act.listPocket[0], 0.0)
        assertTrue(SharePreferencesHelper.get("key_list_pocket", "").startsWith("7.0/1.0/2.0/"))

        // An empty amount is refused with the error and the dialog stays open.
        val empty = dialog({ act.findViewById<View>(R.id.fab_add).performClick() }, "", R.id.ok)
        assertEquals(act.getString(R.string.error_empty_amount), ShadowToast.getTextOfLatestToast())
        assertTrue(empty.isShowing)
        // Still 13 entries: the refused amount added nothing after the 7.
        assertEquals(13, act.listPocket.size)
        empty.dismiss()

        // Edit the second row, then delete the first.
        dialog({ recycler.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }, "3", R.id.ok)
        dialog({ recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }, "", R.id.btn_delete)
        assertEquals(listOf(3.0, 2.0, 5.0), act.listPocket.take(3))
        assertEquals(12, act.listPocket.size)
        assertTrue(SharePreferencesHelper.get("key_list_pocket", "").startsWith("3.0/2.0/5.0/"))

        // Reverse: the same amounts in EUR at the reverse price.
        act.findViewById<View>(R.id.btn_reverser).performClick()
        // Each amount is now read as EUR and multiplied by 1.25, e.g. 3 × 1.25 = 3.75 USD.
        assertEquals(listOf("3 EUR=3.75 USD", "2 EUR=2.5 USD", "5 EUR=6.25 USD"), rows(act))
    }

    @Test
    fun aLoneDecimalPointIsRefusedLikeAnEmptyAmount() {
        val act = open(PocketActivity::class.java)
        val dialog = dialog({ act.findViewById<View>(R.id.fab_add).performClick() }, ".", R.id.ok)
        assertEquals(act.getString(R.string.error_empty_amount), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // The twelve default amounts are left as they were.
        assertEquals(12, act.listPocket.size)
    }
}
