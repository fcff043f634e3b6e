package unnamed

import android.content.Context
import androidx.annotation.StyleRes
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.ThemeType
import com.veldevia.gettdesign.util.isSystemInDarkMode

/**
 * ### ThemeOverlays manager
 * A centralized helper responsible for determining and providing the appropriate
 * overlay style based on the user's selected theme and device configuration.
 *
 * ### Supports:
 * - Explicit selection of Light or Dark theme from [AppProfile].
 * - Default (System) behavior using current system dark mode configuration.
 * - Legacy or standard overlay styles based on the UI variant.
 */
object ThemeOverlays {

    /**
     * Returns the currently selected theme type from [AppProfile].
     * Defaults to [ThemeType.SystemDefault] if unset.
     */
    @JvmStatic
    val currentTheme : ThemeType get() =
        AppProfile.getInstance().userSelectedTheme ?:ThemeType.SystemDefault // Default

    /**
     * Resolves the correct theme overlay style resource ID
     * based on the current theme selection and the context's system configuration.
     *
     * @param context Context used to check the system dark mode.
     * @param isLegacy Determines which overlay variant to apply:
     *  - `true`: use the legacy theme variants.
     *  - `false`: use the standard GettTheme variants.
     * @return Style resource ID of the overlay.
     */
    @StyleRes
    fun getOverlayStyle(context: Context, isLegacy: Boolean): Int {
        // Both variants are picked from the same isLegacy family, so every theme branch below
        // stays within legacy or within standard styles.
        val lightStyle = if (isLegacy) {
            R.style.ThemeOverlay_GettTheme_LightLegacy
        } else {
            R.style.ThemeOverlay_GettTheme_Light
        }
        val darkStyle = if (isLegacy) {
            R.style.ThemeOverlay_GettTheme_DarkLegacy
        } else {
            R.style.ThemeOverlay_GettTheme_Dark
        }

        // There is no else branch, so a new ThemeType value must be handled here before this
        // compiles.
        return when (currentTheme) {
            ThemeType.Light -> lightStyle
            ThemeType.Dark -> darkStyle
            // Read from the context's configuration at call time, so a later system dark-mode
            // change only shows after this is called again.
            ThemeType.SystemDefault -> if (context.isSystemInDarkMode()) {
                darkStyle
            } else {
                lightStyle
            }
        }
    }

    /**
     * Sets and persists the app theme.
     *
     * Applies the theme through [ThemeManager] and saves the user-selected theme
     * in [AppProfile].
     *
     * @param context Context passed to [ThemeManager].
     * @param themeType The [ThemeType] to apply.
     */
    fun setTheme(context: Context, themeType: ThemeType) {
        // Applied before it is persisted, so if ThemeManager.setTheme throws, the selection is not
        // saved.
        ThemeManager.setTheme(context,themeType)

        AppProfile.getInstance().userSelectedTheme = themeType


    }
}
