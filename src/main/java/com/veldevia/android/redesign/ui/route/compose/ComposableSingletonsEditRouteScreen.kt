package com.veldevia.android.redesign.ui.route.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.composeables.ProgressLoadingDialog

/**
 * Object vals are created once, so every use gets the same loading-content lambda instance.
 */
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsEditRouteScreen {
    // Content shown inside the edit route screen's AnimatedVisibility while loading
    internal val progressLoadingDialog: @Composable AnimatedVisibilityScope.() -> Unit = {
        ProgressLoadingDialog()
    }
}
