package unnamed

/**
 * The phase of the active ride the home screen follows, from the search for a driver to the end
 * of the ride. A scheduled ride waits in [Scheduled] until its search starts.
 */
sealed class InRideState {

    /** A future ride that is booked but not yet being served. */
    data object Scheduled : InRideState()

    /** The order is placed and a driver is being looked for. */
    data object LookingForTaxi : InRideState()

    data object Searching : InRideState()

    /** A driver took the order. */
    data object Assigned : InRideState()

    /** The order moved to another driver. */
    data object Reassigned : InRideState()

    /** The driver drives to the pickup point. */
    data object DriverOnTheWay : InRideState()

    data object Approaching : InRideState()

    /** The driver is about to reach the pickup point. */
    data object DriverArriving : InRideState()

    /** The driver waits at the pickup point. */
    data object DriverArrived : InRideState()

    /** The rider is in the car. */
    data object InTaxi : InRideState()

    data object OnRide : InRideState()

    data object InProgress : InRideState()

    /** The ride has ended. */
    data object Completed : InRideState()
}
