package com.teldavex.converter.foreign.exchangerate

import com.base.BaseApp

class App : BaseApp() {
    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        instance = this
        super.onCreate()
    }
}
