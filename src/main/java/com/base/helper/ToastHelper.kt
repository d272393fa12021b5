/*
 * Shows a short toast using the application context.
 */
package com.base.helper

import android.widget.Toast
import com.base.BaseApp

fun showToast(message: String) {
    Toast.makeText(BaseApp.context, message, Toast.LENGTH_SHORT).show()
}
