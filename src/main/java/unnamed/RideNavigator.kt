package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * Reports the ride screens the drawers open (to the analytics tracker), before they open.
 */
object RideNavigator {

    /** The ride info (details) of [ride] is opened while the ride is in [state]. */
    @JvmStatic
    fun openRideInfo(state: RideState, ride: Ride) {
        AnalyticsTracker.getInstance().trackEvent("ride_info_opened", "state=${state.stateName} order_id=${ride.id}")
    }
}
