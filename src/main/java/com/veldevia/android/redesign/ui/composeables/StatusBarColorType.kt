package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.toGettDesignColor

/**
 * The colour painted behind the status and navigation bars of a screen, as a design-system
 * colour: the base (white) background, the elevated background, the grouped (gray) background,
 * or the light base background.
 */
enum class StatusBarColorType(private val color: GettColorAsState) {
    WhiteColor(GettColorAsState.BackgroundBase),
    WhiteElevationColor(GettColorAsState.BackgroundElevation),
    GrayColor(GettColorAsState.BackgroundGrouped),
    Light(GettColorAsState.BackgroundBase);

    @Composable
    fun getStatusAndNavigationColor(): Color = color.toGettDesignColor()

    /** The colour itself (same as getStatusAndNavigationColor). */
    @Composable
    fun resolve(): Color = getStatusAndNavigationColor()
}
