/*
 * Shows a title-less dialog listing premium features in a RecyclerView with cancel and upgrade
 * buttons; the caller receives the upgrade choice through the CallBack passed at construction.
 */
package com.teldavex.converter.foreign.exchangerate.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.annotation.StyleRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Window
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.TextAdapter
import com.teldavex.converter.foreign.exchangerate.contans.arrUpgradePremium

/**
 * Lists what premium brings (arrUpgradePremium); Upgrade closes it and calls [CallBack.onUpgrade].
 */
class DialogUpgradePurchase(context: Context, @StyleRes themeResId: Int, private val callBack: CallBack) :
    Dialog(context, themeResId) {

    /**
     * Theme 0 makes Dialog use the context's default dialog theme.
     */
    constructor(context: Context, callBack: CallBack) : this(context, 0, callBack)

    interface CallBack {
        fun onUpgrade()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_upgrade_purchase)
        findViewById<RecyclerView>(R.id.re_list_upgrade).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.re_list_upgrade).adapter = TextAdapter(arrUpgradePremium, R.layout.item_update)
        findViewById<IText>(R.id.cancel_upgrade).setOnClickListener { dismiss() }
        findViewById<IText>(R.id.ok_upgrade).setOnClickListener {
            // Dismisses before the callback, so the upgrade flow starts with the dialog already
            // closed.
            dismiss()
            callBack.onUpgrade()
        }
    }
}
