/*
 * Screen for picking a source and a target currency from two lists filled from a cached currency
 * catalog. onStart waits one second, then loads the catalog on a worker thread from the session
 * cache, building and caching it if absent, and hands the result to the UI thread to fill both
 * lists, draw the flags for the selected symbols and hide the loading overlay. A purchase flow
 * runs through BillingProcessHelper: showAdsRequestDialog remembers the tapped currency, and once
 * a purchase succeeds that currency is applied, the banner hidden and a purchase event posted.
 * adapterFrom and adapterTo must be set before the delayed load runs, or the lateinit access
 * throws.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.helper.gone
import com.base.helper.hanUi
import com.base.helper.loadResource
import com.base.helper.post
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.chart.utils.toListClone
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.AddNewAdapter
import com.teldavex.converter.foreign.exchangerate.helper.BillingProcessHelper
import com.teldavex.converter.foreign.exchangerate.helper.SessionHelper
import com.teldavex.converter.foreign.exchangerate.helper.chooseItem
import com.teldavex.converter.foreign.exchangerate.helper.clearFocus
import com.teldavex.converter.foreign.exchangerate.helper.setup
import com.teldavex.converter.foreign.exchangerate.helper.setupListener
import com.teldavex.converter.foreign.exchangerate.listener.event.OnPurchaseEvent
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.view.DialogUpgradePurchase
import cu.chuoi.huhusdk.adNetwork.AdNetworkType
import cu.chuoi.huhusdk.adNetwork.CombinedAdsHelperImpl
import java.util.ArrayList

class ChooseMultiCurrencyActivity : ThemeActivity() {


    companion object {
        /**
         * Launching through the fragment sends the result to that fragment's onActivityResult with
         * REQUEST_NEW.
         */
        fun start(fr: Fragment) {
            fr.startActivityForResult(
                Intent(fr.context, ChooseMultiCurrencyActivity::class.java),
                REQUEST_NEW
            )
        }

        const val REQUEST_NEW = 1
    }

    /**
     * Filled once per activity instance by the delayed load in onStart; while either list is
     * empty, onStart schedules that load.
     */
    val listTo = ArrayList<ChooseCurrency>()
    val listFrom = ArrayList<ChooseCurrency>()
    var symbolFrom = "USD"
    var symbolTo = "EUR"
    /**
     * Passes canShowAds as a function reference, not its current result.
     */
    private val combinedAdsHelper = CombinedAdsHelperImpl(this::canShowAds, AdNetworkType.ADMOB)

    override fun onCreated() {
        initProcess()
        setup()
        setupListener()
        combinedAdsHelper.initAdView(findViewById<LinearLayout>(R.id.rootAdsView), true)
    }

    /**
     * Null until initProcess runs; showAdsRequestDialog recreates it if missing, and onDestroy
     * releases it.
     */
    private var billingProcessHelper: BillingProcessHelper? = null
    private fun initProcess() {
        billingProcessHelper = BillingProcessHelper(
            this, getIapHelper(),
            callBack = object : BillingProcessHelper.CallBack {
                // After a successful purchase, the currency that opened the dialog is applied to
                // the side recorded with it before the banner is hidden.
                override fun onIapItemPurchase(purchaseProductId: String) {
                    // Skipped when no currency was stored, as when showAdsRequestDialog never ran.
                    currentChooseCurrency?.run {
                        this@ChooseMultiCurrencyActivity.chooseItem(
                            this,
                            isCurrentChooseCurrencyFrom
                        )
                    }
                    hideAds()
                    post(OnPurchaseEvent(purchaseProductId))
                }
            }
        )
    }

    private fun hideAds() {
        combinedAdsHelper.hideBanner(0)
    }

    override fun onDestroy() {
        billingProcessHelper?.onDestroy()
        combinedAdsHelper.onDestroy()
        super.onDestroy()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_choose_multi_currency
    }

    lateinit var adapterFrom: AddNewAdapter
    lateinit var adapterTo: AddNewAdapter
    override fun onStart() {
        super.onStart()
        // Once both lists are filled, later onStart calls skip the reload entirely.
        if (listTo.isEmpty() || listFrom.isEmpty()) {
            // The worker thread starts only after a one-second delay; the loading overlay stays up
            // until the posted block hides it.
            hanUi.postDelayed({
                Thread {
                    // The session cache is read off the UI thread; a missing or empty entry
                    // rebuilds the catalog from CurrencyUtils and stores it under the same key, so
                    // later opens reuse it.
                    var list = SessionHelper.get("data_currency") as ArrayList<ChooseCurrency>?
                    if (list == null || list.isEmpty()) {
                        list = ArrayList(CurrencyUtils.getListCurrency())
                        SessionHelper.put("data_currency", list)
                    }
                    // The lists the adapters show, the view updates and the adapter notifications
                    // change only on the UI thread, through hanUi. A load scheduled again before
                    // the first one filled them finds them filled and adds nothing.
                    hanUi.post {
                        // Checking listTo alone is enough because both lists are filled together
                        // in this block.
                        if (listTo.isEmpty()) {
                            listTo.addAll(toListClone(list))
                            // initOriginalData runs right after its list is filled and before the
                            // notify calls below.
                            adapterTo.initOriginalData()
                            listFrom.addAll(toListClone(list))
                            adapterFrom.initOriginalData()
                        }
                        // Flags are looked up by symbol in the filled lists; with the defaults USD
                        // and EUR, each symbol must be in the catalog or first() throws
                        // NoSuchElementException.
                        findViewById<ImageView>(R.id.im_flag_form)
                            .loadResource(listFrom.first { it.symbol == symbolFrom }.icon)
                        findViewById<ImageView>(R.id.im_flag_to)
                            .loadResource(listTo.first { it.symbol == symbolTo }.icon)
                        // The overlay is hidden only once the lists and flags are ready.
                        findViewById<FrameLayout>(R.id.fr_loading).gone()
                        adapterTo.notifyDataSetChanged()
                        adapterFrom.notifyDataSetChanged()
                    }
                }.start()
            }, 1000)
        }
    }

    private var currentChooseCurrency: ChooseCurrency? = null
    private var isCurrentChooseCurrencyFrom: Boolean = true
    /**
     * Stores the tapped item and its side so the purchase callback can apply it later; only the
     * latest call's item is kept.
     */
    fun showAdsRequestDialog(item: ChooseCurrency, chooseItemFrom: Boolean) {
        currentChooseCurrency = item
        isCurrentChooseCurrencyFrom = chooseItemFrom
        DialogUpgradePurchase(this, R.style.dialog_full_width, object : DialogUpgradePurchase.CallBack {
            override fun onUpgrade() {
                // Recreates the helper if it is null, so purchase always has one to call.
                if (billingProcessHelper == null) {
                    initProcess()
                }
                billingProcessHelper?.purchase(this@ChooseMultiCurrencyActivity, "com.exchange.rate.premium")
            }
        }).show()
    }

    /**
     * Clears focus when a finger goes down and returns false, so the touched view still handles
     * the event itself.
     */
    inner class OnTouch : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // A null event is ignored and not consumed.
            event ?: return false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    this@ChooseMultiCurrencyActivity.clearFocus()
                }
            }
            return false
        }

    }
}
