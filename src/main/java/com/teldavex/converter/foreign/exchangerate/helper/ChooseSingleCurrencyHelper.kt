/*
 * Sets up the single-currency list screen. setup fills currencyList from the session cache under
 * "data_currency" or, when that is missing or empty, builds the list with CurrencyUtils and caches
 * it, then attaches a ChooseMultiAdapter to a fast-scroll list. setupListener filters that adapter
 * as the search text changes and uses touches and the editor action to show or hide the cursor and
 * keyboard. adapter is used by the text watcher, so setup must run before any text is typed.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.base.helper.hideKeyboard
import com.teldavex.converter.foreign.chart.entity.ChooseCurrency
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ChooseMultiAdapter
import com.teldavex.converter.foreign.exchangerate.ui.activity.ChooseSingleCurrencyActivity
import com.teldavex.converter.foreign.exchangerate.view.IEdit
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

fun ChooseSingleCurrencyActivity.setup() {
    val data = SessionHelper.get<ArrayList<ChooseCurrency>>("data_currency")
    // A null cache and an empty cache both lead to a rebuild, and the rebuilt list is stored so
    // later setups can reuse it.
    if (data != null && data.isNotEmpty()) {
        // get data from session
        currencyList.addAll(data)
    } else {
        val dataList = CurrencyUtils.getListCurrency()
        // put data
        SessionHelper.put("data_currency", dataList)
        currencyList.addAll(dataList)
    }
    // adapter
    adapter = ChooseMultiAdapter(currencyList, this, iapHelper)
    findViewById<FastScrollRecyclerView>(R.id.re_list).layoutManager =
        LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<FastScrollRecyclerView>(R.id.re_list).adapter = adapter
    findViewById<IEdit>(R.id.edt).imeOptions = EditorInfo.IME_ACTION_DONE

    // The done action hides the keyboard and cursor. Returning false leaves the action unconsumed,
    // so default handling still runs.
    findViewById<IEdit>(R.id.edt).setOnEditorActionListener(object : TextView.OnEditorActionListener {
        override fun onEditorAction(p0: TextView?, id: Int, p2: KeyEvent?): Boolean {
            if (id == 6) {
                // done action: hide keyboard and cursor
                hideKeyboard(findViewById<IEdit>(R.id.edt))
                findViewById<IEdit>(R.id.edt).isCursorVisible = false
            }
            return false
        }
    })
}

fun ChooseSingleCurrencyActivity.setupListener() {
    // edit text event listener
    findViewById<IEdit>(R.id.edt).addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(key: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // The adapter is filtered again on every text change.
            adapter.filter(key.toString())
        }
    })

    // back button
    findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
        hideKeyboard(findViewById<IEdit>(R.id.edt))

        finish()
    }

    // touch to show cursor
    findViewById<IEdit>(R.id.edt).setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View?, p1: MotionEvent?): Boolean {
            findViewById<IEdit>(R.id.edt).isCursorVisible = true

            return false
        }
    })

    // touch to hide keyboard
    findViewById<FrameLayout>(R.id.fr_touch).setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            hideKeyboard(findViewById<IEdit>(R.id.edt))
            findViewById<IEdit>(R.id.edt).isCursorVisible = false

            return false
        }
    })
}
