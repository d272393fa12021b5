package com.teldavex.converter.foreign.exchangerate.helper

import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.chart.entity.Currency
import com.google.gson.g

import io.reactivex.l

import com.google.gson.b.a_2

class AdvancedDataProviderImpl : AdvancedDataProvider {
    private val requestSymbols = arrayListOf<String>()
    override fun isEnablePinToTopSetting(): Boolean {
        return true
    }
    init {
        // Migration runs before the list is read, so converted old settings are loaded here.
        migrateOldRawDataIfNeed()
        requestSymbols.addAll(
            SharePreferencesHelper.getString(
                "advanced_list_currency", "USD,EUR,GBP,CAD,CNY"
            ).split(",")
        )
    }

    override fun getOfflineData(): l<List<Currency>> {
        // A null parse result becomes an empty list.
        return l.a<List<Currency>>(
            g().b().c()
                .a<List<Currency>>(
                    SharePreferencesHelper.getString("key_offline_list_converter", ""),
                    object : a_2<List<Currency>>() {}.type
                ) ?: emptyList()
        )
    }

    override fun saveOfflineData(list: List<Currency>) {
        SharePreferencesHelper.putString(
            "key_offline_list_converter", g().b().c().a(list)
        )
    }


    override fun updateRequestSymbols(rawData: List<String>) {
        SharePreferencesHelper.putString(
            "advanced_list_currency", rawData.joinToString(",")
        )
        requestSymbols.clear()
        requestSymbols.addAll(rawData)
    }

    override fun getTargetIndex(): Int {
        // Throws NumberFormatException if the stored value is not an integer string.
        return Integer.valueOf(SharePreferencesHelper.getString("advanced_target_currency", "0"))
    }

    override fun updateTargetIndex(index: Int) {
        SharePreferencesHelper.putString(
            "advanced_target_currency", index.toString()
        )
    }

    override fun getRequestSymbols(): List<String> {
        return requestSymbols
    }

    // Converts the old "multi_form"/"multi_currency" settings into the advanced currency list
    private fun migrateOldRawDataIfNeed() {
        if (SharePreferencesHelper.containKey("multi_currency") && SharePreferencesHelper.containKey(
                "multi_form"
            )
        ) {
            val multiForm = SharePreferencesHelper.getString("multi_form", "USD")
            // Index 0 selects the old base currency, which the migration places first in the list.
            SharePreferencesHelper.putString("advanced_target_currency", "0")
            val multiCurrency = SharePreferencesHelper.getString(
                "multi_currency",
                "*-AUD,*-CAD,*-GBP,*-JPY,*-CHF,*-NZD,*-SEK"
            ).trim()
            // Builds the list with the old base currency first, then the old targets without their
            // "*-" prefix, e.g. "USD" and "*-AUD,*-CAD" give "USD,AUD,CAD".
            SharePreferencesHelper.putString(
                "advanced_list_currency", "$multiForm,${multiCurrency.replace("*-", "")}"
            )
        }
    }

}
