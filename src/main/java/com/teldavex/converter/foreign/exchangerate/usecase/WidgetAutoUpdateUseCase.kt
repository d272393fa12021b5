/*
 * Contract for starting automatic widget updates and releasing them through dispose.
 */
package com.teldavex.converter.foreign.exchangerate.usecase

interface WidgetAutoUpdateUseCase {
    fun startAutoUpdate()

    fun dispose()
}
