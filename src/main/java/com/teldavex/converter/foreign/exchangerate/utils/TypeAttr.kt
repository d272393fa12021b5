/*
 * Two-value enum that marks an attribute as either a drawable or a color.
 */
package com.teldavex.converter.foreign.exchangerate.utils

enum class TypeAttr {
    DRAWABLE,
    COLOR
}
