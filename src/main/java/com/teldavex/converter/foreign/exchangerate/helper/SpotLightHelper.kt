/*
 * One-method interface; each implementer decides what showSpotLight displays.
 */
package com.teldavex.converter.foreign.exchangerate.helper

interface SpotLightHelper {
    fun showSpotLight()
}
