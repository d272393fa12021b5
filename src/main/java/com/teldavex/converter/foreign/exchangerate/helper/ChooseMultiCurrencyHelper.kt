/*
 * Wires up the screen where a source ("from") currency and a target ("to") currency are picked
 * from two lists, each with its own adapter, search field and flag preview. A tap is rejected if
 * its symbol equals the one already picked on the other side. Otherwise the premium purchase state
 * is checked, and the tap either opens the ads request dialog or goes through chooseItem, which
 * refreshes the preview and then stores the symbol and moves the adapter's selection. The Done
 * button returns "from-to" as the result. The search watchers reach adapterFrom and adapterTo only
 * when text changes, so setup must have assigned them by then.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.app.Activity
import android.content.Intent
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.base.adapter.BaseAdapter
import com.base.helper.hideKeyboard
import com.base.helper.loadResource
import com.base.helper.showToast
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.AddNewAdapter
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseMultiCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.view.IEdit
import com.teldavex.converter.foreign.exchangerate.view.IText

fun ChooseMultiCurrencyActivity.setup() {
    // For the from list, a tapped currency equal to the current symbolTo is refused with a toast,
    // because both sides would then be the same currency.
    adapterFrom = AddNewAdapter(listFrom, symbolFrom, object : BaseAdapter.OnItemListener {
        override fun onItemClick(view: View, position: Int) {
            // Search focus is dropped and the keyboard hidden before the tap is handled, so the
            // preview and list are not covered.
            clearFocus()
            // check contain to
            val data = adapterFrom.getItemClick(position)
            if (data.symbol == symbolTo) {
                val message = getString(R.string.error_choose_currentcy)
                showToast(message)
            } else {
                val keyPurchase = "com.exchange.rate.premium"
                // The purchase state is looked up again on each tap rather than cached, and
                // isCurrencyLocked decides from it whether this currency needs the ads dialog.
                val isPurchase = iapHelper.isItemPurchased(keyPurchase)
                if (data.isCurrencyLocked(isPurchase)) {
                    // The true flag marks the from side, the same meaning chooseItem and updateUI
                    // give it.
                    showAdsRequestDialog(data, true)
                } else {
                    chooseItem(data, true)
                }
            }
        }
    }, iapHelper)
    findViewById<RecyclerView>(R.id.re_form).layoutManager =
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<RecyclerView>(R.id.re_form).adapter = adapterFrom
    // adapter to
    adapterTo = AddNewAdapter(listTo, symbolTo, object : BaseAdapter.OnItemListener {
        override fun onItemClick(view: View, position: Int) {
            clearFocus()
            // check contain to
            val data = adapterTo.getItemClick(position)
            if (data.symbol == symbolFrom) {
                val message = getString(R.string.error_choose_currentcy)
                showToast(message)
            } else {
                // is locked
                val keyPurchase = "com.exchange.rate.premium"
                val isPurchase = iapHelper.isItemPurchased(keyPurchase)
                if (data.isCurrencyLocked(isPurchase)) {
                    showAdsRequestDialog(data, false)
                } else {
                    chooseItem(data, false)
                }
            }
        }
    }, iapHelper)
    findViewById<RecyclerView>(R.id.re_to).layoutManager =
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<RecyclerView>(R.id.re_to).adapter = adapterTo
}

/**
 * The preview is refreshed first, then the side's symbol and adapter highlight change. For
 * example, choosing symbol X with isSelectFrom true sets symbolFrom to X and highlights X in
 * adapterFrom, while adapterTo and symbolTo are left as they were.
 */
fun ChooseMultiCurrencyActivity.chooseItem(data: ChooseCurrency, isSelectFrom: Boolean) {
    updateUI(data, isSelectFrom)
    if (isSelectFrom) {
        symbolFrom = data.symbol
        adapterFrom.changeSelect(symbolFrom)
    } else {
        symbolTo = data.symbol
        adapterTo.changeSelect(symbolTo)
    }
}

fun ChooseMultiCurrencyActivity.setupListener() {
    findViewById<FloatingActionButton>(R.id.btn_done)
        .setOnClickListener {
            // The check compares the symPreview texts that updateUI put on screen, not the stored
            // symbols.
            val textFrom = findViewById<IText>(R.id.tv_flag_form).text.toString()
            val textTo = findViewById<IText>(R.id.tv_flag_to).text.toString()
            if (textFrom == textTo) {
                val message = getString(R.string.error_choose_currentcy)
                showToast(message)
            } else {
                // With symbolFrom "USD" and symbolTo "EUR", the returned string is "USD-EUR".
                val data = "$symbolFrom-$symbolTo"
                val intent = Intent()
                intent.putExtra("DATA", data)
                // The caller gets RESULT_OK with the pair under the "DATA" extra, and this screen
                // closes.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    findViewById<IEdit>(R.id.edt_search_from).addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(ediable: Editable?) {

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(key: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Null text is treated as an empty query, so the adapter always gets a non-null
            // string.
            adapterFrom.filter(key?.toString() ?: "")
        }
    })

    findViewById<IEdit>(R.id.edt_search_to).addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(ediable: Editable?) {

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(key: CharSequence?, p1: Int, p2: Int, p3: Int) {
            adapterTo.filter(key?.toString() ?: "")
        }
    })

    // One OnTouch instance is shared by all three touch areas.
    val onTouch = OnTouch()

    findViewById<FrameLayout>(R.id.fr_touch_from).setOnTouchListener(onTouch)
    findViewById<FrameLayout>(R.id.fr_touch_to).setOnTouchListener(onTouch)
    findViewById<RelativeLayout>(R.id.fr_touch).setOnTouchListener(onTouch)
}

/**
 * Both search fields lose focus before the keyboard is hidden for whatever view holds focus at
 * that point.
 */
fun ChooseMultiCurrencyActivity.clearFocus() {
    findViewById<IEdit>(R.id.edt_search_to).clearFocus()
    findViewById<IEdit>(R.id.edt_search_from).clearFocus()
    hideKeyboard(currentFocus)
}

/**
 * isSelectFrom picks which flag image and label are updated. The label text set here is what the
 * Done check compares.
 */
fun ChooseMultiCurrencyActivity.updateUI(data: ChooseCurrency, isSelectFrom: Boolean) {
    if (isSelectFrom) {
        // from
        findViewById<ImageView>(R.id.im_flag_form).loadResource(data.icon)
        findViewById<IText>(R.id.tv_flag_form).text = data.symPreview
    } else {
        // to
        findViewById<ImageView>(R.id.im_flag_to).loadResource(data.icon)
        findViewById<IText>(R.id.tv_flag_to).text = data.symPreview
    }
}
