package com.teldavex.converter.foreign.exchangerate.usecase

interface KeepWidgetUseCase {
    fun saveEnableWidget(widgetId: Int, symbolFrom: String, symbolTo: String)

    fun editEnableWidget(widgetId: Int, symbolFrom: String, symbolTo: String)

    fun updateWidgetAreOpen()

    /**
     * A null array deletes nothing.
     */
    fun deleteEnableWidget(widgetIds: IntArray?)

    fun deleteEnableWidget(widgetId: Int)

    /**
     * Cancels the work started by updateWidgetAreOpen.
     */
    fun dispose()
}
