package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.Ride

/**
 * The screens a drawer opens through its drawer navigator (BaseDrawerViewModel.drawerNavigator).
 */
sealed class DrawerScreens {

    /**
     * The ride's details, opened from the ride drawer: [status] names the ride's state, [isOrder]
     * tells an ordered ride from a scheduled or idle one, [source] is the place it was opened from.
     */
    data class RideInfo(
        val ride: Ride,
        val status: String,
        val isOrder: Boolean,
        val source: Int,
    ) : DrawerScreens()

    /**
     * Opens drawer screens through the screen's Compose host [host]: the ride info is the ride
     * details screen (which takes the ride; status, order flag and source have no slot there).
     */
    class Navigator(private val host: UiStateManager) {
        fun navigate(screen: DrawerScreens) {
            when (screen) {
                is RideInfo -> host.openActivity(ScreenDestination.RideDetailsScreen(screen.ride))
            }
        }
    }
}
