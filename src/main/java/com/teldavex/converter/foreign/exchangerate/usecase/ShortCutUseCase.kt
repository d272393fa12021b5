/*
 * Contract for turning a shortcut symbol into an action event.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

interface ShortCutUseCase {
    fun createEventActionShortCut(symbol: String?)
}
