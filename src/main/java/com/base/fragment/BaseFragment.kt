package com.base.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.helper.IapHelper
import com.base.helper.IapHelperImpl
import com.base.helper.adFreeProducts

/**
 * Inflates getLayoutID() into [root], runs onCreated() and onCreateView() on it, then onViewReady() once the view is created.
 */
abstract class BaseFragment : Fragment() {
    lateinit var root: View

    /** Ready at construction, so subclasses can use it in field initialisers. */
    val iapHelper: IapHelper = IapHelperImpl()

    @JvmName("iapHelperGetter")
    fun getIapHelper(): IapHelper = iapHelper

    abstract fun getLayoutID(): Int

    open fun onCreated() {}

    open fun onCreateView() {}

    open fun onViewReady() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(getLayoutID(), container, false)
        onCreated()
        onCreateView()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    fun isRootViewInitialized(): Boolean = ::root.isInitialized

    /** Ads are off once an ad-free product is bought. */
    open fun canShowAds(): Boolean = adFreeProducts.none { iapHelper.isItemPurchased(it) }

    /** Puts the banner in once the view exists and ads are allowed. */
    open fun checkAndInitAdsBanner() {
        if (isRootViewInitialized() && canShowAds()) initAdsBanner()
    }

    open fun initAdsBanner() {}

    open fun removeBannerAds() {}
}
