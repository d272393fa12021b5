/*
 * Lets the user pick an app theme from listTheme. The current theme is preselected, and tapping a
 * row changes the adapter's selection. Save closes the dialog, stores the selected theme through
 * ThemeHelper, and then passes it to the registered callback. Cancel closes the dialog without
 * saving.
 */
package com.teldavex.converter.foreign.exchangerate.ui.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.adapter.BaseAdapter
import com.base.dialog.BaseDialog
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ChangeThemeAdapter
import com.teldavex.converter.foreign.exchangerate.contans.listTheme
import com.teldavex.converter.foreign.exchangerate.entity.Theme
import com.teldavex.converter.foreign.exchangerate.helper.ThemeHelper
import com.teldavex.converter.foreign.exchangerate.view.IText

class ChooseThemeDialog(context: Context) : BaseDialog(context) {
    /**
     * lateinit is safe here because the click listener only reads adapter when a row is tapped,
     * which happens after the assignment in onViewReady completes.
     */
    private lateinit var adapter: ChangeThemeAdapter
    private var callback: CallBack? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_change_theme
    }

    override fun onViewReady() {
        adapter = ChangeThemeAdapter(listTheme, object : BaseAdapter.OnItemListener {
            override fun onItemClick(view: View, position: Int) {
                // The tapped item's themeRes becomes the selection. Nothing is saved until Save is
                // pressed.
                adapter.changeSelect((adapter.getListPreview()[position] as Theme).themeRes)
            }
        }, ThemeHelper.getTheme().themeRes)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<IText>(R.id.save).setOnClickListener {
            dismiss()
            // The theme is saved before the callback runs, so any code in the callback that reads
            // the stored theme sees the new one.
            ThemeHelper.saveTheme(adapter.getSelect())
            callback?.onThemeChanged(adapter.getSelect())
        }
        findViewById<IText>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    fun addListener(callback: CallBack) {
        this.callback = callback
    }

    interface CallBack {
        fun onThemeChanged(theme: Theme)
    }

}
