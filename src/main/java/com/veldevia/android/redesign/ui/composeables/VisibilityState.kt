/*
 * Models three visibility states and derives an alpha and a notch height from them. Hide collapses
 * both to zero, while Invisible, like Show, keeps the given values. The companion maps a shown
 * flag to Show or to one of the two off states.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

sealed class VisibilityState {
    data object Show : VisibilityState()

    data object Hide : VisibilityState()

    data object Invisible : VisibilityState()

    fun isInvisible(): Boolean {
        return this is Invisible
    }

    fun isNotHidden(): Boolean {
        return this !is Hide
    }

    fun applyAlpha(dynamicAlpha: Float): Float {
        return if (this is Hide) 0f else dynamicAlpha
    }

    /**
     * Progress is not clamped: start 10 dp, end 30 dp and progress 0.5 give 20 dp, and progress
     * above 1 overshoots the end.
     */
    fun interpolateNotchHeight(progress: Float, notchStartHeight: Dp, notchEndHeight: Dp): Dp {
        return if (this is Hide) {
            0.dp
        } else {
            // Linear interpolation
            val interpolatedValue = notchStartHeight + (notchEndHeight - notchStartHeight) * progress
            interpolatedValue
        }
    }

    companion object {
        fun stateForHidden(isShown: Boolean): VisibilityState {
            return if (isShown) Show else Hide
        }

        fun stateForInvisible(isShown: Boolean): VisibilityState {
            return if (isShown) Show else Invisible
        }
    }
}
