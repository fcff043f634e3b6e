/*
 * Draws a 24 dp circular Surface filled with the theme's iconBackground color, with nothing inside
 * it.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.AppTheme

/**
 * emptyCircleContent is read only when this lambda runs, after the file's properties are set, so
 * declaring it further down does not leave it null.
 */
internal val iconBackgroundCircle: @Composable () -> Unit = {
    Surface(
        modifier = Modifier.size(24.dp),
        shape = CircleShape,
        color = AppTheme.colors.iconBackground,
        content = emptyCircleContent
    )
}

// Empty content of the circle.
internal val emptyCircleContent: @Composable () -> Unit = {
}
