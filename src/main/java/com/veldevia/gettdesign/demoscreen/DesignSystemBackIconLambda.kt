/*
 * Draws the auto-mirrored back arrow, which flips in right-to-left layouts, tinted with the
 * theme's on-surface colour and exposed through one shared stateless instance.
 */
package com.veldevia.gettdesign.demoscreen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import unnamed.AppTheme

internal class DesignSystemBackIconLambda {
    @Composable
    fun render() {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = AppTheme.colors.onSurface)
    }

    companion object {
        val instance = DesignSystemBackIconLambda()
    }
}
