/*
 * Extension functions run the pocket screen, a reorderable list of saved amounts. setup loads the
 * default amounts, binds PocketAdapter with drag support, draws the currency flags and wires the
 * buttons. showActionPocket opens one dialog for adding, editing or deleting an amount. Each
 * change updates listPocket, tells the adapter which position changed and then persists the whole
 * list through saveListPocket. The reverse button swaps the direction in converterData and redraws
 * the screen.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.Window
import android.widget.ImageView

import com.base.helper.SharePreferencesHelper
import com.base.helper.gone
import com.base.helper.hideKeyboard
import com.base.helper.showToast
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.PocketAdapter
import com.teldavex.converter.foreign.exchangerate.contans.getListPocket as defaultListPocket
import com.teldavex.converter.foreign.exchangerate.listener.drag.ItemTouchHelperAdapter
import com.teldavex.converter.foreign.exchangerate.listener.drag.SimpleItemTouchHelperCallback
import com.teldavex.converter.foreign.exchangerate.ui.activity.PocketActivity
import com.teldavex.converter.foreign.exchangerate.view.FlagView

import kotlinx.android.synthetic.main.dialog_show_edit_pocket.*

fun PocketActivity.setup() {
    // Appends to whatever listPocket already holds, so a second call would duplicate the defaults.
    listPocket.addAll(defaultListPocket())
    adapter = PocketAdapter(converterData, listPocket, this)
    findViewById<RecyclerView>(R.id.re_pocket).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    findViewById<RecyclerView>(R.id.re_pocket).adapter = adapter
    // The cast throws ClassCastException unless PocketAdapter implements ItemTouchHelperAdapter.
    val callback = SimpleItemTouchHelperCallback(adapter as ItemTouchHelperAdapter)
    itemTouchHelper = ItemTouchHelper(
        callback
    )
    itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.re_pocket))
    updateUI()
    setupListener()
}

fun PocketActivity.setupListener() {
    findViewById<ImageView>(R.id.btn_reverser).setOnClickListener {
        reverseData()
        updateUI()
    }
    findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
        finish()
    }
    findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener {
        showActionPocket(true)
    }
}

fun PocketActivity.reverseData() {
    converterData.selfReverse()
}

fun PocketActivity.saveListPocket() {
    // Each amount is followed by "/", so [10.0, 5.5] is stored as "10.0/5.5/" and an empty list as
    // "".
    val listPocketConvert = StringBuilder()
    listPocket.forEach {
        listPocketConvert.append("$it/")
    }
    SharePreferencesHelper.putValue(
        "key_list_pocket",
        listPocketConvert.toString()
    )
}

fun PocketActivity.updateUI() {
    // true gives the from-side symbol and false the to-side, matching the two flag views.
    findViewById<FlagView>(R.id.flag_view_from).loadFlag(converterData.getPreviewSymbol(true))
    findViewById<FlagView>(R.id.flag_view_to).loadFlag(converterData.getPreviewSymbol(false))
    // Refreshes every row, because a reversal affects all of them, not a single position.
    adapter.notifyDataSetChanged()
}

/**
 * position is read only in edit mode and must then index an existing entry; in add mode the
 * default -1 is never used.
 */
fun PocketActivity.showActionPocket(isAddNewPocket: Boolean, position: Int = -1) {
    val dialog = Dialog(this@showActionPocket, R.style.dialog_full_width)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.setContentView(R.layout.dialog_show_edit_pocket)
    if (isAddNewPocket) {
        dialog.tv_title_pocket.setText(getString(R.string.add_new_pocket))
        dialog.btn_delete.gone()
    } else {
        // The current amount is shown as a hint, not as text, so an empty field means no change;
        // an out-of-range position gives a null hint.
        dialog.edt.setHint(listPocket.getOrNull(position)?.toCurrencyFormat(isPocket = true))
    }
    // The button is hidden in add mode, and the guard below makes a stray click do nothing there.
    dialog.btn_delete.setOnClickListener {
        if (!isAddNewPocket) {
            listPocket.removeAt(position)
            adapter.notifyItemRemoved(position)
            saveListPocket()
            hideKeyboard(dialog.edt)
            dialog.dismiss()
        }
    }
    dialog.cancel.setOnClickListener {
        hideKeyboard(dialog.edt)
        dialog.dismiss()
    }
    dialog.ok.setOnClickListener {
        // Text that is not a number, such as a lone ".", counts as empty.
        val valueEdit = dialog.edt.text.toString().takeIf { it.toDoubleOrNull() != null } ?: ""
        // With "12.5" in add mode, 12.5 goes in at index 0; with empty text, add mode shows a
        // toast and keeps the dialog open, while edit mode closes it unchanged.
        if (valueEdit.isNotEmpty()) {
            if (isAddNewPocket) {
                listPocket.add(0, valueEdit.toDouble())
                // Scrolls to the top, where the new entry is inserted.
                findViewById<RecyclerView>(R.id.re_pocket).scrollToPosition(0)
                adapter.notifyItemInserted(0)
            } else {
                listPocket[position] = valueEdit.toDouble()
                adapter.notifyItemChanged(position)
            }
            saveListPocket()
            hideKeyboard(dialog.edt)
            dialog.dismiss()
        } else if (valueEdit.isEmpty() && isAddNewPocket) showToast(getString(R.string.error_empty_amount))
        else {
            hideKeyboard(dialog.edt)
            dialog.dismiss()
        }
    }
    // Runs on every way the dialog closes, so the keyboard is hidden even after a back press.
    dialog.setOnDismissListener {
        hideKeyboard(dialog.edt)
    }
    dialog.setOnCancelListener { hideKeyboard(dialog.edt) }
    dialog.show()
}
