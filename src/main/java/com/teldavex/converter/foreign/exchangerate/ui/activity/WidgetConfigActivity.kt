/*
 * Lets the user pick a from/to currency pair for a home-screen widget, as the View half of a
 * presenter contract. onCreated wires the listeners, then passes the widget id and an optional
 * preset pair to the presenter. The presenter answers through this class's overrides: filling two
 * lists, moving selections, showing search results or errors, or offering an upgrade. When a
 * widget is added, the widget service is enabled and the id is returned with RESULT_OK. An update
 * just enables the service and finishes. Billing is set up only when the user taps upgrade.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View
import com.base.adapter.BaseAdapter
import com.base.helper.getColors
import com.base.helper.gone
import com.base.helper.hanUi
import com.base.helper.hideKeyboard
import com.base.helper.post
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ChooseConfigSymbolsAdapter
import com.teldavex.converter.foreign.exchangerate.analytics.logSimpleEvent
import com.teldavex.converter.foreign.exchangerate.helper.BillingProcessHelper
import com.teldavex.converter.foreign.exchangerate.listener.event.OnPurchaseEvent
import com.teldavex.converter.foreign.exchangerate.model.WidgetConfigContract
import com.teldavex.converter.foreign.exchangerate.presenter.WidgetConfigPresenterImpl
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.usecase.WidgetServiceEnableUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.WidgetServiceEnableUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.view.DialogUpgradePurchase
import kotlinx.android.synthetic.main.activity_widget_config.*

class WidgetConfigActivity : ThemeActivity(), WidgetConfigContract.View {

    // Null until the first upgrade tap creates it in initBilling, so every use goes through a safe
    // call.
    private var billingProcessHelper: BillingProcessHelper? = null
    // Receives this view and the IAP helper. Every click, search and refresh is forwarded here.
    private val presenter: WidgetConfigContract.Presenter = WidgetConfigPresenterImpl(this, getIapHelper())
    private val mWidgetServiceEnableUseCase: WidgetServiceEnableUseCase = WidgetServiceEnableUseCaseImpl()

    override fun getLayoutID(): Int {
        return R.layout.activity_widget_config
    }

    override fun onCreated() {
        listener()
        // Falls back to INVALID_APPWIDGET_ID when the launch extras carry no widget id.
        presenter.initWidgetHelper(this, intent.extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID))
        // The cast checks only that the value is a Pair, not its element types. It gives null when
        // the key is absent.
        val customExtras = intent.extras.getSerializable("customExtras") as? Pair<String, String>
        presenter.loadDefaultData(customExtras)
    }

    // Both adapters are created in displayListChoose. The overrides that use them assume that call
    // has already happened.
    private lateinit var adapterFrom: ChooseConfigSymbolsAdapter
    private lateinit var adapterTo: ChooseConfigSymbolsAdapter

    // Both lists start from the same list. The boolean passed to handleChooseCurrency tells the
    // presenter which side was tapped: true for from, false for to.
    override fun displayListChoose(list: MutableList<ChooseCurrency>) {
        adapterFrom = ChooseConfigSymbolsAdapter(getIapHelper(), object : BaseAdapter.OnItemListener {
            override fun onItemClick(view: View, position: Int) {
                adapterFrom.getItem(position)?.let {
                    presenter.handleChooseCurrency(it, true)
                }
            }
        })
        re_form.layoutManager = LinearLayoutManager(this)
        re_form.adapter = adapterFrom
        re_form.addItemDecoration(DividerItemDecoration(re_form.context, LinearLayoutManager.VERTICAL))
        adapterFrom.updateList(list)

        // to
        adapterTo = ChooseConfigSymbolsAdapter(getIapHelper(), object : BaseAdapter.OnItemListener {
            override fun onItemClick(view: View, position: Int) {
                adapterTo.getItem(position)?.let {
                    presenter.handleChooseCurrency(it, false)
                }
            }
        })
        re_to.layoutManager = LinearLayoutManager(this)
        re_to.adapter = adapterTo
        re_to.addItemDecoration(DividerItemDecoration(re_to.context, LinearLayoutManager.VERTICAL))
        adapterTo.updateList(list)
    }

    // Shows the flags for the current pair, one per side.
    override fun updateFlag(symbolFrom: String, symbolTo: String) {
        flag_from.loadFlag(symbolFrom)
        flag_to.loadFlag(symbolTo)
    }

    override fun changeSelectFrom(symbol: String) {
        adapterFrom.changeSelected(symbol)
    }

    override fun changeSelectTo(symbol: String) {
        adapterTo.changeSelected(symbol)
    }

    override fun notifyDataChanged() {
        adapterFrom.notifyDataSetChanged()
        adapterTo.notifyDataSetChanged()
    }

    // Anchored to fr_touch, with the background tinted gray.
    override fun showErrorAddNoneCurrency() {
        Snackbar.make(fr_touch, getString(R.string.error_choose_add_none_currency), Snackbar.LENGTH_LONG)
                .let {
                    it.view.setBackgroundColor(getColors(R.color.gray))
                    it.show()
                }
    }

    override fun showErrorChooseSameCurrency() {
        Snackbar.make(fr_touch, getString(R.string.error_choose_same_currency), Snackbar.LENGTH_LONG)
                .let {
                    it.view.setBackgroundColor(getColors(R.color.gray))
                    it.show()
                }
    }

    // An empty search hides the list and shows the placeholder. searchResultTo reverses this.
    override fun searchNotFoundTo() {
        emptyTo.visible()
        re_to.gone()
    }

    override fun searchNotFoundFrom() {
        emptyFrom.visible()
        re_form.gone()
    }

    override fun searchResultFrom(list: MutableList<ChooseCurrency>) {
        emptyFrom.gone()
        re_form.visible()
        adapterFrom.updateList(list)
    }

    override fun searchResultTo(list: MutableList<ChooseCurrency>) {
        emptyTo.gone()
        re_to.visible()
        adapterTo.updateList(list)
    }

    // Clears focus on both search fields before hiding the keyboard for the focused view.
    override fun clearFocus() {
        edt_search_to.clearFocus()
        edt_search_from.clearFocus()
        hideKeyboard(this, currentFocus)
    }

    // The billing helper is built on the first upgrade tap and reused on later taps.
    override fun showPurchaseDialog() {
        DialogUpgradePurchase(this, R.style.dialog_full_width, object : DialogUpgradePurchase.CallBack {
            override fun onUpgrade() {
                if (billingProcessHelper == null)
                    initBilling()
                billingProcessHelper?.purchase(this@WidgetConfigActivity, "com.exchange.rate.premium")
            }
        }).show()
    }

    // The state_pager change is queued on hanUi rather than applied inline.
    override fun changeState(state: String) {
        hanUi.post(Runnable {
            state_pager.displayState(state)
        })
    }

    override fun finishActivity() {
        finish()
    }

    // Per the widget configuration protocol, the host adds the widget only if it gets RESULT_OK
    // together with EXTRA_APPWIDGET_ID.
    override fun resultSuccessAddWidget(appWidgetId: Int) {

        mWidgetServiceEnableUseCase.enable(this)
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(Activity.RESULT_OK, resultValue)
        finish()
    }

    // Editing an existing widget sets no result and just closes.
    override fun resultSuccessUpdateWidget() {

        mWidgetServiceEnableUseCase.enable(this)
        finish()
    }

    private fun listener() {
        state_pager.setOnStateButtonClicked {
            presenter.handleRefresh()
        }
        // The event is logged after the presenter handles the tap, whatever the outcome.
        btn_done.setOnClickListener {
            presenter.handleAddNewWidget()
            logSimpleEvent("Change currency for widget")
        }
        // One search stream per field. The flag marks which list the results update.
        edt_search_from.let {
            presenter.createObsSearch(it, true)
        }
        edt_search_to.let {
            presenter.createObsSearch(it, false)
        }

        // One listener is shared by all three frames, so a touch anywhere in them clears focus.
        OnTouch().let {
            fr_touch_from.setOnTouchListener(it)
            fr_touch_to.setOnTouchListener(it)
            fr_touch.setOnTouchListener(it)
        }
    }

    inner class OnTouch : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    clearFocus()
                }
            }
            // Returning false leaves the touch unconsumed, so the touched view still handles it.
            return false
        }
    }

    private fun initBilling() {
        billingProcessHelper = BillingProcessHelper(this, getIapHelper(), object : BillingProcessHelper.CallBack {
            // The presenter is told first, then an OnPurchaseEvent with the product id is posted.
            override fun onIapItemPurchase(purchaseProductId: String) {
                presenter.handlePurchaseSuccess()
                post(OnPurchaseEvent(purchaseProductId))

            }
        })
    }

    override fun onDestroy() {
        // Billing resources are released before the activity itself is destroyed.
        billingProcessHelper?.onDestroy()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context, appWidgetId: Int, pairSymbols: Pair<String, String>) {
            val intent = Intent(context, WidgetConfigActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. Combined with
            // MULTIPLE_TASK, each launch opens its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

            val bundle = Bundle()
            // These keys match what onCreated reads: the widget id and "customExtras".
            bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            bundle.putSerializable("customExtras", pairSymbols)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
