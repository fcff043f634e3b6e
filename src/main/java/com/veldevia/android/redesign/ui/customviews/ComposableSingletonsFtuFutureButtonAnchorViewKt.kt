/*
 * Keeps one shared composable lambda that lays out a 1dp spacer drawn fully transparent. It can
 * fill a content slot while keeping nothing visible on screen.
 */
package com.veldevia.android.redesign.ui.customviews

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

object ComposableSingletonsFtuFutureButtonAnchorViewKt {
    // Invisible 1dp placeholder content.
    internal val invisibleSpacer: @Composable () -> Unit = {
        Spacer(Modifier.size(1.dp).alpha(0f))
    }
}
