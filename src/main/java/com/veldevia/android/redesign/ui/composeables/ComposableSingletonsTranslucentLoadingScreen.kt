/*
 * Provides one composable lambda that draws an empty Box. The Box fills all the space its parent
 * allows and is painted opaque white, and it holds no other content.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Suppress("PropertyName")
object ComposableSingletonsTranslucentLoadingScreen {

    val translucentBackground =
        @Composable {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White),
            )
        }

}
