package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * Reports what the ride drawers do to the analytics trackers: the ride state in which the route
 * drawer edits the destination, the share drawer's dialog and sent link (the events the Compose
 * share drawer reports through RideAnalytics), and the drawer collapsed or expanded at a step.
 */
object RideStateDispatcher {

    /** The destination row was tapped while the ride is in the state named [stateName]. */
    @JvmStatic
    fun dispatch(stateName: String, ride: Ride?) {
        AnalyticsTracker.getInstance().trackEvent("ride_state_$stateName", "order_id=${ride?.id}")
    }

    /** The share dialog opened, as there was no link to send. */
    @JvmStatic
    fun trackOpenShare(ride: Ride, inRideState: RideState) {
        RideAnalytics.reportRideOffer(inRideState.getStepIndex(), ride)
    }

    /** The ride's link was handed to the share chooser. */
    @JvmStatic
    fun trackSendShare(ride: Ride, inRideState: RideState) {
        RideAnalytics.reportRideStatusChange(inRideState.getStepIndex(), ride)
    }

    /** The ride drawer collapsed at step [stepIndex] (0 when unknown). */
    @JvmStatic
    fun dispatchCollapse(stepIndex: Int, ride: Ride?) {
        AnalyticsTracker.getInstance().trackEvent("ride_drawer_collapsed", "step=$stepIndex order_id=${ride?.id}")
    }

    /** The ride drawer expanded at step [stepIndex] (0 when unknown). */
    @JvmStatic
    fun dispatchExpand(stepIndex: Int, ride: Ride?) {
        AnalyticsTracker.getInstance().trackEvent("ride_drawer_expanded", "step=$stepIndex order_id=${ride?.id}")
    }
}
