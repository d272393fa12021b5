package com.teldavex.converter.foreign.exchangerate.ui.fragment

import com.base.fragment.BaseFragment
import com.teldavex.converter.foreign.exchangerate.R

/**
 * An empty page standing in for a tab whose fragment has not joined the build yet.
 */
class EmptyTabFragment : BaseFragment() {
    override fun getLayoutID(): Int = R.layout.fragment_empty_tab
}
