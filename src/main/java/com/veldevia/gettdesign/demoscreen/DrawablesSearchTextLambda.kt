/*
 * Renders the fixed label "Search Drawables" in the theme's primary text colour and large body
 * style, through one shared stateless instance.
 */
package com.veldevia.gettdesign.demoscreen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import unnamed.AppTheme

internal class DrawablesSearchTextLambda {
    @Composable
    fun render() {
        Text("Search Drawables", color = AppTheme.colors.textPrimary, style = AppTheme.typography.bodyLarge)
    }

    companion object {
        val instance = DrawablesSearchTextLambda()
    }
}
