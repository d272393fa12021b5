/*
 * Runs a currency picker screen: a searchable vertical list, and on the presenter's request a
 * horizontal strip of chosen currencies that can be reordered by drag, with the choice returned to
 * the caller as an activity result. onCreated creates the billing helper and sets up the text
 * field. It then passes the optional WrapCurrencyData extra to the presenter, wires the listeners
 * and loads ads. From then on the presenter drives the screen through the
 * ChooseCurrencyContract.View callbacks. A finished purchase makes the presenter unlock
 * currencies. Each result can wait for an interstitial before doResult sets RESULT_OK and
 * finishes.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import com.base.adapter.BaseAdapter
import com.base.helper.post
import com.base.helper.hideKeyboard
import com.base.helper.getColors
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ChooseCurrencyAdapter
import com.teldavex.converter.foreign.exchangerate.adapter.PreviewResultDataAdapter
import com.teldavex.converter.foreign.exchangerate.entity.WrapCurrencyData
import com.teldavex.converter.foreign.exchangerate.helper.BillingProcessHelper
import com.teldavex.converter.foreign.exchangerate.listener.drag.OnStartDragListener
import com.teldavex.converter.foreign.exchangerate.listener.drag.SimpleItemTouchHelperCallback
import com.teldavex.converter.foreign.exchangerate.listener.event.OnPurchaseEvent
import com.teldavex.converter.foreign.exchangerate.model.ChooseCurrencyContract
import com.teldavex.converter.foreign.exchangerate.presenter.ChooseCurrencyPresenterImpl
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttrAsString
import com.teldavex.converter.foreign.exchangerate.view.DialogUpgradePurchase

import ads.AdClosedListener
import ads.AdManager
import ads.AdNetwork
import ads.AdSize
import ads.NativeAdStyle

import kotlinx.android.synthetic.main.activity_choose_single_currency.*

import java.io.Serializable

class ChooseSingleCurrencyActivity : ThemeActivity(), BaseAdapter.OnItemListener, ChooseCurrencyContract.View {

    /**
     * Nullable because it is set in setup and created again in onUpgrade if still null; onDestroy
     * uses a safe call for the same reason.
     */
    private var billingProcessHelper: BillingProcessHelper? = null

    private lateinit var mAdapter: ChooseCurrencyAdapter

    private lateinit var mPreviewResultAdapter: PreviewResultDataAdapter
    /**
     * Set only inside displayListResult; the long-click handler there reads it only after that
     * method has returned.
     */
    lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Holds the preview item being dragged, so animateSelectionView can scale it up on long click
     * and back down when the drag ends.
     */
    private var currentViewDrag: View? = null

    /**
     * Property initializers run during construction, so iapHelper is read here before onCreated
     * runs.
     */
    private val presenter: ChooseCurrencyPresenterImpl = ChooseCurrencyPresenterImpl(
        this,
        iapHelper
    )

    override fun getLayoutID(): Int {
        return R.layout.activity_choose_single_currency
    }

    /**
     * The billing helper exists before initIntent lets the presenter start loading, and ads are
     * requested last.
     */
    override fun onCreated() {
        setup()
        initIntent()
        setupListener()
        initAds()
    }

    /**
     * Loads a small native banner with colours from theme attributes, and preloads the
     * interstitial that resultData may show.
     */
    private fun initAds() {
        val container = findViewById<View>(R.id.ads_native_container)
        combinedAdsHelper.showNativeAd(
            container,
            AdSize.BANNER_SMALL,
            true,
            NativeAdStyle.Builder()
                    .ctaColor(getColorAttrAsString(R.attr.adTextColor2))
                .primaryColor(getColorAttrAsString(R.attr.adBackground2))
                .ctaBackgroundColor(getColorAttrAsString(R.attr.adTextColor2))
                .backgroundColor(getColorAttrAsString(R.attr.adTextColor2))
                .adLabelColor(getColorAttrAsString(R.attr.adTextColor2))
                .bodyColor(getColorAttrAsString(R.attr.adTextColor2))
                .titleColor(getColorAttrAsString(R.attr.adTextColor2))
                .build()
        )
        combinedAdsHelper.initInterstitial(this, true)

    }

    /**
     * Initialized during construction, so it is ready before initAds uses it. canShowAds is passed
     * as a lambda, so AdManager can re-check it each time it calls it.
     */
    private val combinedAdsHelper = AdManager(
        { canShowAds() }, AdNetwork.ADMOB
    )

    /**
     * Creates a fresh adapter and layout manager on each call. updateList reuses mAdapter, so this
     * must run first or the lateinit access throws.
     */
    override fun displayListCurrency(list: List<ChooseCurrency>, style: ChooseCurrencyStyle) {
        mAdapter =
                ChooseCurrencyAdapter(
                iapHelper,
                style,
                this
            )
        re_list.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        re_list.adapter = mAdapter
        mAdapter.update(list)
    }

    /**
     * The presenter decides what a tap means from the position alone.
     */
    override fun onItemClick(view: View, position: Int) {
        presenter.handleItemClicked(position)
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
    }

    /**
     * Shown when the presenter refuses to drop below its minimum number of selections.
     */
    override fun showErrorRemoveLessMin() {
        val snackbar: Snackbar =
            Snackbar.make(
                coordinator,
                getString(R.string.error_uncheck_selection_less_than_two),
                Snackbar.LENGTH_LONG
            )
        snackbar.view.setBackgroundColor(getColors(R.color.color_load))
        snackbar.show()
    }

    /**
     * The "upgrade" action opens the same purchase dialog as showAdsRequestDialog.
     */
    override fun showErrorAddBiggerMax() {
        val snackbar: Snackbar =
            Snackbar.make(coordinator, getString(R.string.error_add_selection_bigger_than_five), Snackbar.LENGTH_LONG)
        snackbar.setActionTextColor(getColors(R.color.color_load))
        snackbar.setAction(R.string.upgrade, View.OnClickListener { showAdsRequestDialog() })
        snackbar.view.setBackgroundColor(getColors(R.color.gray))
        snackbar.show()
    }


    /**
     * Only the first preview item is redrawn; requires displayListResult to have set
     * mPreviewResultAdapter.
     */
    override fun updateTarget() {
        mPreviewResultAdapter.notifyItemChanged(0)
    }

    override fun updateList(list: List<ChooseCurrency>) {
        mAdapter.update(list)
    }

    /**
     * Shows the preview strip and save button. The adapter starts empty and is filled by
     * updateListResult. Drags are limited to left and right, matching the horizontal layout.
     */
    override fun displayListResult() {
        ll_result_multi_select.visible()
        btn_save.visible()
        mPreviewResultAdapter =
            PreviewResultDataAdapter(
                emptyList(),
                object : BaseAdapter.OnItemListener {
                    override fun onItemClick(view: View, position: Int) {
                        presenter.handleRemoveCurrencyResult(position)
                    }

                    override fun onItemLongClick(view: View, position: Int) {
                        // Position 0 can never be dragged, which keeps the first item, the one
                        // updateTarget refreshes, in place.
                        if (position == 0) return
                        // Returns null when the item is not laid out; then no drag starts and
                        // nothing is scaled.
                        val vh = recycler_result_multi_select.findViewHolderForAdapterPosition(position)
                        if (vh != null) {
                            currentViewDrag = view
                            itemTouchHelper.startDrag(vh)
                            animateSelectionView(true)
                        }
                    }
                },
                object : OnStartDragListener {
                    override fun onStart(viewHolder: RecyclerView.ViewHolder) {
                        super.onStart(viewHolder)
                    }

                    // When the drag ends, the item returns to normal size. The adapter's reordered
                    // listPreview is then handed to the presenter to save.
                    override fun onCancel() {
                        animateSelectionView(false)
                        presenter.saveListPreview(mPreviewResultAdapter.listPreview)
                    }

                    override fun onRemove(position: Int) {
                        super.onRemove(position)
                    }

                    override fun onSelect() {
                        super.onSelect()
                    }

                })
        recycler_result_multi_select.layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        recycler_result_multi_select.adapter = mPreviewResultAdapter
        val callback = SimpleItemTouchHelperCallback(mPreviewResultAdapter, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, false)
        // The helper must be attached before long clicks can call startDrag.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recycler_result_multi_select)
    }

    override fun updateListResult(listCurrencyResult: List<ChooseCurrency>) {
        mPreviewResultAdapter.update(listCurrencyResult)
    }

    override fun scrollRecyclerViewResultToTop() {
        recycler_result_multi_select.smoothScrollToPosition(0)
    }

    /**
     * Ad and billing resources are released before the base class tears down.
     */
    override fun onDestroy() {
        combinedAdsHelper.destroy()
        billingProcessHelper?.onDestroy()
        super.onDestroy()

    }

    override fun finishChooseCurrency() {
        finish()
    }

    /**
     * Tapping upgrade creates the billing helper if it is missing, then purchases the premium
     * product id.
     */
    override fun showAdsRequestDialog() {
        DialogUpgradePurchase(this , R.style.dialog_full_width , object : DialogUpgradePurchase.CallBack {
            override fun onUpgrade() {
                if (billingProcessHelper == null) initBilling()
                billingProcessHelper?.purchase(this@ChooseSingleCurrencyActivity, "com.exchange.rate.premium")
            }
        }).show()
    }

    /**
     * With showAd true and an interstitial loaded, the result is delivered only after the ad
     * closes. If showAd is false, or no ad is loaded yet, doResult runs at once.
     */
    override fun resultData(chooseCurrency: ChooseCurrency, showAd: Boolean) {
        if (showAd && combinedAdsHelper.isLoaded()) {
            combinedAdsHelper.showInterstitial(object : AdClosedListener {
                override fun onAdClosed() {
                    doResult(chooseCurrency)
                }
            })
        }else
            doResult(chooseCurrency)
    }

    /**
     * Same flow as the ChooseCurrency overload, but returns the whole wrapper.
     */
    override fun resultData(wrapper: WrapCurrencyData, showAd: Boolean) {
        if (showAd && combinedAdsHelper.isLoaded()) {
            combinedAdsHelper.showInterstitial(object : AdClosedListener {
                override fun onAdClosed() {
                    doResult(wrapper)
                }
            })
        }else
            doResult(wrapper)
    }

    private fun hideAds() {
        // Called only after a successful purchase.
        combinedAdsHelper.setBannerPosition(0)
    }

    private fun setup() {
        initBilling()
        // Makes the keyboard show a Done action, which the listener below handles.
        edt.imeOptions = EditorInfo.IME_ACTION_DONE

        edt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard(this@ChooseSingleCurrencyActivity, edt)
                edt.isCursorVisible = false
            }
            // Returning false does not consume the action, so the default Done handling still
            // runs.
            false
        }


    }

    private fun initBilling() {
        billingProcessHelper =
                BillingProcessHelper(
                this,
                iapHelper,
                object : BillingProcessHelper.CallBack {

                // A purchase makes the presenter unlock currencies and calls hideAds. It also
                // posts an OnPurchaseEvent carrying the product id.
                override fun onIapItemPurchase(purchaseProductId: String) {
                    presenter.handleUnlockCurrencySuccess()
                    hideAds()
                    post(OnPurchaseEvent(purchaseProductId))
                }
            })
    }

    private fun initIntent() {
        // The safe cast yields null when the extra is absent or of another type, and the presenter
        // receives that null.
        val data = intent.getSerializableExtra(DATA_WRAP_CURRENCY) as? WrapCurrencyData
        presenter.loadListCurrency(data)
    }

    private fun setupListener() {
        edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit sends the full current text to the presenter, so filtering follows each
            // keystroke.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    presenter.findChooseCurrency(it.toString())
                }
            }
        })

        // The presenter decides whether the selection can be saved and reports through resultData
        // or an error.
        btn_save.setOnClickListener {
            presenter.handleSaveSelectedItem()
        }

        toolbar_back.setOnClickListener {
            hideKeyboard(this, currentFocus)
            onBackPressed()
        }

        // Both touch listeners return false, so the touch still reaches the views; touching the
        // field shows the cursor again.
        edt.setOnTouchListener { _, _ ->  edt.isCursorVisible = true; false }
        // Touching the fr_touch view dismisses the keyboard and hides the cursor.
        fr_touch.setOnTouchListener { _, _ ->hideKeyboard(this@ChooseSingleCurrencyActivity, edt); edt.isCursorVisible = false ; false }
    }

    private fun animateSelectionView(isSelected: Boolean) {
        // Scales to 1.2 when a drag starts and back to 1 when it ends; the safe calls skip this if
        // no view was stored.
        currentViewDrag?.animate()?.scaleX(if (isSelected) 1.2f else 1f)?.scaleY(if (isSelected) 1.2f else 1f)?.start()
    }

    /**
     * The result goes under the "DATA" key as either a ChooseCurrency or a WrapCurrencyData, so
     * callers must check which type they got.
     */
    private fun doResult(serializable: Serializable) {
        val returnIntent = Intent()
        // Callers read the returned object under this key.
        returnIntent.putExtra("DATA", serializable)
        setResult(Activity.RESULT_OK, returnIntent)
        hideKeyboard(this@ChooseSingleCurrencyActivity, edt)
        finish()
    }

    companion object {
        const val DATA_WRAP_CURRENCY = "DATA_WRAP_CURRENCY"
        const val REQUEST_ADD_CURRENCY = 1
        const val REQUEST_CHANGE_TARGET_CURRENCY = 2
        const val REQUEST_CHOOSE_TO = 3
        const val REQUEST_CHOOSE_FROM = 4
        /**
         * The extra is added only when data is non-null, which matches initIntent's null handling.
         * The request code is returned to the fragment so it can tell which kind of pick finished.
         */
        fun start(fr: Fragment, requestCode: Int, data: WrapCurrencyData? = null) {
            val intent = Intent(fr.context, ChooseSingleCurrencyActivity::class.java)
            if (data != null)
                intent.putExtra(DATA_WRAP_CURRENCY, data)
            fr.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as the fragment overload, but the result comes back to the activity.
         */
        fun start(activity: Activity, requestCode: Int, data: WrapCurrencyData? = null) {
            val intent = Intent(activity, ChooseSingleCurrencyActivity::class.java)
            if (data != null)
                intent.putExtra(DATA_WRAP_CURRENCY, data)
            activity.startActivityForResult(intent, requestCode)
        }


        const val CLICK_CHOOSE_CURRENCY_SHOW_INTERSTITIAL_ADS_TIME = 2
        const val KEY_CLICK_CHOOSE_CURRENCY_SHOW_INTERSTITIAL_ADS =
            "key_click_convert_show_interstitial_ads_choose_currency_activity"
    }

}
