package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

sealed class DrawerState3 {

    /**
     * Both fields have defaults, so Content() alone is valid.
     */
    data class Content(
        val addedHeight: Dp = 0.dp,
        val maxHeight: Dp? = null
    ) : DrawerState3()

    data class Const(val height: Dp) : DrawerState3()
}
