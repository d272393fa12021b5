package com.base.utils

/**
 * Replaces the whole content with [str].
 */
fun StringBuilder.addNew(str: String) {
    setLength(0)
    append(str)
}
