package com.teldavex.converter.foreign.exchangerate.helper

import com.base.fragment.BaseFragment
import com.teldavex.converter.foreign.exchangerate.R
import sakout.mehdi.StateViews.StateView

/**
 * Shows the child of the fragment's state_pager tagged [state] ("main", "load" or "error").
 */
fun BaseFragment.changePagerState(state: String) {
    if (isRootViewInitialized()) root.findViewById<StateView>(R.id.state_pager)?.displayState(state)
}

fun BaseFragment.isPagerState(state: String): Boolean =
    isRootViewInitialized() && root.findViewById<StateView>(R.id.state_pager)?.getState() == state
