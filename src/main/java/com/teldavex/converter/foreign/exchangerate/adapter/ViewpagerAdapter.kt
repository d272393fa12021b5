/*
 * Gives the FragmentManager a fixed list of fragments and returns the same instance for a position
 * each time it is asked.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.base.fragment.BaseFragment

/**
 * One page per fragment, in list order.
 */
class ViewpagerAdapter(fm: FragmentManager, private val listFragment: List<BaseFragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = listFragment[position]

    override fun getCount(): Int = listFragment.size
}
