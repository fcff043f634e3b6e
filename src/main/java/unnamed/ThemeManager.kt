/*
 * Resolves light or dark appearance from a ThemeType preference that is read and written through
 * ThemePreferences. Each resolver reads the stored type and, for SystemDefault, falls back to the
 * device's dark-mode setting. It then maps the result to a map style resource, a theme overlay
 * style or a color set. setTheme only writes the preference, and the other methods read it again
 * on every call, so nothing is cached here.
 */
package unnamed

import android.content.Context

import androidx.compose.runtime.Composable

import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.colors.darkColors
import com.veldevia.gettdesign.colors.lightColors
import com.veldevia.gettdesign.theme.ThemeType
import com.veldevia.gettdesign.util.isSystemInDarkMode

data object ThemeManager {
    /**
     * The getter is composable, so it can only be read during composition, and each read builds a
     * fresh TextStyles.
     */
    @get:Composable
    val emptyButtonStyles: TextStyles
        get() = TextStyles()

    @JvmStatic
    fun getThemeType(context: Context): ThemeType {
        return ThemePreferences.getThemeType(context)
    }

    @JvmStatic
    fun isDarkTheme(context: Context): Boolean {
        return when (getThemeType(context)) {
            ThemeType.Light -> false
            ThemeType.Dark -> true
            ThemeType.SystemDefault -> context.isSystemInDarkMode()
        }
    }

    fun setTheme(context: Context, type: ThemeType) {
        ThemePreferences.setThemeType(context, type)
    }

    @JvmStatic
    fun getMapStyleResId(context: Context): Int {
        return when (isDarkTheme(context)) {
            true -> R.raw.map_style_new_dark
            false -> R.raw.map_style_new
        }
    }

    /**
     * Unlike resolveThemeOverlay, this takes the dark flag from the caller instead of reading the
     * stored preference.
     */
    fun resolveOverlayStyle(isDarkTheme: Boolean): Int {
        return when (isDarkTheme) {
            true -> R.style.ThemeOverlay_GettTheme_Dark
            false -> R.style.ThemeOverlay_GettTheme_Light
        }
    }

    /**
     * The flag swaps both overlays for their Legacy variants; for example, true with a Dark
     * preference returns ThemeOverlay_GettTheme_DarkLegacy.
     */
    fun resolveThemeOverlay(context: Context, isToBeRemovedAfterFullDsRelease: Boolean = false): Int {
        val lightTheme = when (isToBeRemovedAfterFullDsRelease) {
            true -> R.style.ThemeOverlay_GettTheme_LightLegacy
            false -> R.style.ThemeOverlay_GettTheme_Light
        }
        val darkTheme = when (isToBeRemovedAfterFullDsRelease) {
            true -> R.style.ThemeOverlay_GettTheme_DarkLegacy
            false -> R.style.ThemeOverlay_GettTheme_Dark
        }

        return when (getThemeType(context)) {
            ThemeType.Light -> lightTheme
            ThemeType.Dark -> darkTheme
            ThemeType.SystemDefault -> when (context.isSystemInDarkMode()) {
                true -> darkTheme
                false -> lightTheme
            }
        }
    }

    @Composable
    fun rememberThemeColors(context: Context): ThemeColors {
        return when (getThemeType(context)) {
            ThemeType.Light -> lightColors()
            ThemeType.Dark -> darkColors()
            ThemeType.SystemDefault -> if (isDarkTheme(context)) darkColors() else lightColors()
        }
    }
}
