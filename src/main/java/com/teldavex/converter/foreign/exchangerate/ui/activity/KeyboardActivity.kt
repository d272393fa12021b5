/*
 * Shows a calculator-style keyboard for editing an amount in one currency and returns the edited
 * value to the fragment that opened it. start() puts the currency symbol and the previous value
 * into the intent, and onCreated reads them back to set the title, seed the edit field and load
 * that currency's rates. keyboardView gets the field and answers through the Callback methods.
 * Save and success finish the calculation, then return the field's string with RESULT_OK, while
 * back and cancel close with no result.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard
import com.teldavex.converter.foreign.exchangerate.helper.RateHelper
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttrAsString
import com.teldavex.converter.foreign.exchangerate.view.keyboard.KeyboardView

import ads.AdManager
import ads.AdNetwork
import ads.AdSize
import ads.NativeAdStyle

import kotlinx.android.synthetic.main.activity_keyboard.*

class KeyboardActivity : ThemeActivity(), KeyboardView.Callback {

    // canShowAds is passed as a function reference, not as a value fixed at construction.
    private val combinedAdsHelper: AdManager =
        AdManager(::canShowAds, AdNetwork.ADMOB)

    override fun onCreated() {
        initAds()
        tvTitle.setText(intent?.getStringExtra(EXTRAS_SYMBOLS))

        edt.changeExpressionMode(true)
        edt.setShowPrefixCurrency(false)
        val prevData = intent?.getStringExtra(EXTRAS_PREV_DATA)
        // With no previous value the expression starts at "0".
        edt.updateExpression(prevData ?: "0")
        val rates = RateHelper.getInstance()
            .getRates(intent?.getStringExtra(EXTRAS_SYMBOLS) ?: "USD")
        keyboardView.startTarget(
            WrapViewKeyboard(edt, null, rates, viewClear),
            this
        )
        // The calculation is finished before resultSuccess reads the field's value.
        btnSave.setOnClickListener {
            edt.finishCalculate(true)
            resultSuccess()
        }
        btnBack.setOnClickListener {
            finish()
        }

    }

    override fun onSuccess() {
        edt.finishCalculate(true)
        resultSuccess()
    }

    override fun onCancel() {
        finish()
    }

    // Unlike onSuccess, this skips finishCalculate and returns the field's current value.
    override fun onQuick() {
        resultSuccess()
    }

    private fun resultSuccess() {
        val intent = Intent()
        // The caller reads the value under the key "DATA".
        intent.putExtra("DATA", edt.getValueString())
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_keyboard
    }

    private fun initAds() {
        if (canShowAds().not()) {
            return
        }
        llRootAds.layoutParams.height = this.resources.getDimensionPixelOffset(R.dimen._80dp)
        combinedAdsHelper.showNativeAd(
            rootAds = llRootAds,
            nativeSize = AdSize.BANNER_SMALL,
            hasAnim = true,
            nativeStyle = NativeAdStyle.Builder()
                .ctaColor(getColorAttrAsString(R.attr.adTextColor))
                .primaryColor(getColorAttrAsString(R.attr.adBackground))
                .adLabelColor(getColorAttrAsString(R.attr.adTextColor))
                .accentColor(getColorAttrAsString(R.attr.adTextColor))
                .bodyColor(getColorAttrAsString(R.attr.adTextColor2))
                .titleColor(getColorAttrAsString(R.attr.adTextColor2))
                .ctaTextColor(getColorAttrAsString(R.attr.adTextColor2))
                .build()
        )
        combinedAdsHelper.initInterstitial(activity = this, canReloadOnLoadingFailed = true)
    }

    override fun onDestroy() {
        super.onDestroy()
        combinedAdsHelper.destroy()
    }

    companion object {
        private const val EXTRAS_PREV_DATA = "extrasPrevData"
        private const val EXTRAS_SYMBOLS = "extrasSymbols"
        fun start(fragment: Fragment, symbols: String, prevData: String) {
            val intent = Intent(fragment.requireContext(), KeyboardActivity::class.java)
            intent.putExtra(EXTRAS_SYMBOLS, symbols)
            intent.putExtra(EXTRAS_PREV_DATA, prevData)
            // The launching fragment receives the result in onActivityResult with request code
            // 110.
            fragment.startActivityForResult(intent, 110)
        }
    }
}
