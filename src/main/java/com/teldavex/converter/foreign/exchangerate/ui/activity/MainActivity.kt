/*
 * MainActivity hosts a view pager of fragments supplied by the presenter, a tab strip with custom
 * icon-and-subtitle views, and toolbar controls whose visibility depends on the current page.
 * onCreated hands control to the presenter, which calls back through MainContract.View methods
 * such as displayListTab, changeTab and handleViewPagerChange. Tab load results arrive through
 * OnTaskLoaded and are forwarded to an AutoUpdateManager that exists only after
 * initListTabAutoUpdate runs. EventBus registration in onCreated and unregistration in onDestroy
 * bracket the purchase and notification subscribers, and IS_RUNNING_MAIN follows the same span.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import com.base.fragment.BaseFragment
import com.base.helper.getResourceId
import com.base.helper.gone
import com.base.helper.inflate
import com.base.helper.isOnline
import com.base.helper.loadResource
import com.base.helper.registerEvent
import com.base.helper.showToast
import com.base.helper.unregisterEvent
import com.base.helper.visible
import com.teldavex.converter.foreign.exchangerate.App
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.ViewpagerAdapter
import com.teldavex.converter.foreign.exchangerate.contans.LIST_TAB
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_ADVANCED
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_ALERT
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_CONVERTER
import com.teldavex.converter.foreign.exchangerate.contans.POSITION_TAB_MORE
import com.teldavex.converter.foreign.exchangerate.helper.AutoUpdateManager
import com.teldavex.converter.foreign.exchangerate.listener.OnPagerChangeListener
import com.teldavex.converter.foreign.exchangerate.listener.OnTaskLoaded
import com.teldavex.converter.foreign.exchangerate.listener.event.OnActionNotificationEvent
import com.teldavex.converter.foreign.exchangerate.listener.event.OnPurchaseEvent
import com.teldavex.converter.foreign.exchangerate.model.MainContract
import com.teldavex.converter.foreign.exchangerate.presenter.MainPresenterImpl
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.ui.dialog.ExitConfirmDialog
import com.teldavex.converter.foreign.exchangerate.ui.dialog.UpdateDialog
import com.teldavex.converter.foreign.exchangerate.usecase.AlertServiceEnableUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.AlertServiceEnableUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.usecase.KeepWidgetUseCase
import com.teldavex.converter.foreign.exchangerate.usecase.KeepWidgetUseCaseImpl
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttr
import com.teldavex.converter.foreign.exchangerate.view.IText
import cu.chuoi.huhusdk.ui.rating.RatingDialog
import cu.chuoi.huhusdk.rating.RatingListener
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : ThemeActivity(), OnTaskLoaded, MainContract.View {

    /**
     * Built with this activity as its view, so presenter calls come back into the View methods
     * below.
     */
    private val presenter = MainPresenterImpl(this)

    private val keepWidgetUseCase: KeepWidgetUseCase = KeepWidgetUseCaseImpl()

    /**
     * Stays null until the presenter calls initListTabAutoUpdate, and every use goes through ?.,
     * so load callbacks, refresh clicks and onDestroy before that do nothing to it.
     */
    private var autoUpdateManager: AutoUpdateManager? = null

    /**
     * Assigned in initAlertServiceEnableUseCase during onCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAlertServiceEnableUseCase: AlertServiceEnableUseCase

    /**
     * setup asks the presenter for the tabs before the alert use case and the page change listener
     * are attached to the view pager; paging is disabled so swipes do not change pages, leaving
     * the tab strip to switch them.
     */
    override fun onCreated() {
        IS_RUNNING_MAIN = true
        keepWidgetUseCase.updateWidgetAreOpen()
        setup()
        initAlertServiceEnableUseCase()
        setListener()
        viewpager.setPagingEnabled(false)
        presenter.handleShowUpdateDialog()
        // Registered last; because the notification subscriber is sticky, the latest notification
        // event posted before this point is delivered as soon as registration happens.
        registerEvent(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseEvent(event: OnPurchaseEvent) {
        // The event only triggers presenter handling when iapHelper reports the product as
        // purchased; other purchase events are ignored.
        if (iapHelper.isItemPurchased(event.productId)) {
            presenter.handlePurchaseEvent(event.productId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNotificationEvent(event: OnActionNotificationEvent) {
        presenter.handleNotificationEvent(event)
    }

    override fun getLayoutID() = R.layout.activity_main

    override fun displayListTab(mListTab: List<BaseFragment>, index: Int) {
        viewpager.adapter = ViewpagerAdapter(supportFragmentManager, mListTab)
        // Keeps up to five pages on each side of the current one alive instead of destroying and
        // recreating their fragments.
        viewpager.offscreenPageLimit = OFFSET_PAGE_LIMIT
        // The current item is set before binding, and the custom tab views are created after
        // setupWithViewPager, because that call rebuilds the tabs from the adapter and would drop
        // custom views set earlier.
        viewpager.currentItem = index

        // tab views
        tab.setupWithViewPager(viewpager)
        (0 until tab.tabCount).forEach { createTab(this.tab, it) }
    }

    override fun displayUpdateDialog() {
        UpdateDialog(this).show()
    }

    override fun changeTab(position: Int, active: Boolean) {

        // The title fades from 1 to 0 over 200 ms, then the single reverse repeat fades it back,
        // 400 ms in total; the text is swapped in onAnimationRepeat, when it is fully transparent.
        if (active) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 200L
            alphaAnimation.repeatCount = 1
            alphaAnimation.repeatMode = Animation.REVERSE

            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationRepeat(animation: Animation?) {
                    tv_title.setText(LIST_TAB[position].title)
                }

                override fun onAnimationEnd(animation: Animation?) {}

                override fun onAnimationStart(animation: Animation?) {}

            })

            tv_title.startAnimation(alphaAnimation)
            // Only the newly active tab updates the toolbar; the deactivated tab's call skips this
            // block.
            handleViewPagerChange()
        }

        // tab views
        tab.getTabAt(position)?.customView?.apply {
            // The active icon grows to 1.15 times its size and an inactive one returns to 1.
            if (active)
                findViewById<ImageView>(R.id.im_tab_icon).animate().scaleX(1.15f).scaleY(1.15f).start()
            else
                findViewById<ImageView>(R.id.im_tab_icon).animate().scaleX(1f).scaleY(1f).start()

            // The active drawable is looked up by appending "_active" to the tab's icon name, so
            // "icon" becomes "icon_active".
            findViewById<ImageView>(R.id.im_tab_icon).loadResource(App.instance.getResourceId(if (active) LIST_TAB[position].icon + "_active" else LIST_TAB[position].icon, "drawable"))

            // The subtitle colour comes from theme attributes, so it follows the current theme.
            val colorAttr = this@MainActivity.getColorAttr(if (active) R.attr.itemTabSelectedTextColor else R.attr.itemTabTextColor)
            findViewById<IText>(R.id.tv_tab_sub_title).setTextColor(colorAttr)
        }
    }

    override fun initListTabAutoUpdate(listTabUseAutoUpdate: List<BaseFragment>) {
        autoUpdateManager = AutoUpdateManager(listTabUseAutoUpdate, btn_refresh)
    }

    override fun changeCurrentViewPager(index: Int) {
        viewpager.currentItem = index
    }

    override fun onLoadedSuccess(tag: String) {
        autoUpdateManager?.onTabLoadSuccess(tag)
    }

    override fun onLoadedError() {
        autoUpdateManager?.onTabLoadError()
    }

    /**
     * Positions matching none of the four constants change nothing; the ALERT branch leaves
     * toolbar_sw_enable_alert as it is, while the other three branches hide it.
     */
    override fun handleViewPagerChange() {
        when (viewpager.currentItem) {
            POSITION_TAB_CONVERTER -> {
                toolbar_sw_enable_alert.gone()
                btn_refresh.visible()
                toolbar_info.gone()
            }

            POSITION_TAB_ADVANCED -> {
                btn_refresh.visible()
                toolbar_info.visible()

                toolbar_sw_enable_alert.gone()
            }

            POSITION_TAB_ALERT -> {
                btn_refresh.visible()
                toolbar_info.gone()
            }

            POSITION_TAB_MORE -> {
                toolbar_sw_enable_alert.gone()
                btn_refresh.gone()

                toolbar_info.gone()
            }
        }
    }

    override fun onBackPressed() {
        // While the custom keyboard is open, Back only closes it and reports a cancel to its
        // callback, staying on this screen.
        if (keyboard_container.isKeyboardShowing) {
            keyboard_container.hideKeyboard()
            keyboard_container.callback?.onCancel()
        } else {
            // showIfNeeded reports whether the rating dialog appeared; if it did, cancelling it
            // runs the inherited back handling, otherwise the exit confirmation dialog is shown
            // instead.
            val isShowRate = RatingDialog.builder(this)
                .setDialogListener(object : RatingListener {
                    override fun onCancel() {
                        super@MainActivity.onBackPressed()
                    }
                })
                .showIfNeeded()

            if (!isShowRate) {
                ExitConfirmDialog(this).show()
            }
        }
    }

    /**
     * The flag is cleared before super.onDestroy, after the widget use case, event registration
     * and auto-update manager are released.
     */
    override fun onDestroy() {
        keepWidgetUseCase.dispose()
        unregisterEvent(this)
        autoUpdateManager?.onDestroy()
        IS_RUNNING_MAIN = false
        super.onDestroy()
    }

    /**
     * Lets other components ask the presenter to reload converter data for a currency pair.
     */
    fun reloadDataConverter(symbolFrom: String, symbolTo: String) {
        presenter.handleReloadDataConverter(symbolFrom, symbolTo)
    }

    private fun initAlertServiceEnableUseCase() {
        mAlertServiceEnableUseCase = AlertServiceEnableUseCaseImpl(this)
        mAlertServiceEnableUseCase.initView(viewpager, toolbar_sw_enable_alert)
        mAlertServiceEnableUseCase.startStateAlertService()
    }

    /**
     * Builds the inactive form of the tab view from LIST_TAB[index], so LIST_TAB needs at least
     * tabCount entries or indexing throws.
     */
    private fun createTab(tab: TabLayout, index: Int) = run {
        val item = LIST_TAB[index]

        val customView = tab.context.inflate(R.layout.item_tab)
        customView.findViewById<ImageView>(R.id.im_tab_icon)
            .loadResource(App.instance.getResourceId(item.icon, "drawable"))
        customView.findViewById<IText>(R.id.tv_tab_sub_title).setText(item.subTitle)

        tab.getTabAt(index)?.customView = customView
    }

    private fun setup() {
        presenter.detectFirstCurrency()
        presenter.loadListTab()
    }

    private fun setListener() {
        viewpager.addOnPageChangeListener(object : OnPagerChangeListener {
            override fun onPageSelected(position: Int) {
                presenter.handleChangeTab(position)
            }
        })

        // A refresh is only requested while online; offline taps show the network error toast
        // instead.
        btn_refresh.setOnClickListener {
            if (isOnline())
                autoUpdateManager?.onClickButtonRefresh()
            else
                showToast(getString(R.string.error_network))
        }

        toolbar_info.setOnClickListener { presenter.handleInfoClick() }
    }

    companion object {
        const val OFFSET_PAGE_LIMIT = 5

        /**
         * Set to true in onCreated and back to false in onDestroy.
         */
        var IS_RUNNING_MAIN = false

        /**
         * Starts this activity from any Context with a plain explicit intent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
