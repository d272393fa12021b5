/*
 * Drives the currency calculator keyboard through Robolectric, both as its own KeyboardActivity
 * and as the KeyboardContainer inside MainActivity. open() starts the activity with a currency
 * code and a previous value as extras. press() clicks key views found by their resource id names,
 * and returned() reads the DATA extra of the result intent. The tests check the expression as it
 * is typed, its value on Done, the result code, finishing, the quick amounts derived from the
 * currency's rate, and the listener calls made when the embedded keyboard is closed or completed.
 */
package com.teldavex.converter.foreign.exchangerate.view.keyboard

import android.app.Activity
import android.content.Intent
import android.view.View
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard
import com.teldavex.converter.foreign.exchangerate.listener.OnSuccessInputListener
import com.teldavex.converter.foreign.exchangerate.ui.activity.KeyboardActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeyboardTest {

    /**
     * setup() runs create, start and resume, so the layout is inflated and the extras are read
     * before any key is pressed.
     */
    private fun open(symbol: String, prev: String): KeyboardActivity {
        val intent = Intent().putExtra("extrasSymbols", symbol).putExtra("extrasPrevData", prev)
        return Robolectric.buildActivity(KeyboardActivity::class.java, intent).setup().get()
    }

    /** Presses keys of the keyboard inside [root]: digits, + - × ÷, "()" (bracket), del, done, quickN. */
    private fun press(root: View, vararg keys: String) = keys.forEach { key ->
        val name = mapOf("+" to "num10", "-" to "num11", "×" to "num12", "÷" to "num13", "()" to "numBracket",
            "del" to "numDel", "done" to "numDone")[key] ?: if (key.startsWith("quick")) key else "num$key"
        // Keys map to view ids by name, so "+" clicks num10 and "7" clicks num7; an unknown name
        // gives id 0, no view is found, and the click throws.
        root.findViewById<View>(root.resources.getIdentifier(name, "id", root.context.packageName)).performClick()
    }

    /**
     * Searching from the decor view finds keys wherever the activity's layout places them.
     */
    private fun KeyboardActivity.press(vararg keys: String) = press(window.decorView, *keys)

    /**
     * Null when the activity set no result intent, as when it cancels.
     */
    private fun KeyboardActivity.returned(): String? = shadowOf(this).resultIntent?.getStringExtra("DATA")

    @Test
    fun typedExpressionIsEvaluatedOnDone() {
        val activity = open("EUR", "5")
        // The first digit replaces the previous value.
        activity.press("1", "2", "+", "3", "×", "2")
        val edt = activity.findViewById<IEditMoney>(R.id.edt)
        // The field shows the raw expression until Done, which then applies precedence: 12+3×2
        // gives 18, not (12+3)×2 = 30.
        assertEquals("12+3×2", edt.text.toString())
        activity.press("done")
        assertEquals("18", edt.text.toString())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Done sets RESULT_OK, puts the value in the DATA extra, and finishes the activity.
        assertEquals("18", activity.returned())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bracketsAndDivision() {
        val activity = open("EUR", "5")
        // The first delete empties the field; the bracket key then opens and closes.
        activity.press("del", "()", "8", "+", "4", "()", "÷", "3", "done")
        // The bracket key opens before the 8 and closes after the 4, so (8+4)÷3 is returned as 4,
        // with no decimals.
        assertEquals("4", activity.returned())
    }

    @Test
    fun quickAmountIsScaledToTheCurrencyAndReturned() {
        // EUR (0.92 per USD in raw/rates) gets 5000, 1000, 500, 100, 10, 1; VND (25300) starts at 500000000.
        val activity = open("EUR", "5")
        // Quick amounts are shown with thousands separators but returned bare, so quick1's 1,000
        // comes back as 1000.
        assertEquals("1,000", activity.findViewById<NumberView>(R.id.quick1).value)
        assertEquals("500,000,000", open("VND", "5").findViewById<NumberView>(R.id.quick0).value)
        activity.press("quick1")
        assertEquals("1000", activity.returned())
    }

    @Test
    fun unclosedBracketEndingInAnOperatorIsEvaluated() {
        val activity = open("EUR", "5")
        activity.press("del", "()", "2", "+", "done")
        // Done accepts an expression with an open bracket and a trailing + and returns the 2 typed
        // inside.
        assertEquals("2", activity.returned())
    }

    @Test
    fun quickAmountsRunLargestFirstForARateBetweenFiveAndFifty() {
        // SEK (10.6 per USD in raw/rates and rates.csv).
        val activity = open("SEK", "5")
        // The six quick keys run from largest to smallest; at 10.6 per dollar the set starts at
        // 50,000 and ends at 10, not at 1 as for EUR.
        assertEquals(listOf("50,000", "10,000", "5,000", "1,000", "100", "10"),
            listOf(R.id.quick0, R.id.quick1, R.id.quick2, R.id.quick3, R.id.quick4, R.id.quick5)
                .map { activity.findViewById<NumberView>(it).value })
    }

    @Test
    fun emptyFieldCancelsWithoutResult() {
        val activity = open("EUR", "7")
        // The first delete empties the field; Done on an empty field cancels.
        activity.press("del", "done")
        // Cancelling sets RESULT_CANCELED with no result intent, yet the activity still finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(activity.returned())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mainScreenKeyboardBackRestoresTheFieldDoneEvaluates() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val container = main.findViewById<KeyboardContainer>(R.id.keyboard_container)
        // Created in code with 5 as its value; startCalculate ties it to the main screen's
        // keyboard container and to the listener that records each outcome.
        val edt = IEditMoney(main).apply { updateExpression("5") }
        val results = mutableListOf<String>()
        val listener = object : OnSuccessInputListener {
            override fun onSuccessInput(isSuccess: Boolean) { results.add("success $isSuccess") }
            override fun onCancelInput() { results.add("cancel") }
        }
        edt.startCalculate(container, WrapViewKeyboard(edt, listOf()), listener)
        press(container, "9", "×")
        main.onBackPressed() // closes the keyboard, not the screen
        // Back hides the keyboard and drops the unfinished 9×, leaving the earlier 5.
        assertFalse(container.isKeyboardShowing)
        assertEquals("5", edt.getValueString())

        // The same field can be reopened after a cancel, and the keyboard shows again.
        edt.startCalculate(container, WrapViewKeyboard(edt, listOf()), listener)
        assertTrue(container.isKeyboardShowing)
        press(container, "1", "2", "+", "3", "×", "2", "done")
        assertEquals("18", edt.getValueString())
        // The listener must get exactly one cancel, from Back, followed by one success, from Done.
        assertEquals(listOf("cancel", "success true"), results)
    }
}
