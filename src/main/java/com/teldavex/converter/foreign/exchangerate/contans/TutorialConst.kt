/*
 * Ordered list of three drawable resource ids, one per tutorial image.
 */
package com.teldavex.converter.foreign.exchangerate.contans

import com.teldavex.converter.foreign.exchangerate.R

val arrImageTutorial = listOf<Int>(
    R.drawable.tutorial_1,
    R.drawable.tutorial_2,
    R.drawable.tutorial_3
)
