/*
 * Draws a full-window overlay on the activity's decor view that cuts a transparent rectangle or
 * circle over one target view per step and places the step's text on the opposite half. show fades
 * in and draws step 0 after layout; next advances index, and after the last step fades out and
 * detaches; onDraw reuses the hole that showStep computed.
 */
package com.teldavex.converter.foreign.exchangerate.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.base.helper.getColors
import com.teldavex.converter.foreign.exchangerate.contans.SPOTLIGHT_CIRCLE_SIZE
import com.teldavex.converter.foreign.exchangerate.contans.SPOTLIGHT_CLOSE_ON_TOUCH_OUTSIZE
import com.teldavex.converter.foreign.exchangerate.contans.SPOTLIGHT_COLOR_OVERLAY
import com.teldavex.converter.foreign.exchangerate.contans.SPOTLIGHT_DURATION
import com.teldavex.converter.foreign.exchangerate.contans.SPOTLIGHT_FACTOR
import com.teldavex.converter.foreign.exchangerate.contans.SPOTLIGHT_TARGET_DURATION
import com.teldavex.converter.foreign.exchangerate.contans.SpotLightConverterCurrency
import com.teldavex.converter.foreign.exchangerate.contans.SpotLightType

/**
 * Dims the screen, leaves a hole over each step's view and shows the step's title and description;
 * a tap goes to the next step and the last one closes the overlay.
 */
@SuppressLint("ViewConstructor")
class SpotLightView(
        context: Context,
        private val steps: List<Triple<View, SpotLightConverterCurrency, SpotLightType>>
) : FrameLayout(context) {

    /**
     * CLEAR mode erases the overlay pixels it covers, which makes the hole see-through.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val tvTitle = TextView(context).apply { textSize = 20f; setTextColor(Color.WHITE) }
    private val tvDesc = TextView(context).apply { textSize = 14f; setTextColor(Color.WHITE) }
    private val textBox = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(48, 48, 48, 48)
        addView(tvTitle)
        addView(tvDesc)
    }
    private val hole = RectF()
    var index = 0
        private set

    init {
        // FrameLayout skips onDraw by default; this makes the overlay and hole draw.
        setWillNotDraw(false)
        // Its own software layer gives CLEAR this view's pixels to erase instead of what is drawn
        // beneath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        addView(textBox, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        isClickable = true
        if (SPOTLIGHT_CLOSE_ON_TOUCH_OUTSIZE) setOnClickListener { next() }
    }

    val currentStep: SpotLightConverterCurrency? get() = steps.getOrNull(index)?.second

    fun show(activity: Activity) {
        if (steps.isEmpty()) return
        (activity.window.decorView as ViewGroup).addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        alpha = 0f
        animate().alpha(1f).setDuration(SPOTLIGHT_DURATION).start()
        // Posted so the view has been laid out and has a height and window position before the
        // hole is measured.
        post { showStep() }
    }

    fun next() {
        // Index becomes steps.size after the last step, so currentStep turns null while the
        // fade-out runs.
        index++
        if (index < steps.size) showStep() else close()
    }

    private fun close() {
        animate().alpha(0f).setDuration(SPOTLIGHT_TARGET_DURATION).withEndAction { (parent as? ViewGroup)?.removeView(this) }.start()
    }

    private fun showStep() {
        val (target, text, _) = steps[index]
        tvTitle.text = text.title
        tvDesc.text = text.desc
        // Both positions are window coordinates, so the target's offset minus this view's offset
        // gives the hole in local coordinates; e.g. a target at (100, 400) and the overlay at (0,
        // 50) put the hole's top left at (100, 350).
        val location = IntArray(2).also { target.getLocationInWindow(it) }
        val own = IntArray(2).also { getLocationInWindow(it) }
        hole.set((location[0] - own[0]).toFloat(), (location[1] - own[1]).toFloat(),
                (location[0] - own[0] + target.width).toFloat(), (location[1] - own[1] + target.height).toFloat())
        // The text goes to the half of the screen the hole leaves free.
        (textBox.layoutParams as LayoutParams).gravity = if (hole.centerY() > height / 2) Gravity.TOP else Gravity.BOTTOM
        // Applies the new gravity, which was changed on the params in place.
        textBox.requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(context.getColors(SPOTLIGHT_COLOR_OVERLAY))
        if (steps.getOrNull(index)?.third == SpotLightType.CIRCLE) {
            // The radius is the larger of SPOTLIGHT_CIRCLE_SIZE and half the target's larger side,
            // scaled by SPOTLIGHT_FACTOR; e.g. a 100 by 60 target gives max(size, 50) times the
            // factor.
            val radius = maxOf(SPOTLIGHT_CIRCLE_SIZE, maxOf(hole.width(), hole.height()) / 2) * SPOTLIGHT_FACTOR
            canvas.drawCircle(hole.centerX(), hole.centerY(), radius, clearPaint)
        } else {
            canvas.drawRect(hole, clearPaint)
        }
    }
}
