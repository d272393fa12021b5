package com.teldavex.converter.foreign.exchangerate.usecase

import android.content.Context

interface WidgetServiceEnableUseCase {
    /** Starts or stops the widgets' auto update to match its setting. */
    fun enable(context: Context)
}
