/*
 * Spotlight highlight shapes: a circle or a rectangle.
 */
package com.teldavex.converter.foreign.exchangerate.contans

enum class SpotLightType {
    CIRCLE,
    RECT
}
