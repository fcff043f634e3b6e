/*
 * Wraps a full-screen GoogleMapCompose call in one composable lambda, created once as a property
 * of an internal object so the module reuses the same instance.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Suppress("ClassName")
internal object ComposableSingletonsGoogleMapCompose {

    internal val `lambda$-2110279035`: @Composable () -> Unit = @Composable {
        GoogleMapCompose(
            modifier = Modifier.fillMaxSize(),
            iMapInternalUpdates = createStubInternalUpdatesInterface(),
            iMapVisibleMapArea = createStubVisibleAreaInterface(),
        )
    }
}
