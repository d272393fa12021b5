/*
 * Shows the list of update notes in a dialog that back or outside taps cannot close. When the view
 * is ready, it writes versionCode under "key_version".
 */
package com.teldavex.converter.foreign.exchangerate.ui.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.base.dialog.BaseDialog
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.TextAdapter
import com.teldavex.converter.foreign.exchangerate.contans.arrUpdate
import com.teldavex.converter.foreign.exchangerate.utils.versionCode
import com.teldavex.converter.foreign.exchangerate.view.IText

class UpdateDialog(context: Context) : BaseDialog(context){
    override fun getLayoutId(): Int {
        return R.layout.dialog_update
    }

    override fun onViewReady() {
        // Only the OK button can dismiss the dialog.
        setCancelable(false)
        findViewById<RecyclerView>(R.id.re_list_update).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.re_list_update).adapter = TextAdapter(arrUpdate, R.layout.item_update)
        findViewById<IText>(R.id.ok).setOnClickListener {
            dismiss()
        }
        // Written as soon as the view is ready, so the version is recorded even if OK is never
        // pressed.
        SharePreferencesHelper.put("key_version", versionCode)
    }
}
