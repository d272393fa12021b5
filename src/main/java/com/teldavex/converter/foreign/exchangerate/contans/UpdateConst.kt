/*
 * Mutable list of three fixed text lines announcing an app update.
 */
package com.teldavex.converter.foreign.exchangerate.contans

val arrUpdate = arrayListOf<String>(
    "More new currencies supported",
    "Improve UX & UI performance",
    "Fix bug and incorrect behavior"
)
