/*
 * Compares the version code saved under "key_version", defaulting to 1, with the installed
 * package's versionCode; checkShowUpdate is true only when the saved code is lower.
 */
package com.teldavex.converter.foreign.exchangerate.utils

import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.App

fun checkShowUpdate(): Boolean {
    val defaultVersionCode = 1
    val versionCodeSaved = SharePreferencesHelper.get("key_version", defaultVersionCode)
    return if (versionCodeSaved < getVersionCode()) {
        true
    } else {
        false
    }
}

fun getVersionCode(): Int {
    val context = App.instance
    return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}

val versionCode: Int
    /**
     * The JvmName is required because the default getter name would clash with the
     * getVersionCode() function's JVM signature.
     */
    @JvmName("versionCodeValue") get() = getVersionCode()
