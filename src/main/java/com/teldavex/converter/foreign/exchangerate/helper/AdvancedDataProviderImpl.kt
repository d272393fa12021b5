/*
 * Keeps the advanced converter's state in shared preferences: a comma-joined list of requested
 * currency symbols, a target index stored as a string, a pin-to-top setting and an offline cache
 * of currencies as JSON. On construction, legacy multi-currency keys are migrated first and the
 * symbol list is loaded after, so requestSymbols reflects the stored list. Writes go to
 * preferences before the in-memory list is replaced, keeping the two in step.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.entity.Currency
import android.content.Context
import com.base.BaseApp
import com.google.gson.GsonBuilder
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_ENABLE_PIN_BASE_CURRENCY_TO_TOP
import com.teldavex.converter.foreign.exchangerate.contans.KEY_ENABLE_PIN_BASE_CURRENCY_TO_TOP

import io.reactivex.Single

import com.google.gson.reflect.TypeToken

class AdvancedDataProviderImpl : AdvancedDataProvider {
    /**
     * In-memory copy of the stored symbol list, filled in init and replaced by
     * updateRequestSymbols.
     */
    override val requestSymbols = arrayListOf<String>()
    override val isEnablePinToTopSetting: Boolean
        get() = SharePreferencesHelper.getPrefValueSetting(KEY_ENABLE_PIN_BASE_CURRENCY_TO_TOP, DEFAULT_ENABLE_PIN_BASE_CURRENCY_TO_TOP)
    /**
     * Migration must run before the list is read so the migrated value is loaded. For example,
     * multi_form "EUR" and multi_currency "*-AUD,*-CAD" give the list EUR, AUD, CAD.
     */
    init {
        migrateOldRawDataIfNeed()
        requestSymbols.addAll(
            SharePreferencesHelper.getString(
                "advanced_list_currency", "USD,EUR,GBP,CAD,CNY"
            ).split(",")
        )
    }

    /**
     * An empty stored string makes Gson return null, which falls back to an empty list.
     */
    override fun getOfflineData(): Single<List<Currency>> {
        return Single.just<List<Currency>>(
            GsonBuilder().serializeSpecialFloatingPointValues().create()
                .fromJson<List<Currency>>(
                    SharePreferencesHelper.getString("key_offline_list_converter", ""),
                    object : TypeToken<List<Currency>>() {}.type
                ) ?: emptyList()
        )
    }

    /**
     * serializeSpecialFloatingPointValues lets NaN or infinite values be written instead of
     * raising an error.
     */
    override fun saveOfflineData(currencies: List<Currency>) {
        SharePreferencesHelper.putString(
            "key_offline_list_converter", GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(currencies)
        )
    }


    /**
     * The list is stored comma-joined, so a symbol containing a comma would come back split into
     * two on the next load.
     */
    override fun updateRequestSymbols(symbols: List<String>) {
        SharePreferencesHelper.putString(
            "advanced_list_currency", symbols.joinToString(",")
        )
        requestSymbols.clear()
        requestSymbols.addAll(symbols)
    }

    /**
     * Parsed from the stored string, and a missing key gives 0.
     */
    override val targetIndex: Int
        get() = Integer.valueOf(SharePreferencesHelper.getString("advanced_target_currency", "0"))

    override fun updateTargetIndex(index: Int) {
        SharePreferencesHelper.putString(
            "advanced_target_currency", index.toString()
        )
    }

    // Converts the old "multi_form"/"multi_currency" settings into the advanced currency list
    private fun migrateOldRawDataIfNeed() {
        if (SharePreferencesHelper.containKey("multi_currency") && SharePreferencesHelper.containKey(
                "multi_form"
            )
        ) {
            val multiForm = SharePreferencesHelper.getString("multi_form", "USD")
            // Index 0 points at the former base currency, which is placed first in the new list.
            SharePreferencesHelper.putString("advanced_target_currency", "0")
            val multiCurrency = SharePreferencesHelper.getString(
                "multi_currency",
                "*-AUD,*-CAD,*-GBP,*-JPY,*-CHF,*-NZD,*-SEK"
            ).trim()
            SharePreferencesHelper.putString(
                "advanced_list_currency", "$multiForm,${multiCurrency.replace("*-", "")}"
            )
            // Dropping the legacy keys keeps the migration from running again.
            BaseApp.context.getSharedPreferences(BaseApp.context.packageName, Context.MODE_PRIVATE)
                    .edit().remove("multi_form").remove("multi_currency").apply()
        }
    }

}
