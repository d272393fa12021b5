/*
 * Extension functions on ExchangeRateFragment that set up its rate list, wire refresh and retry,
 * start loads and run a popup menu for each row. setUpView must run first, because
 * notifyDataChange and updateUI go through the adapter it creates. load checks connectivity and
 * the stored currency pairs, then either hands currencyRawData to currencyLoadHelper or falls back
 * to onEmptyResult or onErrorResult. The popup actions read list by position. Removing a row edits
 * list, currencyRawData, the stored preferences and the load helper together, then redraws through
 * updateUI.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.base.helper.inflate
import com.base.helper.isOnline
import com.base.helper.showToast
import com.base.utils.dpToPx
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ExchangeRateAdapter
import com.teldavex.converter.foreign.exchangerate.listener.drag.SimpleItemTouchHelperCallback
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseMultiCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.PocketActivity
import com.teldavex.converter.foreign.exchangerate.ui.activity.TipCalActivity
import com.teldavex.converter.foreign.exchangerate.ui.fragment.ExchangeRateFragment
import com.teldavex.converter.foreign.exchangerate.view.LinearManager
import sakout.mehdi.StateViews.StateView

/**
 * Loaded from App.instance on first access, so App.instance must already be set when this is first
 * read; after that, every caller shares the one Animation object.
 */
val animShake: Animation by lazy {
    AnimationUtils.loadAnimation(App.instance, R.anim.shake)
}

/**
 * Refreshes the adapter before switching the state view, then asks the listener to show the FAB; a
 * null taskLoadedListener skips that step.
 */
fun ExchangeRateFragment.updateUI(desiredState: String) {
    // An empty list turns the "main" state into "empty"
    val pagerState = if (desiredState == "main" && list.isEmpty()) "empty" else desiredState
    notifyDataChange()
    changePagerState(pagerState)
    taskLoadedListener?.showFAB()
}

/**
 * The ItemTouchHelper callback wraps the same adapter that shows list, so drag gestures act on
 * that adapter; context!! throws if the fragment is not attached.
 */
fun ExchangeRateFragment.setUpView() {
    adapter = ExchangeRateAdapter(list, this, this)
    root.findViewById<RecyclerView>(R.id.re_list).layoutManager = LinearManager(context!!, LinearLayoutManager.VERTICAL, false)
    root.findViewById<RecyclerView>(R.id.re_list).adapter = adapter
    val callback = SimpleItemTouchHelperCallback(adapter)
    itemTouchHelper = ItemTouchHelper(callback)
    itemTouchHelper.attachToRecyclerView(root.findViewById<RecyclerView>(R.id.re_list))
}

fun ExchangeRateFragment.setupListener() {
    // Pull-to-refresh calls load(true), which turns on the swipe spinner instead of switching the
    // pager to the "load" state.
    root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener { load(true) }
    // The button action depends on the state string at click time; states other than "empty" and
    // "error" do nothing.
    root.findViewById<StateView>(R.id.state_pager).setOnStateButtonClicked {
        when (root.findViewById<StateView>(R.id.state_pager).state) {
            "empty" -> ChooseMultiCurrencyActivity.start(this)
            "error" -> load()
        }
    }
}

/**
 * Checks run in order: offline goes to onErrorResult, no stored pairs goes to
 * onEmptyResult(false), and anything else sends a request. Example: online with two pairs and
 * isPullToRefresh false runs updateUI("load"), then putRequest with both pairs.
 */
fun ExchangeRateFragment.load(isPullToRefresh: Boolean = false) {
    // A null context counts as offline, since null == true is false.
    if (context?.isOnline() == true) {
        if (currencyRawData.isNotEmpty()) {
            if (isPullToRefresh) {
                root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
            } else {
                updateUI("load")
            }
            currencyLoadHelper.putRequest(currencyRawData)
        } else {
            onEmptyResult(false)
        }
    } else {
        onErrorResult()
    }
}

fun ExchangeRateFragment.showPopupMenu(v: View, position: Int) {
    // Nothing is shown when the fragment has no context.
    context?.let { ctx ->
        val view = ctx.inflate(R.layout.pop_list)
        val pop = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Popup elevation is only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pop.elevation = ctx.dpToPx(8f)
        }

        view.findViewById<LinearLayout>(R.id.ll_conventer).setOnClickListener {
            val data = list[position]
            // Only rows whose exchangeData has data can be opened; other rows just show a toast.
            if (data.exchangeData.hasData()) {
                (activity as MainActivity).reloadDataConverter(data.symbolFrom, data.symbolTo)
                // The count is shared by the converter, pocket and tip actions, so the
                // interstitial fires when their combined total is a multiple of
                // CLICK_POPUP_MENU_SHOW_INTERSTITIAL_ADS_TIME, not per action.
                clickPopupMenuItemCount++
                // Interstitial on every third menu action
                if (clickPopupMenuItemCount % ExchangeRateFragment.CLICK_POPUP_MENU_SHOW_INTERSTITIAL_ADS_TIME == 0) {
                    combinedAdsHelper.showInterstitial()
                }
                Answers.getInstance().logContentView(ContentViewEvent().putContentName("Redirect to currency converter tab").putContentType("Exchange Rates Tab").putContentId("Popup menu"))

            } else {
                showToast(getString(R.string.no_data_currency))
            }
            pop.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.ll_pocket).setOnClickListener {
            val data = list[position]
            if (data.exchangeData.hasData()) {
                PocketActivity.start(ctx, data)
                clickPopupMenuItemCount++
                if (clickPopupMenuItemCount % ExchangeRateFragment.CLICK_POPUP_MENU_SHOW_INTERSTITIAL_ADS_TIME == 0) {
                    combinedAdsHelper.showInterstitial()
                }
                Answers.getInstance().logContentView(ContentViewEvent().putContentName("Redirect to conversion guide screen").putContentType("Exchange Rates Tab").putContentId("Popup menu"))
            } else {
                showToast(getString(R.string.no_data_currency))
            }
            pop.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.ll_tip).setOnClickListener {
            val data = list[position]
            if (data.exchangeData.hasData()) {
                TipCalActivity.start(ctx, data)
                clickPopupMenuItemCount++
                if (clickPopupMenuItemCount % ExchangeRateFragment.CLICK_POPUP_MENU_SHOW_INTERSTITIAL_ADS_TIME == 0) {
                    combinedAdsHelper.showInterstitial()
                }
                Answers.getInstance().logContentView(ContentViewEvent().putContentName("Redirect to tip calculator screen").putContentType("Exchange Rates Tab").putContentId("Popup menu"))
            } else {
                showToast(getString(R.string.no_data_currency))
            }
            pop.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.ll_remove).setOnClickListener {
            // The removal key is built as symbolFrom-symbolTo; for example, USD and EUR give
            // "USD-EUR". The row is dropped from list, raw data, preferences and pending requests
            // before updateUI("main"), so an emptied list shows the "empty" state.
            val preItem = list.removeAt(position)
            val currencyRemove = preItem.symbolFrom + "-" + preItem.symbolTo
            currencyRawData.remove(currencyRemove)
            updateRawDataToPref()
            currencyLoadHelper.removeRequest(currencyRemove)
            updateUI("main")
            pop.dismiss()
        }
        // Outside touch together with a background drawable lets a tap outside the popup dismiss
        // it.
        pop.isOutsideTouchable = true
        pop.setBackgroundDrawable(ColorDrawable())
        pop.showAsDropDown(v.findViewById<ImageView>(R.id.im_menu))

        // A cramped popup is shown again above the anchor
        view.viewTreeObserver.addOnGlobalLayoutListener {
            // The check runs on each layout pass of the popup view. A height under 350 px
            // dismisses the popup and shows it again with a y offset of -450.
            if (view.height < 350) {
                pop.dismiss()
                pop.showAsDropDown(v.findViewById<ImageView>(R.id.im_menu), 0, -450)
            }
        }

    }

}

/**
 * Passes the current list to adapter.update.
 */
fun ExchangeRateFragment.notifyDataChange() {
    adapter.update(list)
}
