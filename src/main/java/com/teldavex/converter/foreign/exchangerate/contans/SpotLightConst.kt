/*
 * Shared spotlight settings. SPOTLIGHT_COLOR_OVERLAY holds a color resource id, not a color value,
 * so it must be resolved before use.
 */
package com.teldavex.converter.foreign.exchangerate.contans

import com.teldavex.converter.foreign.exchangerate.R

const val SPOTLIGHT_TARGET_DURATION = 300L
const val SPOTLIGHT_DURATION = 400L
const val SPOTLIGHT_FACTOR = 1f
const val SPOTLIGHT_CIRCLE_SIZE = 100f
const val SPOTLIGHT_CLOSE_ON_TOUCH_OUTSIZE = true
const val SPOTLIGHT_COLOR_OVERLAY = R.color.colorOverLayoutSpotLight
