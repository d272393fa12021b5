package com.teldavex.converter.foreign.exchangerate.helper

import android.app.Activity
import com.base.helper.SharePreferencesHelper
import com.teldavex.converter.foreign.exchangerate.contans.DEFAULT_THEME_POSITION
import com.teldavex.converter.foreign.exchangerate.contans.KEY_THEME_USE
import com.teldavex.converter.foreign.exchangerate.contans.listTheme
import com.teldavex.converter.foreign.exchangerate.entity.Theme

/**
 * The theme in use is stored under KEY_THEME_USE as its position in listTheme.
 */
object ThemeHelper {
    private var theme: Theme = listTheme[DEFAULT_THEME_POSITION]

    /** Reads the stored theme; an unknown position falls back to the default one. */
    fun initializeState(activity: Activity) {
        val position = SharePreferencesHelper.get(KEY_THEME_USE, DEFAULT_THEME_POSITION)
        theme = listTheme.getOrElse(position) { listTheme[DEFAULT_THEME_POSITION] }
    }

    /** Must run before the activity sets its content view. */
    fun initializeTheme(activity: Activity) {
        activity.setTheme(theme.themeRes)
    }

    fun getTheme(): Theme = theme

    /** Stores [theme]; activities created from now on use it. */
    fun saveTheme(theme: Theme) {
        this.theme = theme
        SharePreferencesHelper.put(KEY_THEME_USE, listTheme.indexOf(theme))
    }
}
