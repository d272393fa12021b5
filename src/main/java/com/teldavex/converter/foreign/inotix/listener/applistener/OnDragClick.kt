/*
 * Callback interface that delivers a view together with its integer position.
 */
package com.teldavex.converter.foreign.inotix.listener.applistener

import android.view.View

interface OnDragClick {
    fun onDragClick(view: View,position:Int)
}
