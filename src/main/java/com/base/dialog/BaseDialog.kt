package com.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.base.R

/**
 * A full-width dialog: sets the content view from getLayoutId() when created, then calls onViewReady().
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.dialog_full_width) {
    abstract fun getLayoutId(): Int

    abstract fun onViewReady()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        onViewReady()
    }
}
