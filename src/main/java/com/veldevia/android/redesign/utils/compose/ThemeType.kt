package com.veldevia.android.redesign.utils.compose

/**
 * Enum representing available theme modes.
 *
 * Defines three theme modes: Light, Dark, and SystemDefault.
 * - Light: Always use light theme
 * - Dark: Always use dark theme
 * - SystemDefault: Follow the device's system theme setting
 *
 * The enum provides:
 * - key: String identifier of the theme mode (Light, Dark, SystemDefault)
 */
enum class ThemeType (val key : String) {
    /**
     * Keys are spelled out, so renaming a constant leaves its key unchanged.
     */
    Light("Light"),
    Dark("Dark"),
    SystemDefault("SystemDefault"),
    ;

    /**
     * The empty companion allows extensions to be declared on ThemeType.Companion.
     */
    companion object
}
