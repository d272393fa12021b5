/*
 * Extension functions on MainActivity build and drive the main screen: a pager of four fragments
 * with custom tab views, a toolbar title that fades when the page changes, a refresh button, an
 * add button and an info button shown per page, plus update and exit dialogs. setup fills tabList
 * and the pager and must run before setListener, whose listeners read tabList, autoUpdateManager
 * and preTab. Tab index i is paired with LIST_TAB[i] for title, icon and subtitle, so both lists
 * must keep the same order. Shared preferences record first use and the last version whose update
 * notes were shown.
 */
package com.teldavex.converter.foreign.exchangerate.helper

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.base.fragment.BaseFragment
import com.base.helper.SharePreferencesHelper
import com.base.helper.getColors
import com.base.helper.getResourceId
import com.base.helper.gone
import com.base.helper.inflate
import com.base.helper.isOnline
import com.base.helper.loadResource
import com.base.helper.showToast
import com.base.helper.visible
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.TextAdapter
import com.teldavex.converter.foreign.exchangerate.adapter.ViewpagerAdapter
import com.teldavex.converter.foreign.exchangerate.contans.LIST_TAB
import com.teldavex.converter.foreign.exchangerate.contans.arrUpdate
import com.teldavex.converter.foreign.exchangerate.listener.OnPagerChangeListener
import com.teldavex.converter.foreign.exchangerate.ui.activity.MainActivity
import com.teldavex.converter.foreign.exchangerate.ui.fragment.AdvancedConversionFragment
import com.teldavex.converter.foreign.exchangerate.ui.fragment.ConverterFragment
import com.teldavex.converter.foreign.exchangerate.ui.fragment.ExchangeRateFragment
import com.teldavex.converter.foreign.exchangerate.ui.fragment.SettingFragment
import com.teldavex.converter.foreign.exchangerate.utils.checkShowUpdate
import com.teldavex.converter.foreign.exchangerate.utils.versionCode
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.dialog_confirm_exit.*
import kotlinx.android.synthetic.main.dialog_update.*
import kotlinx.android.synthetic.main.item_tab.view.*

fun MainActivity.setup() {
    // Currency detection runs before initTab creates any fragment.
    checkDetectFirstCurrency()
    initTab()
    viewpager.adapter = ViewpagerAdapter(supportFragmentManager, tabList)
    // A limit of 5 is more than the four pages, so every page stays alive once created instead of
    // being rebuilt when swiped away.
    viewpager.offscreenPageLimit = 5
    tab.setupWithViewPager(viewpager)
    // setupWithViewPager creates one tab per adapter page, so this loop must follow it to replace
    // each tab's view. changeTab(0, true) then marks the first tab as selected.
    for (i in 0 until tab.tabCount) {
        createTab(tab, i)
    }
    changeTab(0, true)
}

private fun MainActivity.initTab() {
    val listTabUseAutoUpdate: List<BaseFragment> = listOf(
        ConverterFragment(),
        AdvancedConversionFragment(),
        ExchangeRateFragment()
    )
    tabList.addAll(listTabUseAutoUpdate)
    tabList.add(SettingFragment())
    // Only the first three fragments go to the auto-update manager; the settings page is left out.
    autoUpdateManager = AutoUpdateManager(listTabUseAutoUpdate, btn_refresh)
}

// On first launch, detect the currency if no conversion pair has been saved yet
private fun checkDetectFirstCurrency() {
    // The default of true treats a missing key as first launch. The flag is cleared whether or not
    // detection ran, so this check happens once.
    if (SharePreferencesHelper.booleanData("key_first_use_app", true)) {
        if (
            SharePreferencesHelper.stringData("converter_form", "").isEmpty() &&
            SharePreferencesHelper.stringData("converter_to", "").isEmpty()
        ) {
            detectCurrency()
        }
        SharePreferencesHelper.put("key_first_use_app", false)
    }
}

fun MainActivity.setListener() {
    viewpager.addOnPageChangeListener(object : OnPagerChangeListener {
        override fun onPageSelected(position: Int) {
            // Deselecting relies on preTab still holding the old index, so preTab is updated last.
            changeTab(preTab, false)
            changeTab(position, true)
            tabList.getOrNull(position)?.checkAndInitAdsBanner()
            preTab = position
        }
    })
    btn_refresh.setOnClickListener {
        if (isOnline(this)) {
            autoUpdateManager?.onClickButtonRefresh()
        } else {
            showToast(getString(R.string.error_network))
        }
    }

    toolbar_info.setOnClickListener {
        (tabList.getOrNull(0) as? ConverterFragment)?.showInfo()
    }
    fab_add.setOnClickListener {
        // Only the pages at index 1 and 2 react to the add button; any other page ignores the
        // click.
        val currentTab = tabList.getOrNull(viewpager.currentItem)
        if (currentTab is AdvancedConversionFragment) {
            currentTab.onAddNew()
        } else if (currentTab is ExchangeRateFragment) {
            currentTab.onAddNew()
        }
    }
}

private fun MainActivity.changeTab(position: Int, isSelect: Boolean) {
    if (isSelect) {
        // The alpha goes from 1 to 0 over 200 ms, then repeats once in reverse back to 1, 400 ms
        // in all. The title is swapped in onAnimationRepeat, when the text is fully transparent,
        // so the change is not seen.
        val anim: Animation = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 200
        anim.repeatCount = 1
        anim.repeatMode = Animation.REVERSE
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {
                tv_title.text = LIST_TAB[position].title
            }
        })
        tv_title.startAnimation(anim)
        checkVisibilityFabButton(position)
    }
    // The custom view is null if createTab has not run for this tab; only the title and buttons
    // are updated then.
    val tabView = tab.getTabAt(position)?.customView
    if (tabView != null) {
        if (isSelect) {
            tabView.im_tab_icon.animate().scaleX(1.15f).scaleY(1.15f).start()
        } else {
            tabView.im_tab_icon.animate().scaleX(1.0f).scaleY(1.0f).start()
        }
        // A selected tab loads the drawable named by its icon plus the suffix _active; a
        // deselected one loads the plain name.
        loadResource(
            tabView.im_tab_icon,
            getResourceId(
                App.instance,
                LIST_TAB[position].icon + if (isSelect) "_active" else "",
                "drawable"
            )
        )
        tabView.tv_tab_sub_title.setTextColor(
            getColors(
                this, if (isSelect) R.color.colorTabSelect else R.color.colorTabNone
            )
        )
    }
}

fun MainActivity.checkVisibilityFabButton(position: Int) {
    // Positions outside 0 to 3 change neither button.
    when (position) {
        0 -> {
            fab_add.gone()
            toolbar_info.visible()
        }
        1, 2 -> {
            // On pages 1 and 2 the add button shows only when that fragment is visible and its
            // pager state is "main".
            if (tabList[position].isVisible && tabList[position].isPagerState("main")) {
                fab_add.visible()
            } else {
                fab_add.gone()
            }
            toolbar_info.gone()
        }
        3 -> {
            fab_add.gone()
            toolbar_info.gone()
        }
    }
}

private fun createTab(tabLayout: TabLayout, position: Int) {
    val tab = LIST_TAB[position]
    val rootView = tabLayout.context.inflate(R.layout.item_tab)
    // New tabs start with the plain, unselected icon.
    loadResource(
        rootView.im_tab_icon, getResourceId(App.instance, tab.icon, "drawable")
    )
    rootView.tv_tab_sub_title.text = tab.subTitle
    tabLayout.getTabAt(position)?.customView = rootView
}

fun MainActivity.showUpdate() {
    // Returns without a dialog when checkShowUpdate() is false.
    if (!checkShowUpdate()) return
    val dialog = Dialog(this, R.style.dialog_full_width)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // A non-cancelable dialog ignores back presses and outside touches, so only the ok button
    // closes it.
    dialog.setCancelable(false)
    dialog.setContentView(R.layout.dialog_update)
    dialog.re_list_update.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    dialog.re_list_update.adapter = TextAdapter(arrUpdate, R.layout.item_update)

    dialog.ok.setOnClickListener { dialog.dismiss() }

    dialog.show()
    // The current versionCode is saved as soon as the dialog is shown, not when it is dismissed.
    SharePreferencesHelper.put("key_version", versionCode)
}

fun MainActivity.showConfirmExit() {
    val dialog = Dialog(this, R.style.dialog_full_width)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.setContentView(R.layout.dialog_confirm_exit)
    dialog.cancel_exit.setOnClickListener { dialog.dismiss() }
    // The dialog is dismissed before finish() so it is closed when the activity ends; cancel only
    // dismisses it and leaves the activity open.
    dialog.confirm_exit.setOnClickListener {
        dialog.dismiss()
        finish()
    }
    dialog.show()
}
