/*
 * Shows the user's price alerts as a list and acts as the View half of AlertContract, while
 * AlertPresenterImpl decides what to load, delete or display. onCreateView sets up billing, the
 * list, the input listeners and event-bus registration, and onViewReady creates the presenter and
 * asks it for the first load. User input and outside events go to the presenter: pull-to-refresh,
 * the add button, the state-view button, swipe-to-delete, adapter changes, notified-alert events
 * and activity results. The presenter then calls back into the view methods to update the list,
 * pager state, refresh spinner and alert switch. Because every presenter call is null-safe, input
 * that arrives before onViewReady does nothing.
 */
package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.app.Activity
import android.content.Intent
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.LinearLayout

import com.base.fragment.BaseFragment
import com.base.helper.getHanUi
import com.base.helper.gone
import com.base.helper.post
import com.base.helper.registerEvent
import com.base.helper.unregisterEvent
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.AlertAdapter
import com.teldavex.converter.foreign.exchangerate.analytics.logScreenEvent
import com.teldavex.converter.foreign.exchangerate.entity.Alert
import com.teldavex.converter.foreign.exchangerate.helper.BillingProcessHelper
import com.teldavex.converter.foreign.exchangerate.helper.SwipeDismissTouchHelper
import com.teldavex.converter.foreign.exchangerate.listener.CurrencyTaskLoader
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.listener.event.OnNotifiedTargetAlertEvent
import com.teldavex.converter.foreign.exchangerate.listener.event.OnPurchaseEvent
import com.teldavex.converter.foreign.exchangerate.model.AlertContract
import com.teldavex.converter.foreign.exchangerate.presenter.AlertPresenterImpl
import com.teldavex.converter.foreign.exchangerate.ui.activity.AddAlertActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttrAsString
import com.teldavex.converter.foreign.exchangerate.view.DialogUpgradePurchase
import com.teldavex.converter.foreign.exchangerate.view.IText

import ads.AdManager
import ads.AdNetwork
import ads.AdSize
import ads.NativeAdStyle

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sakout.mehdi.StateViews.StateView

class AlertFragment : BaseFragment(),
        SwipeDismissTouchHelper.Callback, CurrencyTaskLoader, AlertContract.View {

    /**
     * Null until onViewReady builds it, and nothing resets it afterwards; the fragment only ever
     * reaches it through safe calls.
     */
    private var mPresenter: AlertContract.Presenter? = null
    private val mAdapter: AlertAdapter = AlertAdapter()
    /**
     * Set by initBilling only when a context is available, so it can stay null; the upgrade dialog
     * tries to create it again if so.
     */
    var billingProcessHelper: BillingProcessHelper? = null
    /**
     * canShowAds is passed as a function reference rather than as a Boolean value captured at
     * construction time.
     */
    private val combinedAdsHelper = AdManager(
            this::canShowAds,
            AdNetwork.ADMOB
    )

    override fun getLayoutID(): Int = R.layout.fragment_alerts

    override fun onViewReady() {
        checkAndInitAdsBanner()
        // The host activity is passed only if it implements OnTaskLoaded; otherwise the presenter
        // receives null.
        mPresenter = AlertPresenterImpl(
                this,
                activity as? OnTaskLoaded
        )
        // The upgrade status card is hidden whenever ads may not be shown, the same effect
        // upgradePremiumVersion has.
        if (!canShowAds()){
            root?.findViewById<CardView>(R.id.ll_status_alert)
                    ?.gone()
        }
        checkAndInitAdsBanner()
        mPresenter
                ?.loadListAlert()
    }

    override fun onCreateView() {
        initBilling()
        initView()
        listener()
        registerEvent(this)
    }

    override fun updateStateEnableAlertService(isEnable: Boolean) {
        (activity as? MainActivity)?.mAlertServiceEnableUseCase?.updateStateAlertService(isEnable)
    }

    override fun initAdsBanner() {
        // Nothing is shown if the layout has no rootAdsView. Colours come from theme attributes of
        // the current context: primary uses adBackground2, and every other colour uses
        // adTextColor2.
        root?.findViewById<LinearLayout>(R.id.rootAdsView)?.let {
            val adSize = AdSize.BANNER_SMALL
            val style = NativeAdStyle.Builder()
                    .primaryColor(requireContext().getColorAttrAsString(R.attr.adBackground2))
                    .titleColor(requireContext().getColorAttrAsString(R.attr.adTextColor2))
                    .bodyColor(requireContext().getColorAttrAsString(R.attr.adTextColor2))
                    .adLabelColor(requireContext().getColorAttrAsString(R.attr.adTextColor2))
                    .ctaBackgroundColor(requireContext().getColorAttrAsString(R.attr.adTextColor2))
                    .ctaColor(requireContext().getColorAttrAsString(R.attr.adTextColor2))
                    .backgroundColor(requireContext().getColorAttrAsString(R.attr.adTextColor2)).build()
            combinedAdsHelper.showNativeAd(it, adSize, isSmallTemplate = true, nativeAdStyle = style)
        }
    }

    override fun removeBannerAds() {
        combinedAdsHelper.removeBannerAds(0)
    }

    override fun upgradePremiumVersion() {
        root?.findViewById<CardView>(R.id.ll_status_alert)
                ?.gone()
    }

    override fun updateListAlert(list: List<Alert>) {
        mAdapter.onDataChanged(list)
    }

    /** implement for [SwipeDismissTouchHelper.Callback] */
    override fun onStartSwipe() {
        // The refresh state counts as false when the layout is missing, because null == true is
        // false.
        mPresenter?.handleStartSwipe(
                root?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing == true
        )
    }

    /** implement for [SwipeDismissTouchHelper.Callback] */
    override fun onSwiped(position: Int) {
        // The position is the adapter row the user swiped away; the presenter deletes it and
        // pushes the new list back through updateListAlert.
        mPresenter?.handleDelete(position)
    }

    override fun updateCurrentAlertActive(currentProgressAlert: String) {
        root?.findViewById<IText>(R.id.tv_current_active_alert)
                ?.text = currentProgressAlert
    }

    override fun changePagerState(state: String) {
        // The change is posted through getHanUi instead of being applied inline, so it runs later
        // on that handler rather than during the caller's frame.
        getHanUi().post {
            root?.findViewById<StateView>(R.id.state_pager)
                    ?.displayState(state)
        }
    }

    override fun openAddAlert() {
        // The result comes back in onActivityResult under REQUEST_CODE_ADD_ALERT.
        AddAlertActivity.start(this)
        logScreenEvent(
                "Alert Tab",
                "Open add alert screen"
        )
    }

    override fun showUpgradeDialog() {
        activity?.let {
            DialogUpgradePurchase(
                    it,
                    R.style.dialog_full_width,
                    object : DialogUpgradePurchase.CallBack {
                        override fun onUpgrade() {
                            // Billing is created lazily here for the case where the context was
                            // missing in onCreateView. If it is still null, the purchase is
                            // skipped but the click is still logged.
                            if (billingProcessHelper == null) {
                                initBilling()
                            }
                            billingProcessHelper?.purchase(
                                    it,
                                    "com.exchange.rate.premium"
                            )
                            logScreenEvent(
                                    "Alert Tab",
                                    "Click upgrade to premium"
                            )
                        }
                    }
            ).show()
            // This logs that the popup was shown; the click on upgrade is logged separately inside
            // onUpgrade.
            logScreenEvent(
                    "Alert Tab",
                    "Show upgrade premium popup"
            )
        }
    }

    override fun setRefresh(isRefresh: Boolean) {
        root?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                ?.isRefreshing = isRefresh
    }

    override fun setEnableSwipeLayout(isEnable: Boolean) {
        root?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                ?.isEnabled = isEnable
    }

    override fun getPagerState(): String? {
        // Returns null when the root or the state view is missing.
        return root?.findViewById<StateView>(R.id.state_pager)?.getState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results that carry data reach the presenter. The new alert id comes from
        // the "DATA" extra, and the presenter receives -1 when that extra is absent.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_ADD_ALERT -> {
                    if (data != null) {
                        mPresenter?.handleResultAddAlert(data.getLongExtra("DATA", -1L))
                    }
                }
            }
        }
    }

    override fun showSwitchButtonEnable() {
        // The isVisible guard stops this tab from changing MainActivity's shared switch while
        // another tab is on screen; hideSwitchButtonEnable uses the same guard.
        if (isVisible)
            (activity as? MainActivity)?.mAlertServiceEnableUseCase?.showSwitchButton()
    }

    override fun hideSwitchButtonEnable() {
        if (isVisible)
            (activity as? MainActivity)?.mAlertServiceEnableUseCase?.hideSwitchButton()
    }

    /**
     * Delivered on the main thread, so the presenter can touch views directly. Events arrive only
     * between registerEvent in onCreateView and unregisterEvent in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifiedEvent(event: OnNotifiedTargetAlertEvent) {
        mPresenter?.handleNotifiedEvent(event.idAlertNotified, event.price, event.lastTimeNotified)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // When this fragment becomes the visible menu owner, the presenter re-evaluates whether
        // the alert switch should be shown.
        if (menuVisible && isVisible) {
            mPresenter?.handleStateSwitchButton()
        }
    }

    override fun onAutoReLoad() {
        // If mPresenter is null, the safe call yields null, and the activity is told that
        // "tag_alert" finished loading so it is not left waiting on this tab.
        mPresenter?.loadListAlert() ?: (activity as? OnTaskLoaded)?.onLoadedSuccess("tag_alert")
    }

    override fun canStartAutoReload(): Boolean {
        // Auto-reload is only allowed once the root view has been inflated.
        return isRootViewInitialized()
    }

    override fun onDestroy() {
        // The fragment unsubscribes before disposing the presenter, so no notified-alert event can
        // reach a disposed presenter.
        unregisterEvent(this)
        mPresenter?.dispose()
        billingProcessHelper?.onDestroy()
        super.onDestroy()
    }

    fun initBilling() {
        // With no context, the helper is left unchanged (null on first call).
        context?.let {
            billingProcessHelper = BillingProcessHelper(
                    it,
                    getIapHelper(),
                    object : BillingProcessHelper.CallBack {
                        // A completed purchase removes the banner and broadcasts the product id so
                        // other subscribers can react.
                        override fun onIapItemPurchase(purchaseProductId: String) {
                            /** xoá banner ads */
                            removeBannerAds()
                            /** share purchase event */
                            post(OnPurchaseEvent(purchaseProductId))
                        }
                    }
            )
        }
    }

    private fun initView() {
        root
                ?.findViewById<RecyclerView>(R.id.recycler_view)
                ?.apply {
                    layoutManager = LinearLayoutManager(context)
                    adapter = mAdapter
                    // Drag directions are 0 and the swipe direction is LEFT, so rows cannot be
                    // dragged and only left swipes trigger onStartSwipe and onSwiped.
                    ItemTouchHelper(
                            SwipeDismissTouchHelper(
                                    0,
                                    ItemTouchHelper.LEFT,
                                    this@AlertFragment
                            )
                    ).attachToRecyclerView(this)
                }
    }

    private fun listener() {
        root
                ?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
                ?.setOnRefreshListener(
                        object : SwipeRefreshLayout.OnRefreshListener {
                            override fun onRefresh() {
                                mPresenter?.loadListAlert()
                            }
                        }
                )

        root
                ?.findViewById<FloatingActionButton>(R.id.fab_add)
                ?.setOnClickListener {
                    // The current ad status is passed along, so the presenter decides how a tap on
                    // add is handled.
                    mPresenter?.handleAddNewAlert(canShowAds())
                }

        root
                ?.findViewById<StateView>(R.id.state_pager)
                ?.setOnStateButtonClicked(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The state is read at click time. "empty" opens the add screen
                                // directly, without going through handleAddNewAlert; "error"
                                // reloads; any other state is ignored.
                                val state = root?.findViewById<StateView>(R.id.state_pager)?.getState()
                                when (state) {
                                    "empty" -> AddAlertActivity.start(this@AlertFragment)
                                    "error" -> mPresenter?.loadListAlert()
                                }
                            }
                        }
                )

        root
                ?.findViewById<IText>(R.id.btn_upgrade)
                ?.setOnClickListener {
                    showUpgradeDialog()
                }

        // Every kind of adapter change triggers handleStateList, so the pager state tracks the
        // list contents. For example, swiping away the only alert fires onItemRangeRemoved(0, 1)
        // or onChanged, and the presenter can then switch to the empty state.
        mAdapter.registerAdapterDataObserver(
                object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() {
                        super.onChanged()
                        onAdapterDataChanged()
                    }

                    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                        super.onItemRangeChanged(positionStart, itemCount)
                        onAdapterDataChanged()
                    }

                    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                        super.onItemRangeChanged(positionStart, itemCount, payload)
                        onAdapterDataChanged()
                    }

                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        super.onItemRangeInserted(positionStart, itemCount)
                        onAdapterDataChanged()
                    }

                    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                        super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                        onAdapterDataChanged()
                    }

                    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                        super.onItemRangeRemoved(positionStart, itemCount)
                        onAdapterDataChanged()
                    }

                    private fun onAdapterDataChanged() {
                        mPresenter?.handleStateList()
                    }
                }
        )
    }

    companion object {
        /**
         * This aliases AddAlertActivity's own request code, so onActivityResult matches the code
         * that start uses.
         */
        private const val REQUEST_CODE_ADD_ALERT = AddAlertActivity.REQ_ADD_ALERT
    }
}
