/*
 * Checks SharePreferencesHelper against one Robolectric-backed store. Values written through put,
 * the set operator and setPrefValueSetting read back through other accessors. Missing keys give
 * the supplied defaults, and the named properties map to fixed keys. Stored text read as an Int
 * throws.
 */
package com.base.helper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharePreferencesHelperTest {

    @Test
    fun valuesRoundTripThroughTheStringStore() {
        SharePreferencesHelper.put("s", "EUR-USD")
        // The indexed-set operator stores 42 under "i". The last assertion of this test reads the
        // same key back as the text "42".
        SharePreferencesHelper["i"] = 42
        SharePreferencesHelper.put("b", false)
        SharePreferencesHelper.setPrefValueSetting("d", 12.5)

        assertEquals("EUR-USD", SharePreferencesHelper.getString("s", "x"))
        assertEquals(42, SharePreferencesHelper.getIntValue("i", 0))
        assertFalse(SharePreferencesHelper.booleanData("b", true))
        assertEquals(12.5, SharePreferencesHelper.getPrefValueSetting("d", 0.0), 0.0)
        // One store: a value written through one accessor is read through another.
        assertEquals("42", SharePreferencesHelper.getStringValue(key = "i", defaultValue = ""))
    }

    @Test
    fun missingKeysGiveTheDefaults() {
        // For a missing key, the two-argument get returns the default, and the default's type
        // picks the overload: "USD" gives a String, 7 an Int, true a Boolean and 1.5 a Double.
        assertEquals("USD", SharePreferencesHelper["none", "USD"])
        assertEquals(7, SharePreferencesHelper.get("none", 7))
        assertTrue(SharePreferencesHelper.get("none", true))
        assertEquals(1.5, SharePreferencesHelper.get("none", 1.5), 0.0)
        assertFalse(SharePreferencesHelper.containKey("none"))
        // With nothing stored, these three properties give null, true and 4.
        assertNull(SharePreferencesHelper.savedFlagFromAdvanced)
        assertTrue(SharePreferencesHelper.isEnableAutoUpdate)
        assertEquals(4, SharePreferencesHelper.frequencyPosition)
    }

    @Test
    fun namedPropertiesUseTheConverterKeys() {
        SharePreferencesHelper.formCurrency = "JPY"
        SharePreferencesHelper.frequencyPosition = 2
        // formCurrency is written under the key "converter_form", so the generic get finds it
        // there.
        assertEquals("JPY", SharePreferencesHelper.get("converter_form", ""))
        assertEquals(2, SharePreferencesHelper.frequencyPosition)
    }

    @Test(expected = NumberFormatException::class)
    fun mismatchedStoredValueThrowsWhenReadAsNumber() {
        // "abc" does not parse as a number, so getIntValue throws NumberFormatException instead of
        // returning the default 0.
        SharePreferencesHelper.putString("n", "abc")
        SharePreferencesHelper.getIntValue("n", 0)
    }
}
