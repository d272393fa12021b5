/*
 * Binds the settings screen of SettingFragment through extension functions that read and write
 * SharePreferencesHelper and check purchases through iapHelper. checkPurchase and checkAutoUpdate
 * copy stored and purchased state into the views. listener wires the rows' click and switch
 * handlers. These three look views up with view!!, so they need the fragment's view to exist.
 * Premium-gated choices, namely widget auto update and type "1" frequencies, check the premium
 * item when they are used and route to the upgrade dialog, whose button starts a purchase through
 * billingProcessHelper.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.Window
import android.widget.LinearLayout

import com.base.helper.SharePreferencesHelper
import com.base.helper.gone
import com.base.helper.hideKeyboard
import com.base.helper.showToast
import com.base.helper.visible
import com.base.utils.goToStore
import com.base.utils.share
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.FrequencyAdapter
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_FREQUENCY_POSITION
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_WIDGET_UPDATE_ENABLE
import com.teldavex.converter.foreign.exchangerate.contans.KEY_WIDGET_UPDATE_ENABLE
import com.teldavex.converter.foreign.exchangerate.contans.frequencyList
import com.teldavex.converter.foreign.exchangerate.ui.activity.MoreSettingActivity
import com.teldavex.converter.foreign.exchangerate.ui.dialog.ChooseThemeDialog
import com.teldavex.converter.foreign.exchangerate.ui.fragment.SettingFragment
import com.teldavex.converter.foreign.exchangerate.usecase.WidgetServiceEnableUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.view.DialogUpgradePurchase
import com.teldavex.converter.foreign.exchangerate.view.IEdit
import com.teldavex.converter.foreign.exchangerate.view.IText
import com.teldavex.converter.foreign.exchangerate.view.LinearManager
import com.base.adapter.BaseAdapter

/**
 * Checks each purchase separately and passes it to lockViewPurchased, so a bought remove-ads item
 * and a bought premium item each disable only their own row and show only their own purchased
 * label.
 */
fun SettingFragment.checkPurchase() {
    var isPurchase = iapHelper.isItemPurchased("com.exchange.rate.remove_ads")
    lockViewPurchased(isPurchase, view!!.findViewById<LinearLayout>(R.id.btn_remove_ads),
        view!!.findViewById<IText>(R.id.remove_ads_purchased))
    isPurchase = iapHelper.isItemPurchased("com.exchange.rate.premium")
    lockViewPurchased(isPurchase, view!!.findViewById<LinearLayout>(R.id.btn_upgrade),
        view!!.findViewById<IText>(R.id.upgrade_to_premium_purchased))
}

/**
 * Copies stored settings into the switches and the frequency label. The stored frequencyPosition
 * must be a valid index into frequencyList, or the lookup throws. This also runs after the
 * frequency dialog saves, to refresh the label.
 */
fun SettingFragment.checkAutoUpdate() {
    view!!.findViewById<SwitchCompat>(R.id.sw_auto_update).isChecked = SharePreferencesHelper.isEnableAutoUpdate
    view!!.findViewById<IText>(R.id.tv_frequency_select).text = frequencyList[SharePreferencesHelper.frequencyPosition].title
    view!!.findViewById<SwitchCompat>(R.id.sw_widget_auto_update).isChecked =
        SharePreferencesHelper.get(KEY_WIDGET_UPDATE_ENABLE, DEFAULT_WIDGET_UPDATE_ENABLE)
}

/**
 * Example: isPurchase true disables the row so taps no longer reach its click listener, and shows
 * the purchased label. False enables the row and removes the label from the layout with gone.
 */
fun lockViewPurchased(
    isPurchase: Boolean, containerView: View, textPurchased: View
) {
    containerView.isEnabled = !isPurchase
    if (isPurchase) {
        textPurchased.visible()
    } else {
        textPurchased.gone()
    }
}

fun SettingFragment.listener() {
    // Each change is saved at once, whether it comes from a tap on the switch or from the row
    // click below.
    view!!.findViewById<SwitchCompat>(R.id.sw_auto_update).setOnCheckedChangeListener { _, isEnableAutoUpdate ->
        SharePreferencesHelper.isEnableAutoUpdate = isEnableAutoUpdate
    }
    view!!.findViewById<LinearLayout>(R.id.btn_auto_update).setOnClickListener {
        // Setting isChecked fires the switch listener above, so the preference is saved there
        // rather than here.
        view!!.findViewById<SwitchCompat>(R.id.sw_auto_update).isChecked =
            !view!!.findViewById<SwitchCompat>(R.id.sw_auto_update).isChecked
    }
    view!!.findViewById<SwitchCompat>(R.id.sw_widget_auto_update).setOnCheckedChangeListener { switch, isEnable ->
        // Like the "30 second" frequency, the widget's auto update is premium: without it the
        // switch goes back off and the upgrade dialog opens.
        if (isEnable && !iapHelper.isItemPurchased("com.exchange.rate.premium")) {
            // Setting false re-enters this listener with isEnable false, which takes the else
            // branch, so the stored value follows the reset switch.
            switch.isChecked = false
            showUpgradePremiumDialog()
        } else {
            SharePreferencesHelper.put(KEY_WIDGET_UPDATE_ENABLE, isEnable)
            // Runs for both on and off after the preference is written, and is skipped when the
            // fragment has no context.
            context?.let { WidgetServiceEnableUseCaseImpl().enable(it) }
        }
    }
    view!!.findViewById<LinearLayout>(R.id.btn_widget_auto_update).setOnClickListener {
        // toggle() goes through the same switch listener, so the premium check also applies to row
        // taps.
        view!!.findViewById<SwitchCompat>(R.id.sw_widget_auto_update).toggle()
    }
    view!!.findViewById<LinearLayout>(R.id.btn_choose_frequency).setOnClickListener {
        // The frequency picker opens only while auto update is on; otherwise the tap does nothing.
        if (view!!.findViewById<SwitchCompat>(R.id.sw_auto_update).isChecked) {
            showDialogChooseFrequency()
        }
    }
    view!!.findViewById<LinearLayout>(R.id.btn_upgrade).setOnClickListener {
        // Nothing happens when the fragment has no activity or billingProcessHelper is null.
        activity?.let { it1 ->
            billingProcessHelper?.purchase(
                it1,
                "com.exchange.rate.premium"
            )
        }
    }
    view!!.findViewById<LinearLayout>(R.id.btn_more_setting).setOnClickListener {
        context?.let { MoreSettingActivity.start(it) }
    }
    view!!.findViewById<LinearLayout>(R.id.btn_theme).setOnClickListener {
        // this@listener is the SettingFragment that receives this extension, registered as the
        // theme dialog's listener.
        context?.let { ChooseThemeDialog(it).apply { addListener(this@listener) }.show() }
    }
    view!!.findViewById<LinearLayout>(R.id.btn_share).setOnClickListener {
        // Shares the app name and, on the next line, a store address built from the package name.
        context?.let {
            it.share("${getString(R.string.app_name)}\n" + "https://play.google.com/store/apps/details?id=${it.packageName}")
        }
    }
    view!!.findViewById<LinearLayout>(R.id.btn_remove_ads).setOnClickListener {
        activity?.let { it1 ->
            billingProcessHelper?.purchase(
                it1,
                "com.exchange.rate.remove_ads"
            )
        }
    }
    view!!.findViewById<LinearLayout>(R.id.btn_support).setOnClickListener {
        showSupportDialog()
    }
    view!!.findViewById<LinearLayout>(R.id.btn_rate).setOnClickListener {
        context?.let {
            it.goToStore(it.packageName)
        }
    }
    view!!.findViewById<LinearLayout>(R.id.btn_restore_purchase).setOnClickListener {
        billingProcessHelper?.restorePurchase()
    }
}

private fun SettingFragment.showSupportDialog() {
    // Builds a full-width, untitled dialog on a transparent window that collects a support message
    // and hands it to a mail app.
    context?.let { ctx ->
        val dialog = Dialog(ctx, R.style.dialog_full_width)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_support)
        dialog.findViewById<IText>(R.id.cancel).setOnClickListener {
            // Every path that closes the dialog hides the keyboard of the edit field. The dismiss
            // and cancel listeners below also cover back presses and other dismissals.
            ctx.hideKeyboard(dialog.findViewById<IEdit>(R.id.edt))
            dialog.dismiss()
        }
        dialog.findViewById<IText>(R.id.sent).setOnClickListener {
            val explanation: String = dialog.findViewById<IEdit>(R.id.edt).text.toString()
            // An empty message keeps the dialog open and shows a toast instead of sending.
            if (explanation.isNotEmpty()) {
                // ACTION_SENDTO with a mailto URI addresses the support email string, with the
                // title string as subject and the entered text as body.
                val intent = Intent(Intent.ACTION_SENDTO)
                val uri = Uri.parse("mailto:${getString(R.string.email_support)}")
                intent.data = uri
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_support))
                intent.putExtra(Intent.EXTRA_TEXT, explanation)
                // The mail screen starts in a new task, separate from this app's.
                intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                ctx.hideKeyboard(dialog.findViewById<IEdit>(R.id.edt))
                dialog.dismiss()
            } else {
                showToast(getString(R.string.empty_support))
            }
        }
        dialog.setOnDismissListener {
            ctx.hideKeyboard(dialog.findViewById<IEdit>(R.id.edt))
        }
        dialog.setOnCancelListener {
            ctx.hideKeyboard(dialog.findViewById<IEdit>(R.id.edt))
        }
        dialog.show()
    }
}

/** The upgrade dialog of the premium-only settings; its button buys premium. */
private fun SettingFragment.showUpgradePremiumDialog() {
    // The activity is needed both to show the dialog and to start the purchase, so nothing is
    // shown when the fragment is detached.
    activity?.let { activity ->
        DialogUpgradePurchase(activity, object : DialogUpgradePurchase.CallBack {
            override fun onUpgrade() {
                billingProcessHelper?.purchase(activity, "com.exchange.rate.premium")
            }
        }).show()
    }
}

fun SettingFragment.showDialogChooseFrequency() {
    context?.let {
        // Lists frequencyList with the stored position preselected. The choice is kept only in the
        // adapter until Save writes it.
        val dialog = Dialog(it, R.style.dialog_full_width)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_show_choose_frequency)
        // Declared before construction so that the item listener, built as a constructor argument,
        // can reach the adapter. By the time an item is clicked, the variable holds it.
        var adapter: FrequencyAdapter? = null
        dialog.findViewById<RecyclerView>(R.id.re_list_frequency).layoutManager = LinearManager(it)
        adapter = FrequencyAdapter(
            frequencyList,
            object : BaseAdapter.OnItemListener {
                override fun onItemClick(view: View, position: Int) {
                    // Example: clicking a premium-only item without premium closes this picker and
                    // opens the upgrade dialog, leaving both selectedIndex and the stored position
                    // unchanged.
                    val item = frequencyList[position]
                    // Frequencies of type "1" are only available with premium
                    if (item.type == "1" && !iapHelper.isItemPurchased("com.exchange.rate.premium")) {
                        showUpgradePremiumDialog()
                        dialog.dismiss()
                    } else {
                        // Only the adapter's selection changes here, so Cancel discards it.
                        adapter?.selectedIndex = position
                        adapter?.notifyDataSetChanged()
                    }
                }
            },
            SharePreferencesHelper.frequencyPosition,
            iapHelper
        )
        dialog.findViewById<RecyclerView>(R.id.re_list_frequency).adapter = adapter
        dialog.findViewById<IText>(R.id.cancel_frequency).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<IText>(R.id.save_frequency).setOnClickListener {
            dialog.dismiss()
            // Falls back to DEFAULT_FREQUENCY_POSITION if the adapter is null. checkAutoUpdate
            // then re-reads the stored position to update the label on the settings screen.
            SharePreferencesHelper.frequencyPosition = adapter?.selectedIndex ?: DEFAULT_FREQUENCY_POSITION
            checkAutoUpdate()
        }
        dialog.show()
    }
}
