/*
 * Holds a start-or-end choice that resolve turns into the side to use, swapping the two under
 * right-to-left layout.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.unit.LayoutDirection

sealed class FtuAlignment {
    data object Start : FtuAlignment()
    data object End : FtuAlignment()

    fun resolve(currentLayoutDirection: LayoutDirection): FtuAlignment {
        return when (currentLayoutDirection) {
            LayoutDirection.Ltr -> this
            // Under Rtl, Start yields End.
            LayoutDirection.Rtl -> when (this) {
                Start -> End
                End -> Start
            }
        }
    }
}
