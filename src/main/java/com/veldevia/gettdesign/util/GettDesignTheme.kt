package com.veldevia.gettdesign.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Colours and text styles provided to a composition by GettTheme (and its preview); composables
 * read them through [colors] and [textStyle].
 */
object GettDesignTheme {

    internal val LocalGettColors = staticCompositionLocalOf<GettColors> {
        error("GettColors are read outside GettTheme")
    }

    internal val LocalGettTextStyles = staticCompositionLocalOf<GettTextStyles> {
        error("GettTextStyles are read outside GettTheme")
    }

    val colors: GettColors
        @Composable
        @ReadOnlyComposable
        get() = LocalGettColors.current

    val textStyle: GettTextStyles
        @Composable
        @ReadOnlyComposable
        get() = LocalGettTextStyles.current
}
