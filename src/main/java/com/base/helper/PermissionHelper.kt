/*
 * Checks runtime permissions and, when asked, requests them.
 */
package com.base.helper

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity

/**
 * Fun request permission
 * after requestPermissions use method onRequestPermissionsResult to get back result
 */
fun Context.checkPermission(target: Any?, permissions: Array<String>, requestCode: Int = 0): Boolean {
    // Below API 23 permissions are granted at install time, so both functions return true there.
    if (Build.VERSION.SDK_INT >= 23) {
        permissions.forEach {
            if (ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                // On the first denied permission it requests the whole array at once. A target
                // that is neither AppCompatActivity nor Fragment gets no request, but the call
                // still returns false.
                when (target) {
                    is AppCompatActivity -> target.requestPermissions(permissions, requestCode)
                    is Fragment -> target.requestPermissions(permissions, requestCode)
                }
                return false
            }
        }
    }
    return true
}

/**
 * Same check as checkPermission, but it never triggers a request.
 */
fun Context.hasPermission(permissions: Array<String>): Boolean {
    if (Build.VERSION.SDK_INT >= 23) {
        permissions.forEach {
            if (ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) return false
        }
    }
    return true
}
