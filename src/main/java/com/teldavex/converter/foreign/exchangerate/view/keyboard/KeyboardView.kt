/*
 * Implements an on-screen calculator keypad that edits the expression of a money field handed in
 * through startTarget. The init block inflates the layout once and attaches listeners to the digit
 * and operator keys, dot, delete, bracket, done and quick-value keys. Handlers that touch the
 * field return early until startTarget has stored a WrapViewKeyboard and a Callback. Each key
 * builds a new expression from the field's current string and the isAddNew flag, writes it back
 * with updateExpression and moves the caret to the end. Done and quick keys report to the
 * Callback, and resetTarget undoes the field styling that startTarget applied.
 */
package com.teldavex.converter.foreign.exchangerate.view.keyboard

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.base.helper.getResourceId
import com.base.helper.gone
import com.base.helper.invisible
import com.base.helper.visible
import com.base.utils.addNew
import com.teldavex.converter.foreign.chart.utils.toCurrencyFormat
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard
import com.teldavex.converter.foreign.exchangerate.helper.has
import com.teldavex.converter.foreign.exchangerate.helper.RateHelper
import com.teldavex.converter.foreign.exchangerate.helper.SessionHelper
import com.teldavex.converter.foreign.exchangerate.listener.OnAnimationListener
import com.teldavex.converter.foreign.exchangerate.listener.OnAnimatorListener
import com.teldavex.converter.foreign.exchangerate.utils.appendLastBracket
import com.teldavex.converter.foreign.exchangerate.utils.createAnimation
import com.teldavex.converter.foreign.exchangerate.utils.createReverserAnimation
import com.teldavex.converter.foreign.exchangerate.utils.formatBracket
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttr
import com.teldavex.converter.foreign.exchangerate.utils.startRippleAnimation
import com.teldavex.converter.foreign.exchangerate.utils.SoundUtils
import com.teldavex.converter.foreign.exchangerate.utils.vibrate
import com.teldavex.converter.foreign.exchangerate.view.IEditMoney

import java.math.BigDecimal

/**
 * JvmOverloads produces the one-, two- and three-argument constructors, so the view can be built
 * in code or inflated from XML.
 */
class KeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var callback: Callback
    /**
     * Set when the long-press clear animation ends; together with isClearLongPress it decides when
     * the reverse animation may run.
     */
    private var isAnimationFinish = false
    /**
     * When true, the next key starts a fresh expression instead of extending the shown one.
     * startTarget and a long-press clear set it; the first key, dot, delete or bracket press
     * clears it.
     */
    private var isAddNew = true
    private val backupText = StringBuilder()
    private lateinit var wrapView: WrapViewKeyboard
    /**
     * Stays true while the delete key is held and becomes false on ACTION_UP.
     */
    private var isClearLongPress = true
    /**
     * Holds the field's text colour saved by startTarget so resetTarget can put it back.
     */
    private var currentTextColorEditText = Color.WHITE
    /**
     * Holds the quick values after prepareListQuick; entry i is shown on and picked from the view
     * quick i.
     */
    private val listQuick = mutableListOf<BigDecimal>()

    init {
        // Inflation must come first, because every findViewById below looks up views from this
        // layout.
        initView()
        // Swallows clicks so they don't reach views underneath
        setOnClickListener {

        }
        val onKeyPress = OnKeyPress()
        // 0..14 is inclusive, so fifteen views num0 to num14 are resolved by resource name. Each
        // must be a NumberView, because OnKeyPress casts to it.
        for (i in 0..14) {
            findViewById<View>(context.getResourceId("num$i", "id")).setOnClickListener(onKeyPress)
        }

        findViewById<FrameLayout>(R.id.numDone).setOnClickListener {
            if (!hasWrapViewInitialized) return@setOnClickListener

            SoundUtils.playButtonClick()
            // An empty field ends input as a cancel rather than a success.
            if (wrapView.edit.getValueString().isNotEmpty()) {
                callback.onSuccess()
            } else {
                callback.onCancel()
            }
        }

        findViewById<NumberView>(R.id.numDot).setOnClickListener {
            SoundUtils.playButtonClick()
            addDot()
            enableDone()
            // Switches from the quick-value row to the action row once the user starts typing.
            enableAction(true)
        }

        findViewById<NumberView>(R.id.numDel).setOnClickListener {
            SoundUtils.playButtonClick()
            removeKey()
            enableDone()
        }

        findViewById<NumberView>(R.id.numDel).setOnLongClickListener {
            if (!hasWrapViewInitialized) return@setOnLongClickListener true
            // The finger is down now, whatever an earlier tap's ACTION_UP left here.
            isClearLongPress = true
            it.context.vibrate()
            SoundUtils.playButtonClick()
            enableClickable(false)
            // Because of the ?. below, if createAnimation returns null no end listener is attached
            // and the field is not cleared.
            val animator = createAnimation(wrapView.viewClear)
            animator?.addListener(object : OnAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    isAnimationFinish = true
                    wrapView.edit.updateExpression("")
                    isAddNew = true
                    // This only reverses the animation if the finger is already up. Otherwise the
                    // ACTION_UP handler triggers it later.
                    reverserAnimationClear()
                }
            })
            // Returning true consumes the long press, so the click listener does not also run
            // removeKey on release.
            return@setOnLongClickListener true
        }

        // Returns false so the view's own click and long-click detection still receive every
        // event.
        findViewById<NumberView>(R.id.numDel).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                isClearLongPress = false
                // Does nothing if the clear animation has not ended yet; the animation's end
                // handler makes the call instead.
                reverserAnimationClear()
                enableAction(true)
            }
            return@setOnTouchListener false
        }

        findViewById<NumberView>(R.id.numBracket).setOnClickListener {
            if (!hasWrapViewInitialized) return@setOnClickListener

            SoundUtils.playButtonClick()
            wrapView.edit.updateExpression(formatBracket(wrapView.edit.getValueString()))
            // Following keys now extend the bracketed expression instead of replacing it.
            isAddNew = false
            updateParamsHorizontal()
        }

        for (i in 0..5) {
            findViewById<View>(context.getResourceId("quick$i", "id")).setOnClickListener(OnQuickPress(i))
        }
    }

    inner class OnQuickPress(val position: Int) : OnClickListener {
        override fun onClick(view: View?) {
            // Presses on positions that have no quick value are ignored.
            if (!hasWrapViewInitialized || !listQuick.has(position)) return

            // Replaces the whole expression with the chosen value, whatever isAddNew is.
            wrapView.edit.updateExpression(listQuick[position].toString())
            SoundUtils.playButtonClick()

            if (wrapView.edit.getValueString().isNotEmpty()) {
                callback.onQuick()
            } else {
                callback.onCancel()
            }
        }
    }

    inner class OnKeyPress : OnClickListener {
        override fun onClick(v: View) {
            if (!hasWrapViewInitialized) return

            enableAction(true)
            SoundUtils.playButtonClick()
            val edit: IEditMoney = wrapView.edit
            var newText: String = (v as NumberView).value
            val input = edit.getValueString()
            // Example with field "12" and isAddNew true: "7" gives "7", while "+" gives "12" +
            // appendLastBracket("12") + "+", so the new expression continues from the shown value.
            // On an empty field, "+" starts from "0".
            if (isAddNew) {
                isAddNew = false
                if (newText == "+" || newText == "-" || newText == "\u00d7" || newText == "\u00f7") {
                    val text = input.ifEmpty {
                        "0"
                    }
                    newText = text + appendLastBracket(input) + newText
                }
            } else {
                // Example with field "12" and isAddNew false: an operator is appended directly,
                // giving "12+". Any other key gets appendLastBracket(input) inserted before it.
                newText = if (newText == "+" || newText == "-" || newText == "\u00d7" || newText == "\u00f7") {
                    input + newText
                } else {
                    input + appendLastBracket(input) + newText
                }
            }
            edit.updateExpression(newText)
            updateParamsHorizontal()
            enableDone()
        }
    }

    private fun reverserAnimationClear() {
        // Both conditions must hold: the finger is up and the clear animation has finished.
        // Whichever of ACTION_UP or the animation end comes second runs the reverse.
        if (!isClearLongPress && isAnimationFinish) {
            if (!hasWrapViewInitialized) return
            val animation = createReverserAnimation(wrapView.viewClear)
            animation?.setAnimationListener(object : OnAnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    // After the reverse animation the overlay is hidden, clicks come back and the
                    // flags reset for the next long press.
                    updateStateEdit()
                }
            })
        }
    }

    interface Callback {
        fun onSuccess()
        fun onCancel()
        /**
         * Default no-op, so implementers that don't need quick presses can ignore them.
         */
        fun onQuick() {

        }
    }

    interface OnResetTarget {
        fun onResetComplete()
    }

    private fun updateStateEdit() {
        if (!hasWrapViewInitialized) return
        wrapView.viewClear?.invisible()
        enableClickable(true)
        isClearLongPress = true
        isAnimationFinish = false
    }

    private fun enableClickable(isEnable: Boolean) {
        // Also records the state in SessionHelper under key_enable_click_overlay. The fr_lock
        // listener returns true, consuming touches, while input is disabled.
        SessionHelper.put("key_enable_click_overlay", isEnable)
        findViewById<FrameLayout>(R.id.fr_lock).setOnTouchListener { _, _ ->
            return@setOnTouchListener !isEnable
        }
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_keyboard, this, true)
    }

    private fun updateParamsHorizontal() {
        if (!hasWrapViewInitialized) return
        // Puts the caret at the end of the text so the latest input stays in view.
        wrapView.edit.setSelection(wrapView.edit.text.toString().length)
    }

    private fun removeKey(clear: Boolean = false) {
        if (!hasWrapViewInitialized) return

        val edit: IEditMoney = wrapView.edit
        if (clear) {
            edit.updateExpression("")
        } else {
            val input = edit.getValueString()
            // Right after startTarget or a clear, delete wipes the whole shown value instead of
            // removing one character. An empty field is left as it is.
            if (isAddNew) {
                edit.updateExpression("")
                isAddNew = false
            } else if (input.isNotEmpty()) {
                edit.updateExpression(input.substring(0, input.length - 1))
            }
        }
        updateParamsHorizontal()
    }

    private fun addDot() {
        if (!hasWrapViewInitialized) return

        val edt: IEditMoney = wrapView.edit
        // Examples: with isAddNew the result is "0."; "12" becomes "12."; "12." is left unchanged.
        val text = if (isAddNew) {
            isAddNew = false
            ""
        } else {
            edt.getValueString()
        }

        if (text.isEmpty()) {
            edt.updateExpression("0.")
        } else if (text.last() != '.') {
            edt.updateExpression("$text.")
        }
        updateParamsHorizontal()
    }

    /**
     * The default is worked out on each call: done is enabled only when the field is non-empty.
     */
    private fun enableDone(
        enable: Boolean = hasWrapViewInitialized && wrapView.edit.getValueString().isNotEmpty()
    ) {
        // Acts only on a change, so typing does not restart the fade each time. Enabled shows at
        // alpha 1f, disabled at 0.5f.
        if (enable != findViewById<FrameLayout>(R.id.numDone).isEnabled) {
            findViewById<FrameLayout>(R.id.numDone).isEnabled = enable
            findViewById<FrameLayout>(R.id.numDone).animate().alpha(if (enable) 1f else 0.5f)
                .start()
        }
    }

    /**
     * Must be called before the keys have any effect. Resetting isAddNew makes the first key
     * replace the shown value.
     */
    fun startTarget(wrapView: WrapViewKeyboard, callback: Callback) {
        isAddNew = true
        this.wrapView = wrapView
        this.callback = callback
        // Prepare list quick
        prepareListQuick(wrapView.listQuick)
        val isOldKeyboard = wrapView.isUseOldKeyboard
        // In this mode the field is highlighted and the surrounding scroll and refresh are locked
        // until resetTarget.
        if (isOldKeyboard) {
            val editText: IEditMoney = wrapView.edit
            // Save state
            currentTextColorEditText = editText.currentTextColor
            backupText.addNew(editText.getValueString())
            // Update UI
            editText.movementMethod = ScrollingMovementMethod()
            editText.setBackgroundResource(R.drawable.bg_hight_edt)
            editText.setTextColor(editText.context.getColorAttr(R.attr.keyboardPreviewColor))
            // Animation
            startRippleAnimation(editText.background)

            // Hide other UI
            wrapView.line?.invisible()
            wrapView.swipeRefreshLayout?.isEnabled = false
            wrapView.lockableScrollView?.setScrollingEnabled(false)
        }

        // With quick values, the quick row stays visible until the first typed key calls
        // enableAction(true). Each listQuick entry i is written as a label on view quick i.
        if (listQuick.isEmpty()) {
            // Default layout
            enableAction(true)
        } else {
            // With quick layout
            enableAction(false)
            for (i in 0 until listQuick.size) {
                findViewById<NumberView>(context.getResourceId("quick$i", "id")).value =
                    listQuick[i].toDouble().toCurrencyFormat(true)
            }
        }
    }

    /**
     * Keeps the given order. Values whose string form has six or more characters, such as
     * "12.345", pass through getNextBigDecimal; shorter ones, such as "100", are kept as they are.
     */
    private fun prepareListQuick(list: List<BigDecimal>) {
        listQuick.clear()
        list.forEach {
            if (it.toString().length >= 6) {
                listQuick.add(RateHelper.getInstance().getNextBigDecimal(it))
            } else listQuick.add(it)
        }
    }

    fun resetTarget(callback: OnResetTarget) {
        // Returns without calling the callback unless startTarget has run before.
        if (!hasWrapViewInitialized || !this::callback.isInitialized) return
        if (wrapView.isUseOldKeyboard) {
            val editText: IEditMoney = wrapView.edit
            editText.setBackgroundResource(R.drawable.bg_ripple_trans)
            editText.setTextColor(currentTextColorEditText)
            wrapView.line?.visible()
            wrapView.swipeRefreshLayout?.isEnabled = true
            wrapView.lockableScrollView?.setScrollingEnabled(true)
        }
        // The done key goes back to enabled at full opacity, whatever the field holds.
        findViewById<FrameLayout>(R.id.numDone).isEnabled = true
        findViewById<FrameLayout>(R.id.numDone).alpha = 1f
        callback.onResetComplete()
    }

    fun enableAction(isEnable: Boolean) {
        // true shows the action row and hides the quick-value row; false does the reverse.
        if (isEnable) {
            findViewById<LinearLayout>(R.id.llQuickRate).gone()
            findViewById<LinearLayout>(R.id.llAction).visible()
        } else {
            findViewById<LinearLayout>(R.id.llQuickRate).visible()
            findViewById<LinearLayout>(R.id.llAction).gone()
        }
    }

    private val hasWrapViewInitialized: Boolean
        get() = ::wrapView.isInitialized
}
