/*
 * Shows one editable amount and its conversions into the user's list of currencies. Each user
 * action goes to ConverterCurrencyPresenterImpl, and the fragment draws whatever the presenter
 * sends back. onCreateView builds the presenter, the adapter, manual drag support and the refresh,
 * retry and edit buttons. onViewReady then loads the interstitial and the first data, and
 * onDestroy releases both. Amount input uses a keyboard container owned by the activity and
 * reports its result through onSuccessInput. The tutorial overlay is held back until this page is
 * the visible one.
 */
package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import ads.AdManager
import ads.AdNetwork
import com.base.fragment.BaseFragment
import com.base.helper.showToast
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ConverterCurrencyAdapter
import com.teldavex.converter.foreign.exchangerate.analytics.logInterstitialAds
import com.teldavex.converter.foreign.exchangerate.contans.SpotLightConverterCurrency
import com.teldavex.converter.foreign.exchangerate.contans.SpotLightType
import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard
import com.teldavex.converter.foreign.exchangerate.helper.RateHelper
import com.teldavex.converter.foreign.exchangerate.helper.SpotLightHelper
import com.teldavex.converter.foreign.exchangerate.listener.CurrencyTaskLoader
import com.teldavex.converter.foreign.exchangerate.listener.OnAdvancedConversionListener
import com.teldavex.converter.foreign.exchangerate.listener.OnSuccessInputListener
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.listener.drag.SimpleItemTouchHelperCallback
import com.teldavex.converter.foreign.exchangerate.model.ConverterCurrencyContract
import com.teldavex.converter.foreign.exchangerate.presenter.ConverterCurrencyPresenterImpl
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.PocketActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.TipCalActivity
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import com.teldavex.converter.foreign.exchangerate.view.SpotLightView
import com.teldavex.converter.foreign.exchangerate.view.keyboard.KeyboardContainer
import sakout.mehdi.StateViews.StateView

/**
 * Tab 0: one amount in the target currency, converted into every other currency of the list.
 */
class ConverterCurrencyFragment : BaseFragment(), ConverterCurrencyContract.View, OnAdvancedConversionListener,
        OnSuccessInputListener, CurrencyTaskLoader, SpotLightHelper {

    /**
     * Set in onCreateView; any call before that throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ConverterCurrencyContract.Presenter
    private lateinit var mAdapter: ConverterCurrencyAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var reList: RecyclerView
    /**
     * canShowAds is passed as a lambda, so its value is read whenever AdManager calls it, not
     * fixed at construction.
     */
    private val combinedAdsHelper = AdManager({ canShowAds() }, AdNetwork.ADMOB)
    /**
     * Can be read from outside but is set only by showSpotLight; it holds the last overlay shown.
     */
    var spotLightView: SpotLightView? = null
        private set
    /**
     * Set when the tutorial was requested while this page was hidden, and cleared once it is
     * shown.
     */
    private var isSpotLightWaiting = false

    override fun getLayoutID(): Int = R.layout.fragment_converter_currency

    override fun onCreateView() {
        // The activity is passed only if it implements OnTaskLoaded; otherwise the presenter gets
        // null.
        presenter = ConverterCurrencyPresenterImpl(this, activity as? OnTaskLoaded)
        mAdapter = ConverterCurrencyAdapter(this)
        reList = root.findViewById(R.id.re_list_converter)
        reList.layoutManager = LinearLayoutManager(context)
        reList.adapter = mAdapter
        // With long-press drag turned off, a drag starts only through onStartDragView.
        itemTouchHelper = ItemTouchHelper(SimpleItemTouchHelperCallback(mAdapter, longPressDragEnabled = false))
        itemTouchHelper.attachToRecyclerView(reList)
        // Swipe-to-refresh passes true and the retry button passes false, the same split as
        // onAutoReLoad and onViewReady.
        root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener { presenter.loadData(true) }
        root.findViewById<StateView>(R.id.state_pager).setOnStateButtonClicked(View.OnClickListener { presenter.loadData(false) })
        // Reuses the add-currency request code, so its result comes back through onActivityResult
        // under that code.
        root.findViewById<View>(R.id.btn_edit_list).setOnClickListener { openChooseCurrencyActivity(ChooseSingleCurrencyActivity.REQUEST_ADD_CURRENCY) }
    }

    override fun onViewReady() {
        // Skipped when the fragment has no activity; the first load still runs.
        activity?.let { combinedAdsHelper.initInterstitial(it, true) }
        presenter.loadData(false)
    }

    override fun onDestroy() {
        presenter.dispose()
        combinedAdsHelper.destroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results are dropped; only RESULT_OK reaches the presenter, with its request
        // code.
        if (resultCode == Activity.RESULT_OK) presenter.handleActivityResult(requestCode, data)
    }

    override fun onAutoReLoad() = presenter.loadData(true)

    //region ConverterCurrencyContract.View
    override fun setRefresh(isRefresh: Boolean) {
        // The views are looked up on each call rather than kept in fields.
        root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = isRefresh
    }

    /**
     * Acts only when the host is MainActivity; under any other activity the request is dropped.
     */
    override fun reloadDataConverter(symbolFrom: String, symbolTo: String) {
        (activity as? MainActivity)?.reloadDataConverter(symbolFrom, symbolTo)
    }

    override fun showMessage(messageId: Int) = showToast(getString(messageId))

    override fun openPocketActivity(currency: Currency) {
        // Does nothing while detached, because context is then null.
        context?.let { PocketActivity.start(it, currency) }
    }

    override fun openTipCalActivity(currency: Currency) {
        context?.let { TipCalActivity.start(it, currency) }
    }

    override fun scrollToTopRecyclerView() = reList.scrollToPosition(0)

    override fun openChooseCurrencyActivity(requestCode: Int) {
        // The presenter builds the extras the chooser needs for this request code.
        ChooseSingleCurrencyActivity.start(this, requestCode, presenter.wrapCurrencyData(requestCode))
    }

    override fun notifyItemMoveChange(fromPosition: Int, toPosition: Int) = mAdapter.updatePreviewList(fromPosition, toPosition)

    /** Only over tab 0: while another page is visible, it waits until the user turns to tab 0. */
    override fun showTutorialSpotLight() {
        // Posting to reList defers the overlay until the list has had a chance to lay out the rows
        // that showSpotLight looks up by position.
        if (userVisibleHint) reList.post { showSpotLight() } else isSpotLightWaiting = true
    }

    /** The pager's adapter marks the visible page. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // showTutorialSpotLight runs first and then the flag clears; the page is visible now, so
        // it posts the overlay instead of waiting again.
        if (isVisibleToUser && isSpotLightWaiting) showTutorialSpotLight().also { isSpotLightWaiting = false }
    }

    override fun notifyDataChange(list: List<Currency>, targetIndex: Int, targetValue: Double) {
        setRefresh(false)
        // Stops any refresh spinner before the new rows are drawn.
        mAdapter.updatePreviewList(list, targetIndex, targetValue)
    }

    override fun updatePagerState(state: String) {
        root.findViewById<StateView>(R.id.state_pager).displayState(state)
    }

    override fun showInterstitial() {
        combinedAdsHelper.showInterstitial()
        logInterstitialAds("Converter Tab")
    }
    //endregion

    //region OnAdvancedConversionListener
    override fun onItemClicked(position: Int) = presenter.handleItemClick(position)

    override fun onEditTargetCurrencyClicked(edt: IEditMoney, line: View, viewClear: View) {
        // Editing is ignored when the activity has no keyboard container.
        val container = activity?.findViewById<KeyboardContainer>(R.id.keyboard_container) ?: return
        // Bundles the field, its underline, the rates looked up from the field's USD rate, the
        // clear button and the swipe layout for the keyboard.
        val wrapView = WrapViewKeyboard(edt, line, RateHelper.getInstance().getRates(edt.getRateWithUSD()), viewClear,
                root.findViewById(R.id.swipe_refresh))
        edt.startCalculate(container, wrapView, this)
    }

    override fun onTargetCurrencyValueChanged(value: String) = presenter.setTargetValue(value)

    override fun onStartDragView(viewHolder: RecyclerView.ViewHolder) {
        // The presenter decides which rows may move; a drag on any other row never starts.
        if (presenter.canDragView(viewHolder.adapterPosition)) itemTouchHelper.startDrag(viewHolder)
    }

    override fun onDetailClicked(position: Int) = presenter.handleMenuDetail(position)

    override fun onTipsClicked(position: Int) = presenter.handleMenuTipCal(position)

    override fun onConversionClicked(position: Int) = presenter.handleMenuConversion(position)

    override fun onRemoveClicked(position: Int) = presenter.handleRemoveCurrency(position)

    override fun onMoveItem(fromPosition: Int, toPosition: Int) = presenter.handleMoveCurrency(fromPosition, toPosition)

    override fun onCancel() = presenter.handleCancelDrag()

    /**
     * Selecting a row needs no action here.
     */
    override fun onSelect() {}
    //endregion

    override fun onSuccessInput(isSuccess: Boolean) = presenter.handleSuccessInput(isSuccess)

    /** The steps of SpotLightConverterCurrency, each over the view it describes. */
    override fun showSpotLight() {
        val host = activity ?: return
        // Rows 0 and 1 exist only once they are laid out; a missing row drops its steps through
        // listOfNotNull.
        val target = reList.findViewHolderForAdapterPosition(0)?.itemView
        val other = reList.findViewHolderForAdapterPosition(1)?.itemView
        // The list order is the step order: refresh, change target, input, edit, detail. The input
        // step points at row 0, and both the change and detail steps point at row 1.
        spotLightView = SpotLightView(host, listOfNotNull(
                host.findViewById<View>(R.id.btn_refresh)?.let { Triple(it, SpotLightConverterCurrency.REFRESH, SpotLightType.CIRCLE) },
                other?.let { Triple(it, SpotLightConverterCurrency.CHANGE_TARGET, SpotLightType.RECT) },
                target?.let { Triple(it, SpotLightConverterCurrency.INPUT, SpotLightType.RECT) },
                Triple(root.findViewById<View>(R.id.btn_edit_list), SpotLightConverterCurrency.EDIT, SpotLightType.CIRCLE),
                other?.let { Triple(it, SpotLightConverterCurrency.DETAIL, SpotLightType.RECT) }
        )).apply { show(host) }
    }
}
