package com.teldavex.converter.foreign.exchangerate.view.keyboard

import android.app.Activity
import android.content.Intent
import android.view.View
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.ui.activity.KeyboardActivity
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeyboardTest {

    private fun open(symbol: String, prev: String): KeyboardActivity {
        val intent = Intent().putExtra("extrasSymbols", symbol).putExtra("extrasPrevData", prev)
        return Robolectric.buildActivity(KeyboardActivity::class.java, intent).setup().get()
    }

    private fun KeyboardActivity.press(vararg keys: String) {
        keys.forEach { key ->
            val name = when (key) {
                "+" -> "num10"
                "-" -> "num11"
                "×" -> "num12"
                "÷" -> "num13"
                "()" -> "numBracket"
                "del" -> "numDel"
                "done" -> "numDone"
                else -> if (key.startsWith("quick")) key else "num$key"
            }
            findViewById<View>(resources.getIdentifier(name, "id", packageName)).performClick()
        }
    }

    private fun KeyboardActivity.edt() = findViewById<IEditMoney>(R.id.edt)

    private fun KeyboardActivity.returned(): String? = shadowOf(this).resultIntent?.getStringExtra("DATA")

    @Test
    fun typedExpressionIsEvaluatedOnDone() {
        val activity = open("EUR", "5")
        // The first digit replaces the previous value.
        activity.press("1", "2", "+", "3", "×", "2")
        assertEquals("12+3×2", activity.edt().text.toString())

        activity.press("done")

        assertEquals("18", activity.edt().text.toString())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("18", activity.returned())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bracketsAndDivision() {
        val activity = open("EUR", "5")
        // The first delete empties the field; the bracket key then opens and closes.
        activity.press("del", "()", "8", "+", "4", "()", "÷", "3")
        assertEquals("(8+4)÷3", activity.edt().text.toString())

        activity.press("done")

        assertEquals("4", activity.returned())
    }

    @Test
    fun quickAmountIsScaledToTheCurrencyAndReturned() {
        // EUR (0.92 per USD in raw/rates) gets 5000, 1000, 500, 100, 10, 1; VND (25300) starts at 500000000.
        val activity = open("EUR", "5")
        assertEquals("1,000", activity.findViewById<NumberView>(R.id.quick1).value)
        assertEquals("500,000,000", open("VND", "5").findViewById<NumberView>(R.id.quick0).value)

        activity.press("quick1")

        assertEquals("1000", activity.returned())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyFieldCancelsWithoutResult() {
        val activity = open("EUR", "7")
        activity.press("del")
        assertEquals("", activity.edt().getValueString())

        activity.press("done")

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(activity.returned())
        assertTrue(activity.isFinishing)
    }
}
