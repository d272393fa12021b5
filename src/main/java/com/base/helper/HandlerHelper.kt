package com.base.helper

import android.os.Handler
import android.os.Looper

/**
 * Bound to the main looper, so posted runnables run on the UI thread.
 */
val hanUi = Handler(Looper.getMainLooper())

/**
 * Getter form of [hanUi], for callers that use it.
 */
@JvmName("hanUiHandler")
fun getHanUi(): Handler = hanUi
