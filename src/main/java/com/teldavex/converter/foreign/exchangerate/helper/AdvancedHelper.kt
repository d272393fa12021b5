/*
 * Extension functions that set up and drive AdvancedConversionFragment using its shared fields:
 * root, list, adapter, currencyRawData and currencyLoadHelper. setUpView attaches a
 * drag-to-reorder adapter to re_multi and restores the saved currency through updateForm.
 * setupListener then wires the UI events: refresh and error retries call load, typed values feed
 * adapter.valueMath, and each tv_flag text change persists the symbol through
 * saveValueFromAdvanced. load chooses the error, empty or request path. updateUI sets the pager
 * state and pushes the list to the adapter.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.base.helper.SharePreferencesHelper
import com.base.helper.isOnline
import com.base.helper.loadResource
import com.base.helper.post
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.teldavex.converter.foreign.chart.extension.normalizeSymbol
import com.teldavex.converter.foreign.chart.utils.getIdIconFlag
import com.teldavex.converter.foreign.chart.utils.toDoubleNotNull
import com.teldavex.converter.foreign.exchangerate.adapter.AdvancedAdapter
import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard
import com.teldavex.converter.foreign.exchangerate.listener.OnKeyboardAction
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperAdapter
import com.teldavex.converter.foreign.exchangerate.listener.drag.SimpleItemTouchHelperCallback
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.fragment.AdvancedConversionFragment
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney
import com.teldavex.converter.foreign.exchangerate.view.LinearManager

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_advanced_conversion.view.*

fun AdvancedConversionFragment.setUpView() {
  adapter = AdvancedAdapter(list, this)
  // context!! throws if the fragment is not attached, so call this only while it is attached.
  root.re_multi.layoutManager = LinearManager(context!!, LinearLayoutManager.VERTICAL, false)
  root.re_multi.adapter = adapter
  // The cast throws ClassCastException unless AdvancedAdapter implements ItemTouchHelperAdapter.
  val callback = SimpleItemTouchHelperCallback(adapter as ItemTouchHelperAdapter)
  itemTouchHelper = ItemTouchHelper(callback)
  itemTouchHelper.attachToRecyclerView(root.re_multi)

  // Falls back to "USD" when no symbol has been saved yet, and normalises the value before use.
  val value = SharePreferencesHelper.savedFlagFromAdvanced ?: "USD"
  updateForm(value.normalizeSymbol())
}

/**
 * Keeps the label, the flag icon and the input's currency code in step. After setupListener has
 * run, setting tv_flag also saves sym through its TextWatcher.
 */
fun AdvancedConversionFragment.updateForm(sym: String) {
  root.tv_flag.text = sym
  root.im_flag.loadResource(sym.getIdIconFlag())
  root.edt.setCurrencyCode(sym)
}

fun AdvancedConversionFragment.setupListener() {
  root.swipe_refresh.setOnRefreshListener { load(true) }
  root.state_pager.setOnStateButtonClicked(View.OnClickListener {
    // The empty page opens the chooser with code 1 and the error page retries load(); any other
    // state does nothing.
    when (root.state_pager.state) {
      "empty" -> ChooseSingleCurrencyActivity.start(this, 1)
      "error" -> load()
    }
  })
  root.ll_change_form.setOnClickListener {
    ChooseSingleCurrencyActivity.start(this, 2)
  }
  root.edt.setCallback(object : IEditMoney.OnChange {
    override fun onValue(value: String) {
      // 0.0 is passed as the fallback, and the whole adapter is notified rather than single rows.
      adapter.valueMath = value.toDoubleNotNull(0.0)
      adapter.notifyDataSetChanged()
    }
  })

  root.tv_flag.addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      saveValueFromAdvanced()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

  })
  root.edt.setOnClickListener {
    root.edt.startCalculate(
        (activity as MainActivity).keyboard_container,
        WrapViewKeyboard(root.edt, root.line, RateHelper.getInstance().getRates(root.edt.getRateWithUSD()), root.view_clear,
            root.swipe_refresh),
        this)

    Answers
        .getInstance()
        .logContentView(
            ContentViewEvent()
                .putContentName("Start inputting value to convert")
                .putContentType("Advanced Conversion Tab")
                .putContentId("Convert")
        )
  }
  root.fr_touch.setOnTouchListener { _, _ ->
    post(OnKeyboardAction(false, "tag_advanced"))
    // Returning false leaves the touch unconsumed, so the views underneath still get it after
    // OnKeyboardAction is posted.
    false
  }
}

fun AdvancedConversionFragment.load(isPullToRefresh: Boolean = false) {
  // The null check runs first, so the !! never runs on a detached fragment.
  if (context == null || !context!!.isOnline()) {
    onErrorResult()
  } else if (currencyRawData.isNotEmpty()) {
    // A pull-to-refresh shows only the swipe spinner; other loads switch the pager to "load".
    // Either way the request is then sent.
    if (isPullToRefresh) {
      root.swipe_refresh.isRefreshing = true
    } else {
      updateUI("load")
    }
    currencyLoadHelper.putRequest(currencyRawData)
  } else {
    onEmptyResult(false)
  }
}

fun AdvancedConversionFragment.saveValueFromAdvanced() {
  SharePreferencesHelper.savedFlagFromAdvanced = root.tv_flag.text.toString()
}

fun AdvancedConversionFragment.updateUI(desiredState: String) {
  // For example, updateUI("main") with an empty list sets "empty", while "load" passes through
  // unchanged. showFAB runs only when taskLoadedListener is non-null.
  var state = desiredState
  if (desiredState == "main" && list.isEmpty())
    state = "empty"

  changePagerState(state)
  notifyDataChange()
  taskLoadedListener?.showFAB()
}

fun AdvancedConversionFragment.notifyDataChange() {
  adapter.update(list)
}
