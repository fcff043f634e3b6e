/*
 * Draws a full-width strip the height of the system navigation bar, filled with the screen's
 * status and navigation color, and shrinks it to zero height when the navigation bar is hidden.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.unit.dp

@Composable
fun BottomBar(
    modifier: Modifier = Modifier,
    navigationBarVisible: Boolean,
    color: StatusBarColorType,
    elevated: Boolean = true
) {
    // A zIndex of 100 draws the strip above siblings in the same parent, and elevated false keeps
    // normal order.
    Spacer(
        modifier = modifier
            .zIndex(
                if (elevated) 100F else 0F
            )
            .height(height = if (navigationBarVisible) getBottomNavigationBarHeight() else 0.dp)
            .fillMaxWidth()
            .background(color.getStatusAndNavigationColor())
    )
}
