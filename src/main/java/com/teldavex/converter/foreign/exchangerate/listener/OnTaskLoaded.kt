package com.teldavex.converter.foreign.exchangerate.listener

/**
 * Implemented by the activity hosting the tabs; a tab reports here when its load ends.
 */
interface OnTaskLoaded {
    fun onLoadedSuccess(tag: String)

    fun onLoadedError()

    fun handleViewPagerChange()

    fun showFAB() {}
}
