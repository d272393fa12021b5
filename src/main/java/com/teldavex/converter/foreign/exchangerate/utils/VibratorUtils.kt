/*
 * Gives any Context a 150 ms one-shot vibration, using VibrationEffect on Android O and later and
 * the millisecond overload below that; it does nothing when the service is missing or is not a
 * Vibrator.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

fun Context.vibrate() {
    val lengthInMillis = 150L
    (getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            it.vibrate(
                VibrationEffect.createOneShot(
                    lengthInMillis,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            @Suppress("DEPRECATION")
            it.vibrate(lengthInMillis)
        }
    }
}
