/*
 * Asks whether to exit. Confirm closes the dialog and finishes the activity that owns it, and
 * cancel only closes the dialog.
 */
package com.teldavex.converter.foreign.exchangerate.ui.dialog

import android.support.v7.app.AppCompatActivity
import com.base.dialog.BaseDialog
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.view.IText

/**
 * Holds the activity itself, not just a Context, because confirming must call finish on it.
 */
class ExitConfirmDialog
(val activity: AppCompatActivity) : BaseDialog(activity) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm_exit
    }

    override fun onViewReady() {
        findViewById<IText>(R.id.cancel_exit).setOnClickListener { dismiss() }
        findViewById<IText>(R.id.confirm_exit).setOnClickListener {
            dismiss()
            activity.finish()
        }
    }
}
