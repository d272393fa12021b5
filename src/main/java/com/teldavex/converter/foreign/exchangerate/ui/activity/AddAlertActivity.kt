/*
 * Activity screen where the user builds a currency alert; it displays what the presenter tells it
 * and forwards every click to that presenter. It is opened with an optional serialized Currency,
 * which is handed to mPresenter.loadCurrentCurrency. The presenter calls back through the
 * AddAlertContract.View methods here to fill flags and price, toggle sections, show errors and
 * open the time picker. Currency changes go out to ChooseSingleCurrencyActivity and return through
 * onActivityResult. A successful save hands the new row id back to the calling fragment.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.base.helper.hanUi
import com.base.helper.hideKeyboard
import com.base.helper.invisible
import com.base.helper.loadResource
import com.base.helper.gone
import com.base.helper.showToast
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.analytics.logInterstitialAds
import com.teldavex.converter.foreign.exchangerate.analytics.logScreenEvent
import com.teldavex.converter.foreign.exchangerate.model.AddAlertContract
import com.teldavex.converter.foreign.exchangerate.presenter.AddAlertPresenterImpl
import com.teldavex.converter.foreign.exchangerate.service.AlertService
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttrAsString
import ads.AdClosedListener
import ads.AdNetwork
import ads.AdSize
import ads.AdManager
import ads.NativeAdStyle
import kotlinx.android.synthetic.main.activity_add_alert.*

/**
 * Screen for adding a currency alert.
 */
class AddAlertActivity : ThemeActivity(), AddAlertContract.View {
    // Built during field initialisation with this activity as its view, so it holds a reference to
    // the activity until onDestroy disposes it.
    private val mPresenter = AddAlertPresenterImpl(this)
    private val combinedAdsHelper = AdManager(this::canShowAds, AdNetwork.ADMOB)

    override fun getLayoutID() = R.layout.activity_add_alert

    override fun onCreated() {
        // The "DATA" extra is set only when start received a non-null currency; otherwise this
        // lookup and the as? cast below yield null, and null is still passed to the presenter.
        val data = intent?.extras?.getSerializable("DATA")
        val currency = data as? Currency
        mPresenter.loadCurrentCurrency(currency)

        combinedAdsHelper.initInterstitial(this, true)
        combinedAdsHelper.showNativeAd(
            rootAdsView,
            AdSize.BANNER_SMALL,
            true,
            NativeAdStyle.Builder()
                .titleColor(getColorAttrAsString(R.attr.adTextColor2))
                .backgroundColor(getColorAttrAsString(R.attr.adBackground2))
                .primaryColor(getColorAttrAsString(R.attr.adBackground2))
                .bodyColor(getColorAttrAsString(R.attr.adTextColor2))
                .callToActionColor(getColorAttrAsString(R.attr.adTextColor2))
                .advertiserColor(getColorAttrAsString(R.attr.adTextColor2))
                .ratingColor(getColorAttrAsString(R.attr.adTextColor2))
                .storeColor(getColorAttrAsString(R.attr.adTextColor2))
                .build()
        )

        // Click handlers are attached only after the presenter has been given the starting
        // currency.
        listener()
    }

    override fun displayInfoCurrency(currency: Currency) {
        with(flag_view_from) {
            loadFlag(currency.symbolFrom.normalizeSymbol())
            showSubText(false)
        }

        with(flag_view_to) {
            loadFlag(currency.symbolTo.normalizeSymbol())
            showSubText(false)
        }

        btn_save.visible()

        // The hint is built as the from preview symbol, a slash, then the to preview symbol, using
        // getPreviewSymbol(true) and getPreviewSymbol(false).
        edt_name.setHint("${currency.getPreviewSymbol(true)}/${currency.getPreviewSymbol(false)}")
        tv_price.setText(currency.price.toCurrencyFormat(numberOfDigits = true))
    }

    override fun showMessageErrorCurrency() {
        showToast(getString(R.string.add_alert_error_currency))
    }

    override fun showErrorInputPrice() {
        showToast(getString(R.string.add_alert_current_error_input_price))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4: primary (from) currency, 3: secondary (to) currency
        if (resultCode == Activity.RESULT_OK && (requestCode == ChooseSingleCurrencyActivity.REQUEST_CHOOSE_FROM || requestCode == ChooseSingleCurrencyActivity.REQUEST_CHOOSE_TO)) {
            val result = data?.getSerializableExtra("DATA")
            // The as? cast turns a missing or differently typed extra into null rather than
            // throwing.
            val currency = result as? ChooseCurrency
            // True only for REQUEST_CHOOSE_FROM; every other code that passes the check above is
            // treated as the secondary currency.
            val isPrimaryCurrency = requestCode == ChooseSingleCurrencyActivity.REQUEST_CHOOSE_FROM

            mPresenter.handleResultChangeCurrency(currency, isPrimaryCurrency)
        }
    }

    override fun showSuccessAddAlert(rowId: Long) {
        // The closing steps are held in a lambda so they run once on either branch below: hide the
        // keyboard, return rowId under "DATA" with RESULT_OK, finish, then log.
        val action = {
            currentFocus?.let {
                hideKeyboard(this, it)
            }

            val backData = Intent()
            backData.putExtra("DATA", rowId)
            setResult(Activity.RESULT_OK, backData)
            finish()

            logInterstitialAds("Alert Tab")
            logScreenEvent("Alert Tab", "Add alert")
        }

        // When an interstitial is ready, the result is set and the screen closed only after the ad
        // is dismissed; otherwise this happens immediately.
        if (combinedAdsHelper.isInterstitialLoaded()) {
            combinedAdsHelper.showInterstitialAds(object : AdClosedListener {
                override fun onAdClosed() {
                    action()
                }
            })
        } else {
            action()
        }
    }

    override fun restartAlertService() {
        AlertService.restartData(this)
    }

    override fun showErrorAddAlert() {
        showToast(getString(R.string.add_alert_error_save))
    }

    override fun showErrorChooseCurrency() {
        showToast(getString(R.string.add_alert_error_choose))
    }

    override fun showErrorTimeInput() {
        showToast(getString(R.string.add_alert_error_save_time_equals_zero))
    }

    override fun hideButtonSave() {
        // invisible rather than gone, so the button keeps its place in the layout.
        btn_save.invisible()
    }

    override fun changePagerState(state: String) {
        // The state change is posted rather than applied inline, so displayState runs later than
        // the presenter's call.
        hanUi.post {
            state_pager.displayState(state)
        }
    }

    override fun expandAlertTarget() {
        fl_alert_target_expand.visible(true)
        im_enable_alert_target.loadResource(R.drawable.ic_hide)
    }

    override fun collapseAlertTarget() {
        fl_alert_target_expand.gone(true)
        im_enable_alert_target.loadResource(R.drawable.ic_add)
    }

    override fun collapseAlertTime() {
        fl_alert_time_expand.gone(true)
        im_enable_alert_time.loadResource(R.drawable.ic_add)
    }

    override fun expandAlertTime() {
        fl_alert_time_expand.visible(true)
        im_enable_alert_time.loadResource(R.drawable.ic_hide)
    }

    override fun showPickerTimeDialog(pair: Pair<Int, Int>) {
        val timePickerListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            mPresenter.saveTimeSelected(hour, minute)
        }
        // pair.second is passed as the hour and pair.first as the minute, and the picker uses
        // 24-hour mode. The chosen hour and minute go back to the presenter through
        // saveTimeSelected.
        val dialog = TimePickerDialog(
            this,
            timePickerListener,
            pair.second,
            pair.first,
            true
        )
        dialog.show()
    }

    override fun displayTimeSelected(currentTime: String) {
        btn_time_picker.setText(currentTime)
    }

    private fun listener() {
        state_pager.setOnStateButtonClicked {
            // The state pager's button asks the presenter to load again.
            mPresenter.load()
        }
        toolbar_back.setOnClickListener {
            hideKeyboard(it.context, currentFocus)
            onBackPressed()
        }
        flag_view_from_container.setOnClickListener {
            ChooseSingleCurrencyActivity.start(this, ChooseSingleCurrencyActivity.REQUEST_CHOOSE_FROM)
        }
        flag_view_to_container.setOnClickListener {
            ChooseSingleCurrencyActivity.start(
                this,
                ChooseSingleCurrencyActivity.REQUEST_CHOOSE_TO
            )
        }
        btn_reverser.setOnClickListener {
            mPresenter.handleReverser()
        }
        btn_save.setOnClickListener {
            // Both fields are sent as raw strings, possibly empty. No parsing or checking of the
            // target price happens in this activity.
            mPresenter.handleSaveAlert(
                edt_name.text.toString(),
                edt_target_price.text.toString()
            )
        }
        btn_time_picker.setOnClickListener {
            mPresenter.handleTimePicker()
        }

        //Expand
        ll_enable_alert_target.setOnClickListener {
            mPresenter.handleChangeAlertTarget()
        }
        ll_enable_alert_time.setOnClickListener {
            mPresenter.handleChangeAlertTime()
        }
    }

    override fun onDestroy() {
        // The presenter is disposed before the activity is torn down, which ends its use of this
        // view.
        mPresenter.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code under which the fragment gets this screen's result, with the saved row id
         * as a Long under "DATA".
         */
        const val REQ_ADD_ALERT = 11011

        @JvmOverloads
        fun start(fr: Fragment, currency: Currency? = null) {
            val intent = Intent(fr.requireContext(), AddAlertActivity::class.java)
            if (currency != null) {
                val bundle = Bundle()
                bundle.putSerializable("DATA", currency)
                intent.putExtras(bundle)
            }
            // Launched through the fragment rather than the activity, so the result is delivered
            // to that fragment's onActivityResult.
            fr.startActivityForResult(intent, REQ_ADD_ALERT)
        }
    }
}
