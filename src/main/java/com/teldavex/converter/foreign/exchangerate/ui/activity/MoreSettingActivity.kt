/*
 * Settings screen that acts as the view for MoreSettingPresenterImpl: onCreated asks the presenter
 * to load saved values, which come back through the display methods, and only then wires the click
 * listeners. The pin row and its switch share one save path, since a row tap only flips the switch
 * and the switch's change listener does the saving. The start-up tab dialog reports the picked
 * index back to the presenter's saveStartTabIndex.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch

import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.Tab
import com.teldavex.converter.foreign.exchangerate.model.MoreSettingContract
import com.teldavex.converter.foreign.exchangerate.presenter.MoreSettingPresenterImpl
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.ui.dialog.ChooseStartUpTabIndexDialog
import com.teldavex.converter.foreign.exchangerate.view.IText

class MoreSettingActivity : ThemeActivity(), MoreSettingContract.View {

    /**
     * The presenter is given this activity so it can call the display methods back.
     */
    private var presenter = MoreSettingPresenterImpl(this)

    override fun onCreated() {
        // Loading runs before setListener, so if the presenter fills the switch right away, no
        // change listener is attached yet and the loaded value is not saved again.
        presenter.loadSaveSetting()
        setListener()
    }

    override fun displaySettingEnablePinBaseToTop(enable: Boolean) {
        // Once setListener has run, setting isChecked here fires the change listener and saves the
        // value.
        findViewById<Switch>(R.id.sw_enable_pin_to_top).isChecked = enable
    }

    override fun displaySettingStartUpTabIndex(startTabIndexTitle: String) {
        findViewById<IText>(R.id.tv_start_up_tab_index)
                .text = startTabIndexTitle
    }

    override fun displayListChooseStartUpTabIndex(listSelect: List<Tab>, indexSelect: Int) {
        val dialog = ChooseStartUpTabIndexDialog(this)
        // The list and current index go in before show, so the dialog opens with the saved tab
        // already marked.
        dialog.initData(listSelect, indexSelect)
        dialog.addListener(object : ChooseStartUpTabIndexDialog.Callback {
            override fun onSelectedTabIndex(index: Int) {
                presenter.saveStartTabIndex(index)
            }
        })

        dialog.show()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            finish()
        }

        // A row tap only inverts the switch; the change listener below does the save, so a tap on
        // the row and a tap on the switch store the value the same way.
        findViewById<LinearLayout>(R.id.btn_pin_base_to_top)
                .setOnClickListener {
                    findViewById<Switch>(R.id.sw_enable_pin_to_top).isChecked =
                            !findViewById<Switch>(R.id.sw_enable_pin_to_top).isChecked
                }
        findViewById<Switch>(R.id.sw_enable_pin_to_top)
                .setOnCheckedChangeListener { _, isChecked ->
                    presenter.saveEnablePinBaseToTop(isChecked)
                }

        findViewById<LinearLayout>(R.id.btn_choose_start_up_tab_index)
                .setOnClickListener {
                    presenter.handleDataChooseStartUpTabIndex()
                }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MoreSettingActivity::class.java))
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_more_setting
    }


}
