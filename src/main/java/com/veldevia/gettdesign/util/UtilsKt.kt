@file:JvmName("UtilsKt")

package com.veldevia.gettdesign.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import com.veldevia.gettdesign.R
import com.google.android.material.color.MaterialColors
import unnamed.ThemeManager

/**
 * Returns the theme-specific color associated with the specified attribute resource ID.
 *
 * @receiver Context - The context in which the color is resolved.
 * @param attrId Int - The attribute resource ID to look up.
 * @param defaultColor Int - The default color to return if the attribute is not found.
 * @return The resolved color as an Int.
 */
@JvmOverloads
public fun Context.gettColor(@AttrRes attrId: Int, @ColorInt defaultColor: Int = 0): Int {
    // Wraps this context with the overlay returned by ThemeManager, so the color follows the theme
    // ThemeManager resolves rather than this context's own theme.
    val wrappedContext: Context = ContextThemeWrapper(
        this,
        ThemeManager.resolveThemeOverlay(this)
    )
    // Returns defaultColor when attrId is not set in the wrapped theme. That default is 0 (fully
    // transparent) unless a value is passed.
    return MaterialColors.getColor(wrappedContext, attrId, defaultColor)
}

/**
 * Reads R.drawable by reflection on every access. This yields each field name paired with its
 * resource ID, and getInt(null) works because those fields are static.
 */
public val allDrawables: List<Pair<String, Int>>
    get() = R.drawable::class.java.declaredFields.map {
        it.name to it.getInt(null)
    }

/**
 * Returns the theme-specific drawable associated with the specified resource ID.
 *
 * @receiver Context - The context in which the drawable is resolved.
 * @param resId Int - The resource ID of the drawable to retrieve.
 * @return Drawable - The resolved drawable.
 */
public fun Context.gettDrawable(@DrawableRes resId: Int): Drawable {
    val wrappedContext: Context = ContextThemeWrapper(
        this,
        ThemeManager.resolveThemeOverlay(this)
    )
    // A missing drawable becomes a transparent ColorDrawable, so this never returns null.
    return AppCompatResources.getDrawable(wrappedContext, resId) ?: ColorDrawable(0)
}

/**
 * Checks whether the device is currently in dark mode or not.
 *
 * @receiver Context - The context (typically an activity or application context) used to access system configuration.
 * @return Boolean - Returns `true` if the system is in dark mode, `false` otherwise.
 */
public fun Context.isSystemInDarkMode(): Boolean {
    // The mask keeps only the night-mode bits of uiMode.
    val currentNightMode = resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
    // Undefined and unknown values are treated as light mode.
    val isDark = when (currentNightMode) {
        android.content.res.Configuration.UI_MODE_NIGHT_NO -> false
        android.content.res.Configuration.UI_MODE_NIGHT_YES -> true
        android.content.res.Configuration.UI_MODE_NIGHT_UNDEFINED -> false
        else -> false
    }

    return isDark
}
