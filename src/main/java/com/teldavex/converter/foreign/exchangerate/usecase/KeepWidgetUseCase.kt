package com.teldavex.converter.foreign.exchangerate.usecase

interface KeepWidgetUseCase {
    fun saveEnableWidget(widgetId: Int, symbolFrom: String, symbolTo: String)

    fun editEnableWidget(widgetId: Int, symbolFrom: String, symbolTo: String)

    /** Redraws the saved widgets; with [widgetIds], only those among them. */
    fun updateWidgetAreOpen(widgetIds: IntArray? = null)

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
