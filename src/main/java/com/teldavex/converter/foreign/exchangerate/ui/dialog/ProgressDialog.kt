/*
 * Progress dialog from the dialog_progress layout that neither back nor an outside touch can
 * cancel; show creates and displays one in a single call.
 */
package com.teldavex.converter.foreign.exchangerate.ui.dialog

import android.content.Context

import com.base.dialog.BaseDialog
import com.teldavex.converter.foreign.exchangerate.R

class ProgressDialog(context: Context) : BaseDialog(context) {

    companion object {
        fun show(context: Context): ProgressDialog {
            val dialog = ProgressDialog(context)
            dialog.show()
            return dialog
        }
    }

    override fun getLayoutId() = R.layout.dialog_progress

    override fun onViewReady() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Checks isShowing so a dialog that is already dismissed or never shown is left alone.
     */
    fun safeDismiss() {
        if (this.isShowing) {
            dismiss()
        }
    }


}
