package com.teldavex.converter.foreign.exchangerate.listener

import android.support.v4.view.ViewPager

/**
 * Empty scroll callbacks, so implementers override only onPageSelected.
 */
interface OnPagerChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
