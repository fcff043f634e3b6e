package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import com.veldevia.android.utils.statemachine.IState

/**
 * The events of the ride flow, grouped by who sends them: the ride's status as the ride manager
 * sees it, order-creation progress, the user's ride actions, the splash screen's choice of the
 * ride to open, the ride state machine's updates and navigation, and the ride manager's state.
 */
object RideEvents {

    /** Where a ride stands: active now, scheduled for later, or finished. */
    sealed class Status {
        abstract val ride: Ride

        data class ActiveStatus(override val ride: Ride) : Status()
        data class ScheduledStatus(override val ride: Ride) : Status()
        data class Finished(override val ride: Ride) : Status()
    }

    /** Progress of an order being created. */
    sealed class CreationEvent {
        data class StatusChanged(val status: OrderCreationStatus) : CreationEvent()
    }

    /** The state a ride action moves the ride to. */
    sealed class State {
        object Cancelled : State()
    }

    /** What the user or the driver connection does to the ride. */
    sealed class Event {
        /** The ride, changed by the action named by source, handed back to the ride manager. */
        data class RideActionPayload(val ride: Ride, val source: String) : Event()
        data class CancelRide(val state: State) : Event()
        /** The driver's device connected; eta is the last route ETA it reported. */
        data class DriverConnected(val eta: Long, val connected: Boolean) : Event()
    }

    /** The splash screen's choice of the ride to open; source says which branch chose it. */
    sealed class ActiveRide {
        data class OrderSelected(val ride: Ride?, val source: String) : ActiveRide()
    }

    /** What the ride state machine reports to its view. */
    sealed class Update {
        /** The ride was refreshed; etaChanged tells whether its estimated arrival time moved. */
        data class RideChanged(val etaChanged: Boolean) : Update()
        object Cancelled : Update()
        data class CancelFailed(val error: Any?) : Update()
        /** Creating the order failed; handledInMainMap is true when the map screen already acted on it. */
        data class CreateResult(val error: Any?, val handledInMainMap: Boolean) : Update()
        data class RideDelayed(val ride: Ride?) : Update()
        data class RideAssigned(val ride: Ride?) : Update()
        data class RideCreated(val ride: Ride?) : Update()
        object Ready : Update()
    }

    /** Where the ride state machine sends the user. */
    sealed class Navigation {
        /** The ride screen for the machine's current state and ride. */
        data class Route(val state: IState?, val ride: Ride?) : Navigation() {
            companion object {
                @JvmStatic
                fun create(state: IState?, ride: Ride?): Route = Route(state, ride)
            }
        }
    }

    /**
     * What the ride manager holds about the current ride: the active ride (null when there is none)
     * and the state-machine parameters of the user and the ride.
     */
    data class RideManagerState(
        val activeRide: Ride? = null,
        val params: RideStateParams? = null,
    ) {
        fun hasActiveRide(): Boolean = activeRideId() > 0L

        /** The active ride's id, 0 without an active ride. */
        fun activeRideId(): Long = activeRide?.getId() ?: 0L

        data class RideStateParams(val user: UserStateParams, val rideState: IState?)

        /** The user's side of the ride state machine. */
        data class UserStateParams(val state: IState?)
    }
}
