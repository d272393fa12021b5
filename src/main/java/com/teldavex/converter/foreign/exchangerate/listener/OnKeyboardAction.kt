/*
 * Carries a keyboard show or hide flag with a tag; wrapView is filled only by the three-argument
 * constructor.
 */
package com.teldavex.converter.foreign.exchangerate.listener

import com.teldavex.converter.foreign.exchangerate.entity.WrapViewKeyboard

class OnKeyboardAction(val isShow: Boolean, val tag: String) {
    lateinit var wrapView: WrapViewKeyboard

    constructor(isShow: Boolean, tag: String, wrapView: WrapViewKeyboard) : this(isShow, tag) {
        this.wrapView = wrapView
    }
}
