/*
 * Renders the fixed label "Search Colors" in the theme's primary text colour and large body style,
 * through one shared stateless instance.
 */
package com.veldevia.gettdesign.demoscreen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import unnamed.AppTheme

internal class ColorsSearchTextLambda {
    @Composable
    fun render() {
        Text("Search Colors", color = AppTheme.colors.textPrimary, style = AppTheme.typography.bodyLarge)
    }

    companion object {
        val instance = ColorsSearchTextLambda()
    }
}
