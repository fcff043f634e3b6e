package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

sealed class DrawerState3 {

    /**
     * Both fields of PeekHeightState have defaults, so PeekHeightState() alone is valid.
     */
    /**
     * The peek height follows the measured content plus [additionalHeight], capped at
     * [maxPeekHeight] (plus the additional height) when one is set.
     */
    data class PeekHeightState(
        val additionalHeight: Dp = 0.dp,
        val maxPeekHeight: Dp? = null
    ) : DrawerState3()

    /** A fixed peek height. */
    data class DrawerHeightState(val height: Dp) : DrawerState3()
}
