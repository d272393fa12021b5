/*
 * Shows a screen built around one Currency that arrives in the launch intent, then fills an ad
 * slot. onCreated reads the Currency, closes the screen if it cannot, and only then calls setup()
 * and loads a native ad. The ad manager is created with the activity and released in onDestroy.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.helper.OnChange
import com.teldavex.converter.foreign.exchangerate.helper.OnChangeValueCurrency
import com.teldavex.converter.foreign.exchangerate.helper.setup
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttrAsString
import ads.AdManager
import ads.AdNetwork
import ads.AdSize
import ads.NativeAdStyle

class TipCalActivity : ThemeActivity() {
    /**
     * Assigned only in onCreated from the extras, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var converterData: Currency

    override fun getLayoutID() = R.layout.activity_tip_cal
    val onChange = OnChange(this)
    lateinit var onChangeValueCurrency: OnChangeValueCurrency

    override fun onCreated() {
        // With no extras the screen closes silently; with extras but no Currency under "DATA" it
        // shows a toast first. The return stops setup() from running with converterData unset.
        this.intent?.extras?.run {
            (getSerializable("DATA") as? Currency)?.let {
                converterData = it
            } ?: let {
                Toast.makeText(applicationContext, "Something went wrong, please try again", Toast.LENGTH_LONG).show()
                finish()
                return
            }
        } ?: let {
            finish()
            return
        }

        // Reached only after converterData has been assigned.
        setup()

        // The ad colours come from theme attributes, so the ad follows the active theme.
        combinedAdsHelper.showNativeAd(findViewById<LinearLayout>(R.id.rootAdsView), AdSize.BANNER_SMALL, true, NativeAdStyle.Builder()
                .ctaColor(getColorAttrAsString(R.attr.adTextColor2))
                .backgroundColor(getColorAttrAsString(R.attr.adBackground2))
                .titleColor(getColorAttrAsString(R.attr.adTextColor2))
                .bodyColor(getColorAttrAsString(R.attr.adTextColor2))
                .adLabelColor(getColorAttrAsString(R.attr.adTextColor2))
                .primaryColor(getColorAttrAsString(R.attr.adBackground2))
                .accentColor(getColorAttrAsString(R.attr.adTextColor2))
                .build())
    }

    companion object {
        /**
         * Stores the Currency under "DATA", the key onCreated reads.
         */
        fun start(context: Context, data: Currency) {
            val intent = Intent(context, TipCalActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("DATA", data)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * canShowAds is passed as a lambda, so AdManager checks it when it runs it, not once here.
     */
    val combinedAdsHelper = AdManager({ canShowAds() }, AdNetwork.ADMOB)

    override fun onDestroy() {
        combinedAdsHelper.destroy()
        super.onDestroy()
    }
}
