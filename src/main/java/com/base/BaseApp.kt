package com.base

import android.app.Application
import android.content.Context

/**
 * Base Application: keeps the application context for the helpers and the debug-log flag.
 */
abstract class BaseApp : Application() {
    companion object {
        lateinit var context: Context
        var isEnableLog = false
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}
