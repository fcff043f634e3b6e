package com.veldevia.gettdesign.util

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.ThemeType
import unnamed.ThemeManager

/**
 * Returns the appropriate theme style resource based on system dark mode.
 *
 * @receiver The UI context.
 * @return The resource ID of the theme style for dark or light mode.
 */
public fun Context.getThemeStyle(): Int {
    // Uses only the current configuration. A ThemeType set through ThemeManager has no effect
    // here.
    return if (isSystemInDarkMode())
        R.style.ThemeOverlay_GettTheme_Dark
    else
        R.style.ThemeOverlay_GettTheme_Light
}

/**
 * Lets the app follow the system's day/night setting and stores the system default theme.
 */
public fun Context.setDayNightSupport(){
    // From API 31, night mode is set through UiModeManager. Older versions use AppCompat's
    // process-wide default night mode instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_AUTO)
    } else {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
    // Runs after the night mode has been set on both paths.
    ThemeManager.setTheme(this, ThemeType.SystemDefault)
}

public fun Color.toHexString(): String {
    // %08X prints all eight hex digits with alpha first, so opaque red gives #FFFF0000.
    return String.format("#%08X", this.toArgb())
}
