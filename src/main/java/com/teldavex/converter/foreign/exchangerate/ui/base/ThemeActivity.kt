/*
 * Sets up shared currency data and the theme state before any layout is inflated, then calls the
 * subclass's onCreated.
 */
package com.teldavex.converter.foreign.exchangerate.ui.base

import android.os.Bundle
import com.base.activity.BaseActivity
import com.teldavex.converter.foreign.chart.utils.CurrencyUtils
import com.teldavex.converter.foreign.exchangerate.helper.ThemeHelper

abstract class ThemeActivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        CurrencyUtils.initDataIfNeed(this)
        ThemeHelper.initializeState(this)
        ThemeHelper.initializeTheme(this)

        // A non-positive id means no layout is set.
        if (getLayoutID() > 0) {
            this.setContentView(getLayoutID())
        }
        onCreated()
    }
}
