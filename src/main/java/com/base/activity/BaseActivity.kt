package com.base.activity

import android.support.v7.app.AppCompatActivity
import com.base.helper.IapHelper
import com.base.helper.IapHelperImpl
import com.base.helper.adFreeProducts

/**
 * Subclasses set the content view from getLayoutID() and then call onCreated() (ThemeActivity does both).
 */
abstract class BaseActivity : AppCompatActivity() {
    /** Ready at construction, so subclasses can use it in field initialisers. */
    val iapHelper: IapHelper = IapHelperImpl()

    @JvmName("iapHelperGetter")
    fun getIapHelper(): IapHelper = iapHelper

    abstract fun getLayoutID(): Int

    abstract fun onCreated()

    /** Ads are off once an ad-free product is bought. */
    open fun canShowAds(): Boolean = adFreeProducts.none { iapHelper.isItemPurchased(it) }
}
