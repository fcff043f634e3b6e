/*
 * Stores one parameterless composable lambda, created once, that renders HorizontalRouteSeparator
 * with its default arguments.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable

@Suppress("ClassName", "EnumEntryName", "unused")
object ComposableSingletonsHorizontalRouteSeparator {

    internal val `lambda$-105675803`: @Composable () -> Unit = @Composable {
        HorizontalRouteSeparator()
    }
}
