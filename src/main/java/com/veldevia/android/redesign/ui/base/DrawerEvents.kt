package com.veldevia.android.redesign.ui.base

import android.animation.Animator
import com.veldevia.android.redesign.ui.gett.drawer.ride.RideDrawerModel
import unnamed.DrawerShowParams

/**
 * Events a drawer reports to its listeners (peek size changes) and receives from its view model
 * (height changes).
 */
object DrawerEvents {

    /**
     * The drawer's peek height: [peekSize] is the whole peeking sheet, [size] the part left for
     * the drawer's views once the notch is taken off.
     */
    data class PeekSizeParams(
        val peekSize: Int,
        val size: Int,
    )

    /**
     * Grows (or, with a negative [sizeToAdd], shrinks) the drawer. When [isAnimated] the change
     * runs with [animator] and may first collapse the sheet to its peek
     * ([isCollapseDrawerToPeek]); otherwise the new peek height is applied at once.
     */
    data class HeightChangeParams(
        val sizeToAdd: Int,
        val animator: Animator?,
        val isAnimated: Boolean,
        val isCollapseDrawerToPeek: Boolean,
    )

    /**
     * What a View drawer (BaseGettDrawer) is asked to do by its view model: show its state with
     * [ShowDrawerState.drawerInfo], or leave it ([ExitDrawerState.withAnimation]: slide away when
     * the state was visible, else hide at once).
     */
    sealed class DrawerData {
        /** [views]: the views of a single-mode drawer (the ride drawer) in the order they show. */
        data class ShowDrawerState(
            val drawerInfo: DrawerShowParams,
            val views: List<RideDrawerModel.DrawerViewConfig> = emptyList(),
        ) : DrawerData()

        data class ExitDrawerState(val withAnimation: Boolean) : DrawerData()
    }
}
