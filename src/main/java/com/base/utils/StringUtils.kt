package com.base.utils

/**
 * Replaces the whole content with [text].
 */
fun StringBuilder.addNew(text: String) {
    setLength(0)
    append(text)
}
