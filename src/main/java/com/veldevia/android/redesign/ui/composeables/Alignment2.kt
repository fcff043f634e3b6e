/*
 * Horizontal alignment that mirrorFor flips for right-to-left layouts by swapping Start and End,
 * while Center and any left-to-right input stay unchanged.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.unit.LayoutDirection

sealed class Alignment2 {

    data object Start : Alignment2()
    data object End : Alignment2()
    data object Center : Alignment2()

    fun mirrorFor(currentLayoutDirection: LayoutDirection): Alignment2 {
        return when (currentLayoutDirection) {
            LayoutDirection.Ltr -> this
            // For example, Start under Rtl becomes End.
            LayoutDirection.Rtl -> when (this) {
                is Start -> End
                is End -> Start
                else -> this
            }
        }
    }
}
