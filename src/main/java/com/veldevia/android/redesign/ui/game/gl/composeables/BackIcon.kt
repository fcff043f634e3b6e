/*
 * Draws a back arrow in a fixed dark tint, labelled for accessibility with the Back string.
 */
package com.veldevia.android.redesign.ui.game.gl.composeables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.veldevia.android.R

/** The arrow of the 3D game's round back button (Game3DScreen). */
@Composable
internal fun backIcon() {
    // An AutoMirrored arrow flips in right-to-left layouts, so it points the way back in either
    // reading direction.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.Back),
        tint = Color(0xFF1F2229),
    )
}
