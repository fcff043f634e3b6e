/*
 * Maps the Open, Close and Disabled states to visual values, and Close and Disabled always get the
 * same ones.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.unit.dp

sealed class StateStyle {

    data object Open: StateStyle()
    data object Close: StateStyle()
    data object Disabled: StateStyle()

    /**
     * Close and Disabled dim the icon to 0.88 alpha, while Open shows it fully.
     */
    val  iconAlpha
        get() = when(this){
            is Open -> 1.0f
            is Close, is Disabled -> 0.88f
        }

    val overlayAlpha
        get() = when(this){
            is Open -> 1.0f
            is Close, is Disabled -> 0.0f
        }

    /**
     * Only Open raises the surface, by 8 dp.
     */
    val elevation
        get() = when(this){
            is Open -> 8.dp
            is Close, is Disabled -> 0.dp
        }
}
