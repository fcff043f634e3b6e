package com.veldevia.gettdesign.theme

/**
 * Enum representing the available theme types that can be applied to the app.
 *
 * @property key A unique string key for identifying the theme type.
 *
 * [Light] The light theme.
 * [Dark] The dark theme.
 * [SystemDefault] Automatically sets the theme based on the system's dark mode setting.
 */
enum class ThemeType(val key: String) {
    Light("Light"),
    Dark("Dark"),
    SystemDefault("SystemDefault");

    /**
     * Left empty so that other code can declare extension functions on ThemeType.Companion.
     */
    companion object
}
