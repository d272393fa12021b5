package com.base.helper

import android.os.Handler
import android.os.Looper

/**
 * Bound to the main looper, so posted runnables run on the UI thread.
 */
val hanUi = Handler(Looper.getMainLooper())
