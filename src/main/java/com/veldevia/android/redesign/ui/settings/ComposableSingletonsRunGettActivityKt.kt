/*
 * Holds two fixed composable row contents for a settings screen, each a single Text reading "IL"
 * or "UK". Both draw their style and color from AppTheme, so they follow the active theme when
 * placed inside a Row.
 */
package com.veldevia.android.redesign.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import unnamed.AppTheme

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsRunGettActivityKt {
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = "IL",
            style = AppTheme.typography.textStyle,
            color = AppTheme.colors.textColor
        )
    }

    val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            text = "UK",
            style = AppTheme.typography.textStyle,
            color = AppTheme.colors.textColor
        )
    }
}
