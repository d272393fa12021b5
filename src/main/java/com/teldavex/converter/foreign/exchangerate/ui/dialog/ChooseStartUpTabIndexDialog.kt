/*
 * Shows a dialog for choosing a start-up tab from a list. initData must be called before the view
 * is ready, because onViewReady attaches whatever adapter exists at that moment. Tapping a row
 * only moves the adapter's selection. Save closes the dialog and reports the selected index to the
 * callback registered through addListener. Cancel only closes the dialog.
 */
package com.teldavex.converter.foreign.exchangerate.ui.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.adapter.BaseAdapter
import com.base.dialog.BaseDialog
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ChooseStartUpTabIndexAdapter
import com.teldavex.converter.foreign.exchangerate.entity.Tab
import com.teldavex.converter.foreign.exchangerate.view.IText

class ChooseStartUpTabIndexDialog(context: Context) : BaseDialog(context), BaseAdapter.OnItemListener {

    private var adapter: ChooseStartUpTabIndexAdapter? = null
    private var callback: ChooseStartUpTabIndexDialog.Callback? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_start_up_index
    }

    /**
     * Builds the adapter with position as the starting selection and this dialog as its click
     * listener.
     */
    fun initData(list: List<Tab>, position: Int) {
        adapter = ChooseStartUpTabIndexAdapter(list, this, position)
    }

    fun addListener(callback: Callback) {
        this.callback = callback
    }

    override fun onViewReady() {
        findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(context))
        findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)
        findViewById<IText>(R.id.save).setOnClickListener({ view ->
            dismiss()
            // Reports 0 when initData was never called and the adapter is still null.
            callback?.onSelectedTabIndex(adapter?.getIndexSelect() ?: 0)
        })
        findViewById<IText>(R.id.cancel).setOnClickListener({ view ->
            dismiss()
        })

    }

    /**
     * Rebinds every row so the old selection is cleared and the new one is shown.
     */
    override fun onItemClick(view: View, position: Int) {
        adapter?.apply {
            setIndexSelect(position)
            notifyDataSetChanged()
        }
    }

    interface Callback {
        fun onSelectedTabIndex(index: Int)
    }

}
