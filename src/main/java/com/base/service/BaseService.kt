/*
 * Base for Android services: the subclass constructor sets keepService, onServiceReady runs after
 * onCreate, and onStartCommand picks the restart mode from that flag. Binding returns an IBind
 * that hands back this service.
 */
package com.base.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

abstract class BaseService : Service {
    var keepService: Boolean = false

    abstract fun onServiceReady();

    constructor(keepService: Boolean) : super() {
        this.keepService = keepService;
    }

    override fun onCreate() {
        super.onCreate()
        onServiceReady()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return if (!keepService) Service.START_NOT_STICKY else Service.START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return IBind()
    }

    inner class IBind : Binder() {
        @Suppress("UNCHECKED_CAST")
        fun <T : BaseService> getService(): T {
            // Unchecked cast: a wrong T fails with ClassCastException where the caller uses the
            // result.
            return this@BaseService as T
        }
    }
}
