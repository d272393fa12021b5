/*
 * Builds a vertical, centered layout in code with a flag image above a text label; loadFlag fills
 * both from one currency symbol and showSubText toggles the label.
 */
package com.teldavex.converter.foreign.exchangerate.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.helper.gone
import com.base.helper.loadResource
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.utils.getIdIconFlag

/**
 * A currency's flag with its code below it (the sub text).
 */
class FlagView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val imFlag = ImageView(context)
    private val tvSubText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 32dp converted to pixels, e.g. 64 px at density 2, for a square flag.
        val size = (resources.displayMetrics.density * 32).toInt()
        addView(imFlag, LayoutParams(size, size))
        tvSubText.gravity = Gravity.CENTER
        addView(tvSubText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the drawable flag_<symbol> and the symbol. */
    fun loadFlag(symbol: String) {
        imFlag.loadResource(symbol.getIdIconFlag())
        tvSubText.text = symbol
    }

    fun showSubText(show: Boolean) {
        // Gone, not invisible, so a hidden label takes no space and the flag stays centered alone.
        if (show) tvSubText.visible() else tvSubText.gone()
    }
}
