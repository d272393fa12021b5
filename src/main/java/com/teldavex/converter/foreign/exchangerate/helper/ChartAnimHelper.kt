package com.teldavex.converter.foreign.exchangerate.helper

import android.view.View
import com.base.helper.gone
import com.base.helper.visible

/**
 * Shows [show] in place of [hide], cross-fading when [animation] is set.
 */
fun startChartAnim(show: View, hide: View, animation: Boolean = true) {
    show.visible()
    hide.gone()
    if (animation) {
        show.alpha = 0f
        show.animate().alpha(1f).start()
    }
}
