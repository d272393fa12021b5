package com.base.helper

import android.util.Log
import com.base.BaseApp

/**
 * Log error to debug, only when logging is enabled
 */
fun log(mess: String) {
    // Written at error level under tag MYLOG, and only when BaseApp.isEnableLog is true.
    if (BaseApp.isEnableLog) Log.e("MYLOG", mess)
}
