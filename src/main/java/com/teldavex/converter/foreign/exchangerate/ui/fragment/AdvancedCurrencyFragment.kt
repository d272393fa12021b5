/*
 * Drives the "Advanced" converter tab as the view side of DetailConverterContract. Adapter
 * callbacks from DetailAdapter arrive through OnConverterListener and are passed on to the
 * presenter. The presenter calls back to push item lists, refresh state, toasts, navigation and
 * interstitial ads. The presenter and editMoney are the mutable state shared across callbacks, and
 * the presenter stays null until onViewReady, so earlier calls do nothing or fall back. Amount
 * entry locks list scrolling in onEditConverterClicked, and onSuccessInput or onCancelInput unlock
 * it again. Currency picks, keyboard expressions and chart events return through onActivityResult
 * and the event bus.
 */
package com.teldavex.converter.foreign.exchangerate.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.widget.EditText
import com.base.fragment.BaseFragment
import com.base.helper.SharePreferencesHelper
import com.base.helper.hanUi
import com.base.helper.hideKeyboard
import com.base.helper.isOnline
import com.base.helper.registerEvent
import com.base.helper.showToast
import com.base.helper.unregisterEvent
import com.base.utils.goToUrl
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.chart.utils.toDoubleNotNull
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.DetailAdapter
import com.teldavex.converter.foreign.exchangerate.analytics.logInterstitialAds
import com.teldavex.converter.foreign.exchangerate.analytics.logScreenEvent
import com.teldavex.converter.foreign.exchangerate.analytics.logSimpleEvent
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_ADVANCED
import com.teldavex.converter.foreign.exchangerate.custom.LockableLinearLayoutManager
import com.teldavex.converter.foreign.exchangerate.entity.ConverterViewItem
import com.teldavex.converter.foreign.exchangerate.entity.FullChartWrapper
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem
import com.teldavex.converter.foreign.exchangerate.entity.ViewType
import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard
import com.teldavex.converter.foreign.exchangerate.helper.RateHelper
import com.teldavex.converter.foreign.exchangerate.helper.changePagerState
import com.teldavex.converter.foreign.exchangerate.helper.isPagerState
import com.teldavex.converter.foreign.exchangerate.listener.CurrencyTaskLoader
import com.teldavex.converter.foreign.exchangerate.listener.OnConverterListener
import com.teldavex.converter.foreign.exchangerate.listener.OnSuccessInputListener
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.model.DetailConverterContract
import com.teldavex.converter.foreign.exchangerate.presenter.AdvancedCurrencyPresenterImpl
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.FullChartActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.InfoActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.PocketActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.TipCalActivity
import com.teldavex.converter.foreign.exchangerate.view.IEdit
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import com.teldavex.converter.foreign.exchangerate.view.IText
import com.teldavex.converter.foreign.exchangerate.view.SetAsDefaultView
import com.teldavex.converter.foreign.exchangerate.view.keyboard.KeyboardContainer
import ads.AdClosedListener
import ads.AdLoadListener
import ads.AdManager
import ads.AdNetwork
import ads.AdProvider
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sakout.mehdi.StateViews.StateView

/**
 * Implements CurrencyTaskLoader so the host activity can trigger auto-reloads, and
 * OnSuccessInputListener so the custom keyboard can report the end of amount entry.
 */
class AdvancedCurrencyFragment : BaseFragment()
        , CurrencyTaskLoader
        , OnConverterListener
        , OnSuccessInputListener
        , DetailConverterContract.View {

    companion object {
        /**
         * Preference keys for the from and to symbols. showInfo reads KEY_FROM with "USD" as its
         * default, and setNewConverterData writes both keys when no presenter exists yet.
         */
        const val KEY_FROM = "converter_form"
        const val KEY_TO = "converter_to"

        // interstitial ads
        const val CLICK_NEWS_SHOW_INTERSTITIAL_ADS_TIME = 5
        const val KEY_CLICK_NEWS_SHOW_INTERSTITIAL_ADS = "key_click_news_show_interstitial_ads_advanced_fragment"
        const val CLICK_CONVERT_SHOW_INTERSTITIAL_ADS_TIME = 5
        const val KEY_CLICK_CONVERT_SHOW_INTERSTITIAL_ADS = "key_click_convert_show_interstitial_ads_advanced_fragment"
        const val CLICK_CHART_INTERVAL_SHOW_INTERSTITIAL_ADS_TIME = 5
        const val KEY_CLICK_CHART_INTERVAL_SHOW_INTERSTITIAL_ADS = "key_click_chart_interval_show_interstitial_ads_advanced_fragment"
        const val CLICK_CHANGE_CHART_SHOW_INTERSTITIAL_ADS_TIME = 5
        const val KEY_CLICK_CHANGE_CHART_SHOW_INTERSTITIAL_ADS = "key_click_change_chart_show_interstitial_ads_advanced_fragment"
    }

    // Null until onViewReady. Every use goes through ?., so before then clicks, results and events
    // are dropped, and onAutoReLoad and setNewConverterData take their fallback branches.
    private var presenter: DetailConverterContract.Presenter? = null
    // Stays null until the first onEditConverterClicked, so a request-110 result that arrives
    // earlier is ignored.
    private var editMoney: IEditMoney? = null
    // Assigned in setup, so notifyDataChanged must not run before onCreateView.
    private lateinit var adapterDetail: DetailAdapter

    // Passes the canShowAds check as a lambda rather than a fixed value. The same helper instance
    // is handed to the adapter and used here for interstitials.
    private val combinedAdsHelper: AdProvider = AdManager({ canShowAds() }, AdNetwork.ADMOB)

    override fun getLayoutID(): Int = R.layout.fragment_detail_converter

    // Registering first lets FullChartWrapper events reach onChartReceiverEvent. setup has to run
    // before setupListener and before any list update.
    override fun onCreateView() {
        registerEvent(this)
        setup()
        setupListener()
    }

    private fun setup() {
        // The fragment is the adapter's click listener, and the adapter shares the fragment's ad
        // helper.
        adapterDetail = DetailAdapter(this@AdvancedCurrencyFragment, combinedAdsHelper)
        // If root or the RecyclerView is missing, the method returns with the adapter created but
        // never attached.
        with(root?.findViewById<RecyclerView>(R.id.re_converter) ?: return) {
            // The lockable manager is what enableScrollRecyclerView toggles while the keyboard is
            // open.
            layoutManager = LockableLinearLayoutManager(
                context,
                RecyclerView.VERTICAL, false)
            adapter = adapterDetail
            // Keeps at most one recycled ads view holder in the pool.
            recycledViewPool.setMaxRecycledViews(ViewType.ADS.ordinal, 1)
        }
    }

    private fun setupListener() {
        // The retry button calls loadCurrency() with its default argument, while pull-to-refresh
        // passes true.
        root?.findViewById<StateView>(R.id.state_pager)?.setOnStateButtonClicked(View.OnClickListener { presenter?.loadCurrency() })
        root?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.setOnRefreshListener { presenter?.loadCurrency(true) }
    }

    override fun onViewReady() {
        // If the activity does not implement OnTaskLoaded, the presenter receives null in that
        // slot.
        presenter = AdvancedCurrencyPresenterImpl(
            this,
            activity as? OnTaskLoaded
        ) { canShowAds() }

        root?.findViewById<SetAsDefaultView>(R.id.layout_set_as_default)?.setIndexTab(POSITION_TAB_ADVANCED)
        // The callback gets true when the tab is accepted as default and false when it is denied.
        // It only logs the choice.
        root?.findViewById<SetAsDefaultView>(R.id.layout_set_as_default)?.setListener {
            if (it) {
                logScreenEvent("Advanced Tab", "Accept advanced tab as default")
            } else {
                logScreenEvent("Advanced Tab", "Deny advanced tab as default")
            }
        }

        // Ads are set up only while a context exists. The interstitial is initialised before its
        // load listener is attached and before the banner check runs.
        context?.let {
            combinedAdsHelper.initInterstitial(it, true)
            combinedAdsHelper.setAdLoadListener(object : AdLoadListener {
                override fun onAdLoaded() {

                }

                override fun onAdLoadFailed(errorCode: Int, message: String) {
                    logSimpleEvent("Interstitial Ads load failed")
                }
            })

            checkAndInitAdsBanner()
        }

        // The first load starts after the presenter and ads are ready.
        presenter?.loadCurrency()
    }

    override fun initAdsBanner() {

    }

    // The ad helper is released with the view. The presenter lives on until onDestroy.
    override fun onDestroyView() {
        combinedAdsHelper.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Pairs with registerEvent in onCreateView. The presenter is disposed here so no work
        // continues after the fragment is gone.
        unregisterEvent(this)
        presenter?.dispose()
        super.onDestroy()
    }

    // MAIN delivery lets the presenter change the chart item on the UI thread, whichever thread
    // posted the event.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChartReceiverEvent(event: FullChartWrapper) {
        presenter?.replaceChart(event)
    }

    override fun notifyDataChanged(list: List<ViewItem>) {
        adapterDetail.onDataChanged(list)
    }

    override fun setRefresh(isRefresh: Boolean) {
        root?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = isRefresh
    }

    // A missing interstitial is logged but showInterstitial is still called, and the attempt is
    // counted in analytics either way.
    override fun showInterstitial(listener: AdClosedListener?) {
        if (!combinedAdsHelper.isLoaded()) {
            logSimpleEvent("Triggered but no interstitial Ads")
        }

        combinedAdsHelper.showInterstitial(listener)
        logInterstitialAds("Advanced Tab")
    }

    override fun updatePagerState(state: String) {
        changePagerState(state)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK, including a cancel, is ignored.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // Both picker codes share one path, and the presenter tells them apart by requestCode.
            // When offline, the pick is dropped with a toast and the presenter is never told.
            ChooseSingleCurrencyActivity.REQUEST_CHOOSE_TO, ChooseSingleCurrencyActivity.REQUEST_CHOOSE_FROM -> {
                if (!requireContext().isOnline()) {
                    showToast(getString(R.string.error_choose_currency))
                    return
                }

                // The safe cast gives null when the "DATA" extra is missing or of another type,
                // and that null is passed to the presenter.
                val resultCurrency = data?.getSerializableExtra("DATA") as? ChooseCurrency
                presenter?.onChangeCurrency(resultCurrency, requestCode)
            }
            // Writes the returned expression into the field being edited, using "0" when the extra
            // is absent.
            110 -> {
                editMoney?.updateExpression(data?.getStringExtra("DATA") ?: "0")
            }
        }
    }

    override fun showMessage(messageId: Int) {
        showToast(getString(messageId))
    }

    override fun startTipCalActivity(dataConverter: Currency) {
        context?.let { TipCalActivity.start(it, dataConverter) }
    }

    override fun startPocketActivity(dataConverter: Currency) {
        context?.let { PocketActivity.start(it, dataConverter) }
    }

    override fun startShowFullChart(wrapper: FullChartWrapper) {
        context?.let { FullChartActivity.start(it, wrapper) }
    }

    // The interstitial is shown only when requested and already loaded, and the link then opens in
    // onAdClosed. In every other case the link opens at once. If the fragment has lost its context
    // when the ad closes, no link is opened.
    override fun startShowNews(link: String, showAd: Boolean) {
        if (showAd && combinedAdsHelper.isLoaded()) {
            showInterstitial(object : AdClosedListener{
                override fun onAdClosed() {
                    context?.let { it.goToUrl(link) }
                }
            })
        } else {
            context?.let { it.goToUrl(link) }
        }
    }

    override fun onReverseClicked(resultCalculator: String) {
        // Collects the pager state and refresh flag for the presenter. A missing view counts as
        // not refreshing.
        val pagerState = this.isPagerState("main")
        val isRefreshing = (root?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing)
                ?: false
        presenter?.reverseCurrency(
            resultCalculator, pagerState,
            isRefreshing
        )
    }

    override fun onEditConverterClicked(
        edt: IEditMoney,
        line: View,
        viewClear: View
    ) {
        // The field being edited, which an expression returned for request code 110 fills.
        editMoney = edt
        // Scrolls the list to the top and highlights the field with its currency prefix shown.
        root?.findViewById<RecyclerView>(R.id.re_converter)?.smoothScrollToPosition(0)
        edt.setShowPrefixCurrency(true)
        edt.setBackgroundResource(R.drawable.bg_hight_edt)
        // Scrolling is locked only after an 80 ms delay, once smoothScrollToPosition(0) has been
        // issued. It stays locked until onSuccessInput or onCancelInput re-enables it. Nothing
        // happens if the view is gone by then.
        hanUi.postDelayed({
            view ?: return@postDelayed
            enableScrollRecyclerView(false)
            // Quick-amount buttons come from RateHelper at the field's USD rate. The swipe layout
            // is passed in as well.
            val viewKeyboard = WrapViewKeyboard(
                edit = edt,
                line = line,
                listQuick = RateHelper.getInstance().getRates(edt.getRateWithUSD()),
                viewClear = viewClear,
                swipeRefreshLayout = root?.findViewById(R.id.swipe_refresh)
            )
            // The keyboard container lives in the activity layout. Passing this fragment as the
            // listener routes onSuccessInput and onCancelInput back here.
            edt.startCalculate((activity as MainActivity).findViewById<KeyboardContainer>(R.id.keyboard_container), viewKeyboard, this@AdvancedCurrencyFragment)
            logScreenEvent("Advanced Tab", "Start convert currency")
        }, 80)
    }

    override fun onAdjustmentClicked() {
        presenter?.handleAdjustment()
    }

    override fun onTipCalClicked() {
        presenter?.handleTipCal()
    }

    override fun onPocketClicked() {
        presenter?.handlePocket()
    }

    // Starting from the fragment routes the result back to onActivityResult with
    // REQUEST_CHOOSE_FROM.
    override fun onChangeCurrencyFromClicked() {
        ChooseSingleCurrencyActivity.start(this, ChooseSingleCurrencyActivity.REQUEST_CHOOSE_FROM)
    }

    // As above, with REQUEST_CHOOSE_TO.
    override fun onChangeCurrencyToClicked() {
        ChooseSingleCurrencyActivity.start(this, ChooseSingleCurrencyActivity.REQUEST_CHOOSE_TO)
    }

    override fun onTimeChartClicked(index: Int, isLoadingChart: Boolean) {
        // Clicks while a chart is loading are ignored.
        if (isLoadingChart) return

        presenter?.changeTimeChart(index)
    }

    // Unlike time clicks, style clicks pass the loading flag on and let the presenter decide.
    override fun onStyleChartClicked(index: Int, isLoadingChart: Boolean) {
        presenter?.changeStyleChart(index, isLoadingChart)
    }

    override fun onReloadChartClicked() {
        presenter?.reloadChart()
    }

    override fun onShowFullChartClicked() {
        presenter?.handleShowFullChart()
    }

    override fun onItemNewsClicked(position: Int) {
        presenter?.handleNewClicked(position)
    }
    
    override fun onReloadNewsClicked() {
        presenter?.reloadNews()
    }

    // Falls back to App.instance when detached, so this works without an attached context. The
    // interstitial is requested with no close listener, right after InfoActivity starts.
    fun showInfo() {
        val context = context ?: App.instance
        InfoActivity.start(context,
            SharePreferencesHelper.get(KEY_FROM, "USD"))
        combinedAdsHelper.showInterstitial()
    }

    override fun removeBannerAds() {
        presenter?.removeBannerAds()
    }

    // With a presenter, it reloads with true unless the pager shows "error", in which case it
    // passes false. Without one, it reports success to the activity under "tag_advanced".
    override fun onAutoReLoad() {
        presenter?.loadCurrency(!this.isPagerState("error"))
            ?: (activity as? OnTaskLoaded)?.onLoadedSuccess("tag_advanced")
    }

    // Auto-reload is allowed only once the root view exists.
    override fun canStartAutoReload() = isRootViewInitialized()

    // Invalid input only adds a toast. Scrolling is still unlocked and the presenter is still
    // notified.
    override fun onSuccessInput(isSuccess: Boolean) {
        if (!isSuccess) showToast(getString(R.string.invalid_amount))
        enableScrollRecyclerView(true)
        presenter?.onSuccessInput()
    }

    override fun onCancelInput() {
        enableScrollRecyclerView(true)
    }

    // Reports "load" when the view or the state view is missing.
    override fun getState(): String = root?.findViewById<StateView>(R.id.state_pager)?.getState() ?: "load"

    // Does nothing if the view is gone or the manager is not lockable.
    private fun enableScrollRecyclerView(enable: Boolean) {
        (root?.findViewById<RecyclerView>(R.id.re_converter)?.layoutManager as? LockableLinearLayoutManager)?.scrollable = enable
    }

    @SuppressLint("SetTextI18n")
    override fun showEditAdjustmentDialog(itemConverter: ConverterViewItem) {
        // Declared lateinit so the button listeners can refer to the dialog before it is assigned.
        // They only run after show().
        lateinit var dialogShowed: Dialog
        // Fills both rate fields from the item's saved edit values when isUseEdit is true, and
        // otherwise from the live rate and reverse rate. The checkbox does not change isUseEdit,
        // so toggling it reloads the same source.
        val restoreConverterData = { edtForm: EditText, edtTo: EditText ->
            val form: String? =
                if (itemConverter.isUseEdit) itemConverter.valueEdit.toCurrencyFormat(isEdit = true)
                else itemConverter.dataConverter?.exchangeData?.rate?.toCurrencyFormat(isEdit = true)

            val to: String? =
                if (itemConverter.isUseEdit) itemConverter.valueEditReverse.toCurrencyFormat(isEdit = true)
                else itemConverter.dataConverter?.reverseExchangeData?.rate?.toCurrencyFormat(isEdit = true)

            edtForm.setText(form)
            edtTo.setText(to)
        }

        dialogShowed = Dialog(context, R.style.dialog_full_width).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.dialog_edit_adjustment)

            (this.findViewById<AppCompatCheckBox>(R.id.chk_exchage))
                .setOnCheckedChangeListener { _, isChecked ->
                    findViewById<IEdit>(R.id.edt_form).isEnabled = isChecked
                    findViewById<IEdit>(R.id.edt_form_reverser).isEnabled = isChecked
                    restoreConverterData(this.findViewById(R.id.edt_form),
                        this.findViewById(R.id.edt_form_reverser))
                }

            (this.findViewById<AppCompatCheckBox>(R.id.chk_exchage)).isChecked =
                    itemConverter.isUseEdit

            // The first row reads "1 <symbol(true)> = … <symbol(false)>", and the reverse row
            // swaps the two symbols.
            this.findViewById<IText>(R.id.tv_form_1).text = "1 ${
                itemConverter.dataConverter?.getPreviewSymbol(true)} = "
            this.findViewById<IText>(R.id.tv_form_2).text = "${
                itemConverter.dataConverter?.getPreviewSymbol(false)}"
            this.findViewById<IText>(R.id.tv_form_reverser_1).text = "1 ${
                itemConverter.dataConverter
                    ?.getPreviewSymbol(false)} = "
            this.findViewById<IText>(R.id.tv_form_reverser_2).text = "${
                itemConverter.dataConverter?.getPreviewSymbol(true)}"

            // The current percent is shown as a hint, not as text. An untouched field is therefore
            // empty on OK and becomes 100.0.
            this.findViewById<IEdit>(R.id.edt_percent).hint =
                    itemConverter.valuePercentEdit.toString()
            // Filled explicitly because the checkbox listener may not have fired.
            restoreConverterData(this.findViewById(R.id.edt_form),
                this.findViewById(R.id.edt_form_reverser))

            this.findViewById<IText>(R.id.cancel).setOnClickListener {
                this@AdvancedCurrencyFragment.context?.hideKeyboard(dialogShowed.currentFocus)
                dialogShowed.dismiss()
            }
            // Both rate fields are required, while the percent field is optional.
            this.findViewById<IText>(R.id.ok).setOnClickListener {
                if (findViewById<IEdit>(R.id.edt_form).text.toString().isEmpty()
                    || findViewById<IEdit>(R.id.edt_form_reverser).text.toString().isEmpty()) {
                    showToast(getString(R.string.error_empty))
                    return@setOnClickListener
                }

                itemConverter.isUseEdit = findViewById<AppCompatCheckBox>(R.id.chk_exchage).isChecked
                // Commas are stripped before parsing, so "1,234.5" is stored as 1234.5.
                itemConverter.valueEdit = findViewById<IEdit>(R.id.edt_form).text.toString()
                    .replace(",", "").toDoubleNotNull()
                itemConverter.valueEditReverse = findViewById<IEdit>(R.id.edt_form_reverser)
                    .text.toString().replace(",", "").toDoubleNotNull()
                itemConverter.valuePercentEdit = if (findViewById<IEdit>(R.id.edt_percent)
                        .text.toString().isEmpty()) 100.0
                else findViewById<IEdit>(R.id.edt_percent).text.toString().toDoubleNotNull()

                this@AdvancedCurrencyFragment.context?.hideKeyboard(dialogShowed.currentFocus)

                // The dialog closes first, then the presenter rebuilds the items from the edited
                // values on itemConverter.
                dialogShowed.dismiss()
                presenter?.editConverterData()
            }
            show()
        }
    }

    // Passes the new pair to the presenter once it exists.
    fun setNewConverterData(symbolFrom: String, symbolTo: String) {
        // Before onViewReady (a notification opening the app) the pair is saved for the first load.
        presenter?.handleSetNewLoadCurrency(symbolFrom, symbolTo)
            ?: SharePreferencesHelper.run { saveString(KEY_FROM, symbolFrom); saveString(KEY_TO, symbolTo) }
    }
}
