/*
 * Shows a progress dialog for one second, then dismisses it and runs the given action; onDestroy
 * cancels a pending run.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.content.Context
import android.os.Handler

import com.teldavex.converter.foreign.exchangerate.ui.dialog.ProgressDialog

class InterstitialHelper(private val context: Context) {

    private val handleDelay by lazy { Handler() }

    private var progressDialog: ProgressDialog? = null

    fun delay(actionShowAds: () -> Unit) {
        progressDialog = ProgressDialog(context)
        progressDialog?.show()
        // Calling onDestroy first means the dialog is gone before the action runs.
        handleDelay.postDelayed({
            onDestroy()
            actionShowAds.invoke()
        }, 1000)
    }

    fun onDestroy() {
        progressDialog?.safeDismiss()
        // Removing all callbacks here stops a still-pending action, so calling onDestroy within
        // the second keeps it from running.
        handleDelay.removeCallbacksAndMessages(null)
    }

}
